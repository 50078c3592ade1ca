/*
 * Runs the app under Robolectric the way a user starts it. server() starts one StubServer per JVM
 * and publishes its URL in a system property. start() clears the app's static singletons and
 * launches the manifest's launcher. follow and waitFor then keep idling the main looper, granting
 * pending permission requests and launching every activity the app starts. Every launched activity
 * goes into screens, whose newest unfinished entry is current(); view, type and tap find views
 * there by resource id name. idle moves Robolectric's clock, while waitUntil also waits in real
 * time for background threads.
 */
package com.rentalio.kitaboocloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rentalio.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the program the way its users start it: the server replacement on a free loopback port (the app reads
 * its address from the rentalio.server.url system property), then the launcher activity named by the manifest,
 * and every screen it starts after it, each launched with Robolectric's controllers while the main looper is
 * idled and the clock moves on. Used by StartProgram and by the tests of the start and account screens.
 */
public class AppRunner {

    /**
     * One server for the whole JVM, so data that tests add to it stays there for later tests
     * unless they undo it.
     */
    private static StubServer sServer;

    /** The replacement server of this JVM (started once). */
    public static synchronized StubServer server() {
        // The field is set only after start succeeds and the URL property is in place; an
        // IOException leaves it null, so the next call tries again.
        if (sServer == null) {
            try {
                StubServer server = new StubServer();
                System.setProperty(StubServer.URL_PROPERTY, server.start());
                sServer = server;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return sServer;
    }

    /** Whether the app class is in the build. */
    public static boolean inBuild(String className) {
        try {
            // initialize is false, so the check does not run the class's static initialisers; a
            // LinkageError also counts as not in the build.
            Class.forName(className, false, AppRunner.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    /**
     * Every activity launched, in launch order, finished ones included.
     */
    private final List<Activity> screens = new ArrayList<>();
    private final File pictureDir;
    private final boolean print;

    public AppRunner(File pictureDir, boolean print) {
        this.pictureDir = pictureDir;
        this.print = print;
    }

    public List<Activity> screens() {
        return screens;
    }

    /** The screen shown: the last one started that has not finished. */
    public Activity current() {
        // Walks back from the newest entry, so a finishing screen on top is skipped and the one
        // beneath it becomes current.
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).isFinishing()) {
                return screens.get(i);
            }
        }
        // If every screen is finishing, the newest is still returned; null only before anything
        // has been launched.
        return screens.isEmpty() ? null : screens.get(screens.size() - 1);
    }

    /**
     * The app's singletons that keep the application, its database or the signed-in user. Each test runs the app
     * as a fresh install (Robolectric gives it a new application and data folder), but these live in static fields
     * of the JVM, so they are let go before the launcher starts.
     */
    private static final String[] SINGLETONS = {
            "com.rentalio.database.controller.DBController", "com.rentalio.kitaboocloud.controller.UserController",
            "com.rentalio.kitaboocloud.notifier.GlobalDataManager", "com.rentalio.commons.notifier.GlobalDataManager",
            "com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager", "com.rentalio.epubreader.database.DatabaseManager",
            "com.rentalio.services.manager.ServiceManager", "com.rentalio.services.adapter.KitabooServiceAPI",
            "com.rentalio.commons.KitabooSDKModel", "app.service.RequestTaskManager", "com.rentalio.Analytics.AnalyticsManager",
            "com.rentalio.database.manager.sub.BookShelfDBManager", "com.rentalio.database.dbmanager.SdkDatabaseManager",
            "com.rentalio.database.dbfactory.DBController", "app.db.BookReaderDbHelper", "app.db.SingletonDbHelper",
            "app.bookdb.BookDatabase", "bookdb.BookPlayerDatabase",
            "com.rentalio.kitaboocloud.download.controller.DownloadController"};

    /**
     * For each listed class that loads, clears every static non-final field whose type is the
     * class itself, the field a singleton keeps its instance in. Other fields, final ones and
     * classes that fail to load or give access errors are left as they are.
     */
    private static void freshInstall() {
        for (String name : SINGLETONS) {
            try {
                Class<?> cls = Class.forName(name, false, AppRunner.class.getClassLoader());
                for (java.lang.reflect.Field field : cls.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (java.lang.reflect.Modifier.isStatic(mod) && !java.lang.reflect.Modifier.isFinal(mod)
                            && field.getType() == cls) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            } catch (ClassNotFoundException | LinkageError | IllegalAccessException e) {
                // not in the build
            }
        }
    }

    /** Starts the launcher activity (MAIN/LAUNCHER of the manifest) with the given intent data, if any. */
    public Activity start(Intent extra) throws Exception {
        // The server and its URL property must exist before the app first reads the address.
        server();
        // Runs before the launcher starts, so no singleton from an earlier test still holds the
        // previous application or database.
        freshInstall();
        Application app = RuntimeEnvironment.getApplication();
        // a spinner's setSelection tells its listener as on a device (only a change, after layout), not at once
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // a device has its ANDROID_ID (the app's device id in its requests); Robolectric's has none
        if (android.provider.Settings.Secure.getString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID) == null) {
            // Written only when the id is absent, so an id already present is kept.
            android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5f3a9c2e7b1d4e60");
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        // Falls back to SplashScreenActivity when the package manager resolves no launcher
        // activity.
        String launcher = found.isEmpty() ? "com.rentalio.kitaboocloud.SplashScreenActivity" : found.get(0).activityInfo.name;
        // A caller's intent keeps its action, data and extras; only its component is replaced by
        // the launcher.
        Intent intent = extra != null ? extra : new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName(app, launcher));
        return launch(intent);
    }

    /** Launches one activity of the program with Robolectric's controller and shows it. */
    @SuppressWarnings("unchecked")
    public Activity launch(Intent intent) throws Exception {
        // The intent must name a component; its class is loaded by name and launched directly.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible, so the screen is attached and
        // laid out when it is recorded.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        screens.add(activity);
        // 200 ms of idle runs the posts and short delays queued during startup before the screen
        // is printed.
        idle(200);
        show(activity);
        return activity;
    }

    /**
     * Idles the main looper (moving the clock on, so delayed posts run) while the answers of the server come in,
     * and launches each activity the program starts, until none is started for quietMs or timeoutMs has passed.
     * Returns the last screen.
     */
    public Activity follow(long quietMs, long timeoutMs) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Two deadlines: end is fixed, while quietUntil moves on each time an activity is
        // launched. Example with 3000 and 20000: a screen launched at 2.5 s keeps the loop going
        // until at least 5.5 s, and never past 20 s.
        long end = System.currentTimeMillis() + timeoutMs;
        long quietUntil = System.currentTimeMillis() + quietMs;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() < quietUntil) {
            idle(100);
            allowPermissions();
            // Robolectric records started activities on the application's shadow;
            // getNextStartedActivity removes the oldest one, so each is handled once.
            Intent next = shadowOf(app).getNextStartedActivity();
            // Intents without a component are taken off the queue but not launched.
            if (next != null && next.getComponent() != null) {
                launch(next);
                quietUntil = System.currentTimeMillis() + quietMs;
            } else {
                // The real-time sleep gives the server and the app's background threads time
                // between idles.
                Thread.sleep(20);
            }
        }
        return current();
    }

    /**
     * Follows the screens the program starts (launching each) until it starts an activity of className, whose
     * intent is returned without launching it; null when none is started within timeoutMs.
     */
    public Intent waitFor(String className, long timeoutMs) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            idle(100);
            allowPermissions();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // The matching intent is taken off the queue and returned unlaunched, so the
                // caller decides whether to launch it; every other activity met on the way is
                // launched.
                if (next.getComponent().getClassName().equals(className)) {
                    return next;
                }
                launch(next);
            } else {
                Thread.sleep(20);
            }
        }
        // null means the timeout passed first; callers assert on it.
        return null;
    }

    /**
     * Answers a permission prompt of the current screen the way a user who taps "Allow" does: the permissions are
     * granted and the screen gets its onRequestPermissionsResult.
     */
    private Object answered;

    public void allowPermissions() {
        Activity activity = current();
        if (activity == null) {
            return;
        }
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // getLastRequestedPermission keeps returning the same request object, so answered stops
        // the same request from being granted and reported again on every loop.
        if (request == null || request == answered) {
            return;
        }
        answered = request;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // One PERMISSION_GRANTED per permission, in the same order as the request.
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, android.content.pm.PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }

    /**
     * Waits in real time, at most timeoutMs, for what a server's answer or a background thread brings: idles the
     * main looper (so posted results run) until the condition holds. Returns whether it held.
     */
    public static boolean waitUntil(java.util.function.BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        // The condition is checked after an idle even when the timeout is zero, so it is always
        // evaluated at least once.
        while (true) {
            idle(50);
            if (condition.getAsBoolean()) {
                return true;
            }
            // The deadline uses wall-clock time, not the looper clock that idle moves on.
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** Runs what the main looper holds and moves the clock on by ms. */
    public static void idle(long ms) {
        // idleFor moves the paused main looper's clock on by ms and runs every task due by then,
        // including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Prints the screen's visible texts and saves a picture of it. */
    public void show(Activity activity) {
        // With print off, show skips both the console output and the picture.
        if (!print) {
            return;
        }
        System.out.println("=== screen " + screens.size() + ": " + activity.getClass().getName());
        for (String text : visibleTexts(activity)) {
            System.out.println("    " + text);
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            System.out.println("    (toast) " + toast);
        }
        // The file name starts with how many screens have been launched, e.g.
        // "3-NewLoginScreen.png" for the third.
        File png = savePicture(activity, screens.size() + "-" + activity.getClass().getSimpleName() + ".png");
        if (png != null) {
            System.out.println("    picture: " + png.getPath());
        }
    }

    /** The texts (and the hints of empty fields) of the views shown on the screen, top to bottom. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is INVISIBLE or GONE hides its whole subtree, so the walk stops there.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText();
            if (text != null && text.length() > 0) {
                // A field's text is put in brackets to tell it from labels; an empty view falls
                // back to its bracketed hint, and an empty view without a hint adds nothing.
                out.add(view instanceof EditText ? "[" + text + "]" : text.toString());
            } else if (tv.getHint() != null && tv.getHint().length() > 0) {
                out.add("[" + tv.getHint() + "]");
            }
        }
        // Children are visited depth first in index order, so the list follows the view tree
        // rather than measured positions.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the decor view into a bitmap and saves it as PNG (a real picture under @GraphicsMode(NATIVE)). */
    public File savePicture(Activity activity, String name) {
        try {
            View decor = activity.getWindow().getDecorView();
            // A decor not yet laid out falls back to 320 by 470 pixels and is measured and laid
            // out to exactly that size, so draw has bounds.
            int w = decor.getWidth() > 0 ? decor.getWidth() : 320;
            int h = decor.getHeight() > 0 ? decor.getHeight() : 470;
            if (decor.getWidth() == 0) {
                decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
                decor.layout(0, 0, w, h);
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            pictureDir.mkdirs();
            File file = new File(pictureDir, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file;
        } catch (Exception | LinkageError e) {
            // Any failure, including a LinkageError from missing graphics support, is only logged
            // and gives null, which show treats as no picture.
            System.out.println("    (no picture: " + e + ")");
            return null;
        }
    }

    /** The view of the current screen with the id of that name (ids of R, looked up by name). */
    public View view(String idName) {
        Activity activity = current();
        // getIdentifier gives 0 for an unknown name; then null is returned without searching.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        // Only the current activity's window is searched; dialogs and popups have their own
        // windows and are not found here.
        return id == 0 ? null : activity.getWindow().getDecorView().findViewById(id);
    }

    /** Types into the field of that id. */
    public void type(String idName, String text) {
        ((EditText) view(idName)).setText(text);
    }

    /** A finger's tap on the middle of the view, sent through its window (DOWN, then UP 40 ms later). */
    public static void fingerTap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre in window coordinates: a 100 by 40 view at (10, 200) is tapped at (60, 220).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Dispatched from the root view, so the touch passes through every parent's interception
        // as on a device.
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // UP keeps DOWN's time as its down time and is stamped 40 ms later, well under the
        // long-press timeout, so it counts as a tap.
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the view of that id. */
    public void tap(String idName) {
        // The id must be on the current screen; the 50 ms idle then runs what the click posted.
        view(idName).performClick();
        idle(50);
    }
}
