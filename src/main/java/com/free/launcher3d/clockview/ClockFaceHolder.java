/*
 * Wraps a clock configuration and forwards to the face instance it holds. addActor passes the
 * actor to that face's update, getRegion returns the face's current region, and dispose clears the
 * configuration. getRegion returns null when either the configuration or its face is missing.
 * Building a holder queues a launcher refresh on the render thread.
 */
package com.free.launcher3d.clockview;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;
import com.free.launcher3d.Launcher;
import com.free.launcher3d.bean.ClockConfigBean;

public class ClockFaceHolder implements Disposable {
	
	ClockConfigBean config;
	
	public TextureRegion getRegion() {
		if (config == null) {
			return null;
		}
		if (config.timeFaceInstance == null) {
			return null;
		}
		return config.timeFaceInstance.getRegion();
	}
	
	public ClockFaceHolder(ClockConfigBean cfg) {
		config = cfg;
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				Launcher.getInstance().refresh();
			}
		});
	}
	
	public void addActor(Actor actor) {
		if (config != null && config.timeFaceInstance != null) {
			config.timeFaceInstance.update(actor);
		}
	}
	
	public void onSizeChanged(int width, int height) {
	}
	
	@Override
	public void dispose() {
		if (config != null) {
			config.clear();
		}
	}
}
