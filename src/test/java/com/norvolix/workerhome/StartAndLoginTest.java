/*
 * Robolectric tests of where the app goes from its welcome screen and of password login.
 * startFromWelcome starts WelcomeActivity and steps the main looper until it starts another
 * activity, and the tests check which one that is, the toast for a frozen member, and the
 * preferences written by a successful login. The empty-field test checks `backend.calls()` to
 * prove that nothing was sent.
 */
package com.norvolix.workerhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.norvolix.workerhome.activity.LoginActivity;
import com.norvolix.workerhome.activity.MainActivity;
import com.norvolix.workerhome.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class StartAndLoginTest extends AppTest {

    private Intent startFromWelcome() {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        // Nothing starts at once, so the route chosen is the one taken after the timer.
        assertNull(shadowOf(welcome).peekNextStartedActivity());
        // the welcome screen waits two seconds on a timer before it hands on
        await(() -> {
            // Advancing the looper's clock 100 ms per poll lets the two-second timer fire, and
            // lets posted answers to the member check run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(welcome).peekNextStartedActivity() != null;
        });
        return shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void noMemberStoredGoesToLogin() {
        assertEquals(LoginActivity.class.getName(), startFromWelcome().getComponent().getClassName());
    }

    @Test
    public void activeMemberGoesToMain() {
        login("m1002", "2");
        assertEquals(MainActivity.class.getName(), startFromWelcome().getComponent().getClassName());
    }

    @Test
    public void frozenMemberIsToldAndGoesToLogin() {
        // This member's stored memberStatus makes the welcome screen show the frozen toast and go
        // to login.
        login("m1004", "2");
        assertEquals(LoginActivity.class.getName(), startFromWelcome().getComponent().getClassName());
        assertEquals("账户已被冻结", ShadowToast.getTextOfLatestToast());
        // neither active nor frozen, e.g. under review
        backend.member("m1004").put("memberStatus", "0");
        assertEquals(LoginActivity.class.getName(), startFromWelcome().getComponent().getClassName());
    }

    @Test
    public void unknownMemberGoesToLogin() {
        // No member with this id exists on the back end, so the welcome screen sends the app to
        // login.
        login("m9999", "2");
        assertEquals(LoginActivity.class.getName(), startFromWelcome().getComponent().getClassName());
    }

    @Test
    public void goodPasswordStoresMemberAndOpensMain() {
        LoginActivity activity = start(LoginActivity.class);
        type(activity, R.id.phoneEdit, "13800000001");
        type(activity, R.id.password, "123456");
        click(activity, R.id.login);
        assertEquals(MainActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
        // Login writes the member's userId, number, phone and type to the workHome preferences,
        // which the welcome screen later relies on.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("workHome", Context.MODE_PRIVATE);
        assertEquals("m1001", prefs.getString("userId", null));
        assertEquals("100001", prefs.getString("ID", null));
        assertEquals("13800000001", prefs.getString("phone", null));
        assertEquals("1", prefs.getString("userType", null));
    }

    @Test
    public void wrongPasswordToastsItsReason() {
        LoginActivity activity = start(LoginActivity.class);
        type(activity, R.id.phoneEdit, "13800000001");
        type(activity, R.id.password, "wrong");
        click(activity, R.id.login);
        awaitToast("密码错误");
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void emptyFieldIsRefusedBeforeSending() {
        LoginActivity activity = start(LoginActivity.class);
        type(activity, R.id.phoneEdit, "13800000001");
        click(activity, R.id.login);
        // The toast is already there right after the click, with no await, because the check runs
        // before any request.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Zero back-end calls shows the empty password was refused locally.
        assertEquals(0, backend.calls());
    }
}
