/*
 * Base for the screen tests: before each test a new Backend is created and pointed at, and after
 * it that Backend is stopped, so no data carries from one test to the next. The helpers drive
 * activities under Robolectric. login writes the preferences a screen reads, start builds and
 * shows an activity, and await pumps the main looper until some state appears; the awaiting
 * helpers for started activities and toasts build on await. The picture helpers put a temporary
 * file behind a content uri so gallery and crop results can be answered, and drag and pull feed
 * touch events to pull-to-refresh lists.
 */
package com.norvolix.workerhome;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvolix.workerhome.bean.LocationBean;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Each test gets its own back-end stand-in with fresh data, reached through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend;
    /**
     * Counts the pictures made by picture(). It is static and never reset, so every content uri in
     * a run is distinct and each registered cursor stays separate.
     */
    private static int pictures;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend(0);
        // Runs in @Before, ahead of any start() in the test body, so even a request a screen sends
        // while it is being created goes to this Backend.
        backend.pointHere();
    }

    @After
    public void stopBackend() {
        // Runs after a failed test as well. Some tests also stop the Backend earlier themselves,
        // so that later requests fail.
        backend.stop();
    }

    /** Runs the main looper until the condition holds (answers come in on it), for at most 10 s. */
    protected static void await(BooleanSupplier condition) {
        // The deadline is 10000 ms of wall time. The condition is checked first, so one that
        // already holds returns without idling the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs whatever answers have been posted to the main looper, then sleeps 5 ms so work
            // on other threads can post its result before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void login(String userId, String userType) {
        // commit() writes synchronously, so a screen started right after reads the new userId and
        // userType. Call it before start().
        RuntimeEnvironment.getApplication().getSharedPreferences("workHome", Context.MODE_PRIVATE).edit()
                .putString("userId", userId).putString("userType", userType).commit();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views exist and are laid out on return.
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the activity to start another one and returns that intent. */
    protected static Intent awaitStarted(Activity activity) {
        // peek only looks at the queue. The get after it removes that intent, so a later call
        // waits for the start that follows.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Clicks a view; a check box may answer through its change listener alone. */
    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick returns false when the view has no click listener. A CompoundButton still
        // toggles its checked state in that case, so it is accepted.
        assertTrue(view.performClick() || view instanceof CompoundButton);
    }

    protected static String text(Activity activity, int id) {
        // Searching from the decor view finds the id anywhere in the window.
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static LocationBean place(String id, String name) {
        // A LocationBean with only id and name set, the form in which the consignee screen hands
        // back province, city and district in CartTest.
        LocationBean bean = new LocationBean();
        bean.setId(id);
        bean.setName(name);
        return bean;
    }

    /** A small PNG picture, as a camera or gallery would give. */
    protected static byte[] png() throws IOException {
        // The resource is read from the test class path, and try-with-resources closes the stream
        // after all bytes are read.
        try (InputStream in = AppTest.class.getResourceAsStream("/backend/images/licence.png")) {
            return in.readAllBytes();
        }
    }

    /** A picture as the gallery or the crop hands it back: a content uri whose _data column is the file's path. */
    protected static Uri picture(Activity activity, byte[] content) throws IOException {
        // The bytes also go into a real temp file, so code that follows the _data path can open
        // it.
        File file = File.createTempFile("picture", ".png");
        Files.write(file.toPath(), content);
        // Each uri ends in the pre-incremented counter: the first call in a run ends the path in
        // 1, the second in 2.
        Uri uri = Uri.parse("content://com.norvolix.workerhome.test/pictures/" + (++pictures));
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList("_data", "_id"));
        // One row, matching the column order set above: the file's path under _data and the
        // counter under _id.
        cursor.setResults(new Object[][]{{file.getPath(), pictures}});
        shadowOf(activity.getContentResolver()).setCursor(uri, cursor);
        // Opening the uri as a stream yields the same bytes that were written to the file.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(content));
        return uri;
    }

    /** Picks a picture from the gallery for a photo button, crops it where the screen asks, and waits for the toast. */
    protected static void pickPhoto(Activity activity, int button, byte[] content, String toast) throws IOException {
        click(activity, button);
        // Chooses the album entry of the photo dialog that the button opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_album).performClick();
        // Cleared before any result comes in, so the awaited toast can only be one that this pick
        // brought.
        ShadowToast.reset();
        // Answers every activity started for a result, in order, each with a new picture uri.
        // Answering the gallery may start a crop, which the loop then answers too. The loop ends
        // once nothing is pending.
        for (IntentForResult next = shadowOf(activity).getNextStartedActivityForResult(); next != null;
                next = shadowOf(activity).getNextStartedActivityForResult()) {
            shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK, new Intent().setData(picture(activity, content)));
        }
        awaitToast(toast);
    }

    /** Clicks and waits for the toast it brings (toasts repeat their texts, so earlier ones are cleared). */
    protected static void clickForToast(View view, int id, String toast) {
        ShadowToast.reset();
        assertTrue(view.findViewById(id).performClick());
        awaitToast(toast);
    }

    protected static void clickForToast(Activity activity, int id, String toast) {
        clickForToast(activity.getWindow().getDecorView(), id, toast);
    }

    /** Drags a finger through the window over a pull-to-refresh view from one height to another. */
    protected static void drag(View pull, int from, int to) {
        long now = SystemClock.uptimeMillis();
        // Steps of 10 px in the drag's direction: +10 when dragging down, −10 when dragging up.
        int step = from < to ? 10 : -10;
        // Down at from, then moves two steps and one step past it, a jump to to, and the up there.
        // Dragging from 0 to 1000 touches y 0, 20, 10, 1000, 1000, all at x 100 and with the same
        // event time.
        int[][] events = {{MotionEvent.ACTION_DOWN, from}, {MotionEvent.ACTION_MOVE, from + 2 * step}, {MotionEvent.ACTION_MOVE, from + step},
                {MotionEvent.ACTION_MOVE, to}, {MotionEvent.ACTION_UP, to}};
        for (int[] event : events) {
            pull.dispatchTouchEvent(MotionEvent.obtain(now, now, event[0], 100, event[1], 0));
        }
    }

    /**
     * Pulls a list by dy (negative: up, at its end) through the pull-to-refresh view's own touch
     * handlers, so that the inner list does not scroll itself instead.
     */
    protected static void pull(PullToRefreshListView list, float dy) {
        // First scrolls the inner list 100 px at a time until it can go no further in the pull's
        // direction: to its end when dy < 0, to its top otherwise. This makes the pull begin at
        // that edge.
        while (list.getRefreshableView().canScrollList(dy < 0 ? 1 : -1)) {
            list.getRefreshableView().scrollListBy(dy < 0 ? 100 : -100);
        }
        // The down and the first move go to the interceptor so the outer view takes the gesture.
        // The first move covers a tenth of dy.
        list.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        list.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 200 + dy / 10, 0));
        // The remaining moves go to onTouchEvent in tenths of dy, 10 ms apart. For dy = −600 they
        // land at y 80, 20, and so on down to −400, and the up comes at −400.
        for (int i = 2; i <= 10; i++) {
            list.onTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, 100, 200 + dy * i / 10, 0));
        }
        list.onTouchEvent(MotionEvent.obtain(0, 110, MotionEvent.ACTION_UP, 100, 200 + dy, 0));
    }
}
