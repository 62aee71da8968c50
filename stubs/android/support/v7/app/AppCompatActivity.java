package android.support.v7.app;

import android.app.Activity;

/**
 * Stand-in for the support library's AppCompatActivity, which is served only with resources that
 * this build does not merge: a plain Activity.
 */
public class AppCompatActivity extends Activity {
}
