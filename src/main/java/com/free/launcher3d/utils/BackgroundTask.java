/*
 * Runs a job off the caller's thread and hands its result to the libGDX render thread through
 * Gdx.app.postRunnable, so Gdx.app must exist when the job ends.
 */
package com.free.launcher3d.utils;

import com.badlogic.gdx.Gdx;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Like AsyncTask: onPreExecute on the caller's thread, doInBackground on the executor, and
 * onPostExecute on the libGDX render thread, where GL objects may be made.
 */
public abstract class BackgroundTask<Params, Progress, Result> {

    /**
     * One cached pool shared by all tasks; it adds threads as needed.
     */
    public static final Executor executor = Executors.newCachedThreadPool();

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final BackgroundTask<Params, Progress, Result> executeOnExecutor(Executor exec, final Params... params) {
        // Runs synchronously, before the job is queued.
        onPreExecute();
        exec.execute(new Runnable() {
            @Override
            public void run() {
                // If this throws, the worker ends and onPostExecute never runs.
                final Result result = doInBackground(params);
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
        return this;
    }
}
