/*
 * A single Robolectric test used as a launcher rather than a check: it asserts nothing and only
 * prints the screen it reaches and saves a picture of it. launch builds an activity from an intent
 * and, only for WelcomeActivity, calls follow; follow waits for the next started activity and
 * launches it in turn. These two calls recurse until a screen stops handing on. Native graphics
 * mode makes root.draw produce real pixels for the PNG.
 */
package com.norvolix.workerhome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import backend.Backend;

/**
 * The README's start command: starts the back-end stand-in, points the app at it, launches the
 * manifest's launcher activity and follows the app as it hands on; with -Dlogin=phone/password
 * it logs in on the login screen. Prints where it lands and the texts on screen, and saves
 * target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend backend = new Backend(0);
        backend.pointHere();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = launch(intent);
        // With no login property the value is empty, so the login branch is skipped.
        String login = System.getProperty("login", "");
        // Logs in only when the screen reached has a phoneEdit field and the value contains a
        // slash; for example "13800000001/123456" gives the phone and the password as the two
        // parts.
        if (activity.findViewById(R.id.phoneEdit) != null && login.contains("/")) {
            ((TextView) activity.findViewById(R.id.phoneEdit)).setText(login.split("/")[0]);
            ((TextView) activity.findViewById(R.id.password)).setText(login.split("/")[1]);
            activity.findViewById(R.id.login).performClick();
            activity = follow(activity);
        }
        System.out.println("Reached: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's laid-out size, which setup() has already given it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
        backend.stop();
    }

    private static Activity launch(Intent intent) throws Exception {
        // The intent's component class must be an Activity subclass, or asSubclass throws.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Only the welcome screen is followed, because it always hands on after its timer.
        return activity.getClass().getSimpleName().equals("WelcomeActivity") ? follow(activity) : activity;
    }

    /** Runs the app for up to 15 s until the activity starts another one, then launches that. */
    private static Activity follow(Activity activity) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        // Each round advances the looper by 100 ms and also sleeps 20 ms of real time, so that
        // network answers on other threads can arrive; after 15 s of wall time the current
        // activity is returned.
        while (shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) return activity;
        Activity started = launch(next);
        // Gives the new screen a second of looper time and half a second of real time to load its
        // data before its texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    private static void printTexts(View view) {
        // A hidden view skips its whole subtree, including any visible children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
