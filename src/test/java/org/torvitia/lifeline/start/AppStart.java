package org.torvitia.lifeline.start;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's start under Robolectric (README: "Start the app"). Not a test: surefire runs it only when named with
 * -Dtest=AppStart. It creates the Application named in the manifest, launches the launcher activity (or
 * -Dstart.activity with -Dstart.extras=key=value;key:int=value), follows the activities it starts, runs the main looper
 * for -Dstart.seconds (default 10), then prints the activity that shows, the texts on its screen, and saves
 * target/start.png. Where the app can't go yet, it says where it stops.
 */
public class AppStart {
    private static final String MANIFEST = "src/main/AndroidManifest.xml";

    static String manifest() {
        try {
            return new String(Files.readAllBytes(Paths.get(MANIFEST)), "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException("no " + MANIFEST, e);
        }
    }

    static String packageName() {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest());
        // With no package attribute this is empty, and a leading-dot name then stays ".Name" and
        // does not load.
        return m.find() ? m.group(1) : "";
    }

    static String qualify(String name) {
        return name.startsWith(".") ? packageName() + name : name;
    }

    static String applicationName() {
        Matcher m = Pattern.compile("<application[^>]*android:name=\"([^\"]+)\"").matcher(manifest());
        // A manifest with no android:name on the application starts a plain Application.
        return m.find() ? qualify(m.group(1)) : Application.class.getName();
    }

    static String launcherName() {
        // DOTALL lets an activity's body span lines, and the tempered token stops at the first
        // closing tag, so one activity's body never takes in the next.
        Matcher m = Pattern.compile("<activity[^>]*android:name=\"([^\"]+)\"[^>]*>((?:(?!</activity>).)*)</activity>",
                Pattern.DOTALL).matcher(manifest());
        while (m.find()) {
            if (m.group(2).contains("android.intent.category.LAUNCHER")) return qualify(m.group(1));
        }
        // This is null when no activity has the LAUNCHER category.
        return null;
    }

    static Class<?> loadable(String name) {
        try {
            // Throwable is caught as well as ClassNotFoundException, so linkage errors also count
            // as "not in the build".
            return Class.forName(name);
        } catch (Throwable e) {
            return null;
        }
    }

    @Test
    public void start() {
        String appName = applicationName();
        // This is checked outside the sandbox, before Run's runner tries to create that
        // Application.
        if (loadable(appName) == null) {
            System.out.println("START: the application " + appName + " is not in the build yet; the start stops here.");
            return;
        }
        // Run gets its own Robolectric runner. Its failures are printed rather than rethrown, so
        // the output says where the start stopped.
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("START: stopped by " + failure.getTrace());
        }
    }

    /** The start itself, in Robolectric's sandbox with the manifest's Application. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
    @Test
    public void start() throws Exception {
        String appName = applicationName();
        // A bound service is created and hands on its binder, as on a device (the players bind theirs).
        System.setProperty("robolectric.bindRealServices", "true");
        Application app = RuntimeEnvironment.getApplication();
        // The device's primary external storage, which every device has and Robolectric's sandbox lacks (the
        // radio's player asks for it before it plays).
        ShadowEnvironment.addExternalDir(new File(app.getCacheDir(), "sdcard").getPath());
        System.out.println("START: application " + app.getClass().getName() + " created");
        String activityName = System.getProperty("start.activity", launcherName());
        Class<?> activityClass = loadable(qualify(activityName));
        if (activityClass == null) {
            System.out.println("START: the activity " + activityName + " is not in the build yet; the start stops here.");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(app, activityClass));
        String extras = System.getProperty("start.extras", "");
        // Empty extras split to one empty string, which has no '=' and puts nothing. Pairs with no
        // '=' or an empty key are skipped.
        for (String pair : extras.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).endsWith(":int")) {
                // key:int=value puts an int extra, as a push's page id (pageid:int=101).
                intent.putExtra(pair.substring(0, eq - 4), Integer.parseInt(pair.substring(eq + 1)));
            } else if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
        }
        long seconds = Long.parseLong(System.getProperty("start.seconds", "10"));
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<Activity>) activityClass, intent).setup().get();
        // The loop runs seconds * 10 steps of 100 ms; the default of 10 s gives 100 steps of
        // looper time plus the same in real time.
        for (long waited = 0; waited < seconds * 10; waited++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100); // real time too, for the app's background threads
            // At most one started activity is taken per step, and each one followed becomes the
            // one reported.
            Intent next = Shadows.shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<?> nextClass = loadable(next.getComponent().getClassName());
                if (nextClass == null) {
                    System.out.println("START: " + activity.getClass().getName() + " starts "
                            + next.getComponent().getClassName() + ", which is not in the build yet.");
                    // Following stops here, and the last activity that was built is the one
                    // reported.
                    break;
                }
                @SuppressWarnings("unchecked")
                Activity started = Robolectric.buildActivity((Class<Activity>) nextClass, next).setup().get();
                activity = started;
            }
        }
        System.out.println("START: showing " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        File png = new File("target/start.png");
        // Nothing else sizes the decor view, so it is measured and laid out at a fixed 1080x1920
        // to match the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // Nothing draws the window before this; a first frame starts the drawables' fades (Glide's cross-fades
        // start at their first frame), and the picture is the frame after them.
        root.draw(new Canvas(bitmap));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first frame is cleared, so the saved picture holds only the second draw.
        bitmap.eraseColor(0);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("START: window saved as " + png.getPath());
    }
    }

    private static void printTexts(View view) {
        // Views that are invisible or gone are skipped along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println("TEXT: " + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
