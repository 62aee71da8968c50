/*
 * Boots the real Launcher activity under Robolectric with native graphics, seeded with fake apps,
 * then dumps its visible text and a screenshot. installApp registers each app in the shadow
 * package manager. The activity is then built, and waitUntil pumps the main looper until the app
 * list and a clock digit appear. texts walks the decor view tree for shown TextViews. The test
 * classes reuse installApp, waitUntil and texts as helpers, so their behaviour is shared by every
 * test.
 */
package com.free.launcher3d;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the launcher in Robolectric, the Android host here: installs the apps that
 * stubs/apps.txt lists (package,activity,label a line), starts Launcher, waits for its load,
 * prints every text on the screen and writes target/launcher.png.
 * Run it with: mvn -q test -Dtest=LauncherStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart {

    @Test
    public void start() throws Exception {
        for (String line : Files.readAllLines(Paths.get("stubs/apps.txt"))) {
            String[] app = line.split(",");
            // Lines that do not split into exactly three comma fields, such as blank lines or a
            // label containing a comma, are skipped.
            if (app.length == 3) {
                installApp(app[0], app[1], app[2], 0);
            }
        }
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        final ViewGroup apps = launcher.findViewById(R.id.app_list);
        final ImageView digit = launcher.findViewById(R.id.iv_hour01);
        // The result is not checked: after ten seconds the dump and screenshot go ahead with
        // whatever has loaded.
        waitUntil(() -> apps.getChildCount() > 0 && digit.getDrawable() != null);

        View screen = launcher.getWindow().getDecorView();
        for (String text : texts(screen, new ArrayList<String>())) {
            System.out.println(text);
        }
        // Sized to the decor view's current width and height; a zero size would make createBitmap
        // throw.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/launcher.png");
    }

    /**
     * Adds a launcher activity to Robolectric's package manager, as an installed app.
     */
    public static void installApp(String packageName, String className, String label, long installTime) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.firstInstallTime = installTime;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        ActivityInfo activity = new ActivityInfo();
        activity.name = className;
        activity.packageName = packageName;
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = info.applicationInfo;
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The package is registered once; a repeat call for the same package only adds or updates
        // the activity, which is how tests add a second activity or give one a new label.
        if (!installed(packageName)) {
            packages.installPackage(info);
        }
        packages.addOrUpdateActivity(activity);
        // Without this filter, queries for MAIN/LAUNCHER activities would not return the activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(new ComponentName(packageName, className), filter);
    }

    private static boolean installed(String packageName) {
        try {
            RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Runs the main looper until the condition holds, for 10 seconds at most.
     */
    public static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 1000 rounds of idle plus a 10 ms sleep take at least ten seconds; returns false if the
        // condition never holds.
        for (int i = 0; i < 1000; i++) {
            // Runs the tasks queued on the main looper, so results posted from background threads
            // are delivered before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /**
     * Depth-first in child order, appending to and returning the given list; TextViews that are
     * not shown are skipped, and the text views inside a hidden ViewGroup fail isShown too.
     */
    public static List<String> texts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }
}
