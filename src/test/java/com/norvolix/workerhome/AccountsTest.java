/*
 * Robolectric tests for the account flows: registration with an invitation code, SMS login,
 * upgrading a visitor to a member, the settings screen and the update check. Each test drives real
 * activities through the AppTest helpers, follows the intents they start, and checks toasts, the
 * next activity and what was saved in the workHome preferences. The backend answers the app's
 * requests and keeps each SMS code, which lastSms reads back so a test can type the code it was
 * sent.
 */
package com.norvolix.workerhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norvolix.workerhome.activity.FastRegisterActivity;
import com.norvolix.workerhome.activity.JoinMemberActivity;
import com.norvolix.workerhome.activity.LoginActivity;
import com.norvolix.workerhome.activity.MainActivity;
import com.norvolix.workerhome.activity.RegisterActivity;
import com.norvolix.workerhome.activity.SettingActivity;
import com.norvolix.workerhome.activity.WebviewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class AccountsTest extends AppTest {

    private static SharedPreferences prefs() {
        // The private preferences file that holds the session, read to check userId, userType and
        // phone after login.
        return RuntimeEnvironment.getApplication().getSharedPreferences("workHome", Context.MODE_PRIVATE);
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Waits for a version dialog other than the one given. */
    private static Dialog awaitVersionDialog(Dialog previous) {
        // Comparing with previous makes a second check wait for a new dialog instead of returning
        // the one just dismissed; null accepts the first dialog shown.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void registerWithInvitationCode() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.register);
        // Starts the activity from the intent the login screen actually fired, so the navigation
        // itself is tested.
        RegisterActivity activity = start(RegisterActivity.class, shadowOf(login).getNextStartedActivity());
        type(activity, R.id.phoneNum, "13900000009");
        type(activity, R.id.invitationCode, "YQ2016A1");
        click(activity, R.id.getVerificationCode);
        // the countdown starts once the SMS is sent
        await(() -> !activity.findViewById(R.id.getVerificationCode).isEnabled());
        // The code is taken from the backend's record of the SMS sent to that phone.
        type(activity, R.id.verificationCode, backend.lastSms("13900000009"));
        type(activity, R.id.password, "abc123");
        type(activity, R.id.passwordSecond, "abc123");
        ((CheckBox) activity.findViewById(R.id.checkAgree)).setChecked(true);
        // the server checks the code against the phone it was sent to
        type(activity, R.id.phoneNum, "13900000011");
        clickForToast(activity, R.id.register, "验证码错误");
        // Back on the phone the code was sent to, the same code is accepted.
        type(activity, R.id.phoneNum, "13900000009");
        click(activity, R.id.register);
        assertEquals(MainActivity.class.getName(), className(awaitStarted(activity)));
        // A member registered with an invitation code is saved with userType 2.
        assertEquals("m1009", prefs().getString("userId", null));
        assertEquals("2", prefs().getString("userType", null));
        assertEquals("13900000009", prefs().getString("phone", null));
        // Registering also finishes the login screen it came from.
        assertTrue(login.isFinishing());

        // the code is used up
        RegisterActivity again = start(RegisterActivity.class);
        type(again, R.id.phoneNum, "13900000010");
        type(again, R.id.invitationCode, "YQ2016A1");
        click(again, R.id.getVerificationCode);
        awaitToast("邀请码已使用");
    }

    @Test
    public void unusableInvitationCodeOrKnownPhoneGetsNoSms() {
        RegisterActivity activity = start(RegisterActivity.class);
        type(activity, R.id.phoneNum, "13900000009");
        String[][] cases = {{"YQ2016B1", "邀请码已使用"}, {"YQ2015C1", "邀请码已失效"}, {"NOSUCH", "邀请码不存在"}};
        // All three codes are tried in one activity, and each must produce its own toast.
        for (String[] c : cases) {
            type(activity, R.id.invitationCode, c[0]);
            click(activity, R.id.getVerificationCode);
            awaitToast(c[1]);
        }
        // None of the cases may have sent an SMS.
        assertNull(backend.lastSms("13900000009"));

        type(activity, R.id.phoneNum, "13800000001");
        type(activity, R.id.invitationCode, "YQ2016A1");
        click(activity, R.id.getVerificationCode);
        // A phone that already has an account is refused even with a usable code.
        awaitToast("该手机号已注册");
        assertNull(backend.lastSms("13800000001"));

        click(activity, R.id.btnProtocol);
        Intent protocol = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), className(protocol));
        // The agreement link opens the web view on the registration protocol page.
        assertTrue(protocol.getStringExtra("url").contains("/protocol/regist"));
    }

    @Test
    public void invalidPhoneOrUnsentCodeIsRefusedBeforeSending() {
        RegisterActivity register = start(RegisterActivity.class);
        // Ten digits fail the mobile check. The toast is read at once, with no waiting, so this
        // check runs on the click itself.
        type(register, R.id.phoneNum, "1390000000");
        click(register, R.id.getVerificationCode);
        assertEquals("请输入合法手机号", ShadowToast.getTextOfLatestToast());
        type(register, R.id.invitationCode, "YQ2016A1");
        type(register, R.id.verificationCode, "123456");
        type(register, R.id.password, "abc123");
        type(register, R.id.passwordSecond, "abc123");
        // No code was requested, so registering is refused with the wrong-code toast.
        click(register, R.id.register);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        FastRegisterActivity fast = start(FastRegisterActivity.class);
        // A leading 2 also fails the mobile check on the SMS-login screen.
        type(fast, R.id.phoneNum, "23900000009");
        click(fast, R.id.getVerificationCodes);
        assertEquals("请输入合法的手机号", ShadowToast.getTextOfLatestToast());
        // Zero backend calls shows that every one of these was refused on the device.
        assertEquals(0, backend.calls());
    }

    @Test
    public void smsLoginMakesANewPhoneAVisitor() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.fastRegister);
        FastRegisterActivity activity = start(FastRegisterActivity.class, shadowOf(login).getNextStartedActivity());
        type(activity, R.id.phoneNum, "13900000008");
        click(activity, R.id.getVerificationCodes);
        awaitToast("验证码发送成功！");
        type(activity, R.id.verCode, backend.lastSms("13900000008"));
        click(activity, R.id.login);
        assertEquals(MainActivity.class.getName(), className(awaitStarted(activity)));
        assertEquals("m1009", prefs().getString("userId", null));
        // A phone with no account becomes a visitor, with userType 3.
        assertEquals("3", prefs().getString("userType", null));
        assertEquals("13900000008", prefs().getString("phone", null));
    }

    @Test
    public void smsLoginChecksTheCodeAndKnowsTheMember() {
        FastRegisterActivity activity = start(FastRegisterActivity.class);
        type(activity, R.id.phoneNum, "13800000002");
        type(activity, R.id.verCode, "000000");
        // Logging in before asking for a code produces its own toast.
        click(activity, R.id.login);
        awaitToast("请先获取验证码");
        click(activity, R.id.getVerificationCodes);
        awaitToast("验证码发送成功！");
        click(activity, R.id.login);
        // The typed 000000 is still in the field and does not match the code sent, so no activity
        // starts.
        awaitToast("验证码错误");
        assertNull(shadowOf(activity).peekNextStartedActivity());

        type(activity, R.id.verCode, backend.lastSms("13800000002"));
        click(activity, R.id.login);
        assertEquals(MainActivity.class.getName(), className(awaitStarted(activity)));
        assertEquals("m1002", prefs().getString("userId", null));
        // A known phone keeps its member id and userType 2.
        assertEquals("2", prefs().getString("userType", null));
    }

    @Test
    public void visitorJoinsWithAFreeInvitationCode() {
        // Logs in as m1003 with userType 3.
        login("m1003", "3");
        JoinMemberActivity activity = start(JoinMemberActivity.class);
        type(activity, R.id.yaoqingma, "YQ2016A2");
        click(activity, R.id.quedingBtn);
        assertEquals(MainActivity.class.getName(), className(awaitStarted(activity)));
        // Joining raises the saved userType from 3 to 2.
        assertEquals("2", prefs().getString("userType", null));

        // The same activity is clicked again and is now refused, because the user is already a
        // member.
        click(activity, R.id.quedingBtn);
        awaitToast("您已是会员");
    }

    @Test
    public void settingsShowVersionOpenAboutAndLogOff() {
        login("m1002", "2");
        LoginActivity login = start(LoginActivity.class);
        SettingActivity activity = start(SettingActivity.class);
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.tvVersionName)).getText().toString());
        click(activity, R.id.rl_about);
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), className(about));
        assertTrue(about.getStringExtra("url").endsWith("/sys/gotoAboutUs"));

        click(activity, R.id.rl_log_off);
        // Logging off returns to the login screen, empties the preferences, and finishes both the
        // settings screen and the earlier login screen.
        assertEquals(LoginActivity.class.getName(), className(shadowOf(activity).getNextStartedActivity()));
        assertTrue(prefs().getAll().isEmpty());
        assertTrue(login.isFinishing() && activity.isFinishing());
    }

    @Test
    public void newerVersionIsDownloadedAndHandedOnToInstall() {
        SettingActivity activity = start(SettingActivity.class);
        click(activity, R.id.rl_check_version);
        // The first dialog offers version 1.1, and cancelling must close it.
        Dialog later = awaitVersionDialog(null);
        assertEquals("已有新版本1.1", ((TextView) later.findViewById(R.id.content)).getText().toString());
        assertTrue(later.findViewById(R.id.cancel).performClick());
        assertFalse(later.isShowing());

        click(activity, R.id.rl_check_version);
        Dialog update = awaitVersionDialog(later);
        // Confirming the second dialog downloads the package and passes it to the installer as an
        // ACTION_VIEW intent with the package-archive type.
        assertTrue(update.findViewById(R.id.sure).performClick());
        Intent install = awaitStarted(activity);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("workerhome-1.1.apk", apk.getName());
        // The saved file must be exactly 5000 times the length of that line.
        assertEquals("stand-in apk 1.1\n".length() * 5000, apk.length());
        // The latest dialog has been closed by the time the install intent is sent.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void versionNotNewerIsTheLatest() {
        Context app = RuntimeEnvironment.getApplication();
        // Raising the installed versionCode to 2 through Robolectric's package manager shadow
        // makes the offered version no longer newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        SettingActivity activity = start(SettingActivity.class);
        click(activity, R.id.rl_check_version);
        awaitToast("当前已是最新版本");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
