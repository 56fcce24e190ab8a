/*
 * Robolectric tests of the member profile, the person and company real-name verification forms and
 * the two-step bound-phone change. Each test drives the activities through the AppTest helpers,
 * then checks both what the screen shows and what `backend` or the verification record holds.
 * Screens load their data asynchronously, so tests `await` a field's text before reading anything
 * else, and wheel pickers are answered with chooseOnWheel right after the click that opens them.
 * Photo flows go through pickPhoto, and one test feeds onActivityResult directly with answers that
 * carry no picture. The last test runs with a WebView shadow that refuses loadUrl off the main
 * thread.
 */
package com.norvolix.workerhome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.byl.datepicker.wheelview.WheelView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.norvolix.workerhome.activity.Account_Security_Activity;
import com.norvolix.workerhome.activity.CompanyAuthenticationActivity;
import com.norvolix.workerhome.activity.EditPhoneActivity;
import com.norvolix.workerhome.activity.EditPhoneSubmitActivity;
import com.norvolix.workerhome.activity.PersonAuthenticationActivity;
import com.norvolix.workerhome.activity.PersonalInformationActivity;
import com.norvolix.workerhome.activity.WebviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ProfileTest extends AppTest {
    /**
     * An 18-character identity number that the person form accepts on submit and later shows back
     * unchanged in its read-only mode.
     */
    private static final String VALID_ID = "130203198001010012";
    /**
     * Works only on the most recently shown dialog, so it must follow the click that opens the
     * picker. It sets the wheel with the given id to the item index and presses the dialog's
     * complete button, which is what hands the choice to the screen.
     */
    private static void chooseOnWheel(int wheel, int item) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(wheel)).setCurrentItem(item);
        dialog.findViewById(R.id.complete).performClick();
    }

    /**
     * The autonymStatus extra sets the form's mode, as the tests use it: 0 gives an empty form, 1
     * and 2 load the stored record read-only with save hidden and photos disabled, and 3 loads it
     * for editing with save visible.
     */
    private static <T extends Activity> T startWithStatus(Class<T> type, int autonymStatus) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("autonymStatus", autonymStatus));
    }

    /** The verification record that the back end keeps for a member. */
    private static JSONObject record(String memberId) throws Exception {
        // Asks the back end for the record directly over HTTP, outside the app, so a test can
        // check what a submit stored; the body is decoded as UTF-8 and only its authentication
        // object is returned.
        return JSONObject.parseObject(new String(HttpUtils.request(HttpMethod.GET,
                "https://www.service-host.example/SFJ_M/sfjMember/queryAuthenticationInfoById?id=" + memberId, null), "UTF-8"))
                .getJSONObject("authentication");
    }

    private static PersonalInformationActivity profile(String memberId) {
        PersonalInformationActivity activity = start(PersonalInformationActivity.class);
        // The userId field only shows the member's number once the profile request has answered;
        // the assertions that follow would otherwise run before the fields are filled.
        await(() -> text(activity, R.id.userId).equals(memberId));
        return activity;
    }

    @Test
    public void personalProfileShownAndSexBirthdayEmailSaved() {
        login("m1002", "2");
        PersonalInformationActivity activity = profile("100002");
        assertEquals("个人信息", text(activity, R.id.head_title));
        assertEquals("1978-09-03", text(activity, R.id.birthday));
        assertEquals("男", text(activity, R.id.userSex));
        assertEquals("13800000002", text(activity, R.id.userPhone));
        assertEquals("(未认证)实名认证", text(activity, R.id.real_name_authentication));

        // The sex picker is the wheel with id R.id.city; item 1 switches the shown sex, which the
        // save below stores as memberSex "2" (the stored "1" is shown as the other value, see the
        // head image test).
        click(activity, R.id.rl_sex);
        chooseOnWheel(R.id.city, 1);
        assertEquals("女", text(activity, R.id.userSex));
        click(activity, R.id.rl_birthday);
        // Item 30 on the year wheel gives 1990-01-01, so month and day stay at their first items.
        chooseOnWheel(R.id.year, 30);
        assertEquals("1990-01-01", text(activity, R.id.birthday));
        type(activity, R.id.userEmail, "li.shifu@example.com");
        // The save sends sex, birthday and email together; the member record then holds the typed
        // email and the birthday in the same yyyy-MM-dd form as shown.
        clickForToast(activity, R.id.keepUserMsg, "保存成功");
        JSONObject member = backend.member("m1002");
        assertEquals("2", member.getString("memberSex"));
        assertEquals("1990-01-01", member.getString("memberBirthday"));
        assertEquals("li.shifu@example.com", member.getString("memberEmail"));

        // An unverified person member opens the person form in its empty mode, status 0.
        click(activity, R.id.rl_real_name_authentication);
        Intent verify = awaitStarted(activity);
        assertEquals(PersonAuthenticationActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals(0, verify.getIntExtra("autonymStatus", -1));
    }

    @Test
    public void companyProfileHidesPersonalRowsAndOpensItsScreens() {
        // The second argument of login differs from the person tests; for this member the title
        // changes and the sex and birthday rows are hidden.
        login("m1001", "1");
        PersonalInformationActivity activity = profile("100001");
        assertEquals("企业信息", text(activity, R.id.head_title));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_sex).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_birthday).getVisibility());
        assertEquals("(已认证)实名认证", text(activity, R.id.real_name_authentication));

        // A verified company opens the company form with status 2, its read-only mode.
        click(activity, R.id.rl_real_name_authentication);
        Intent verify = awaitStarted(activity);
        assertEquals(CompanyAuthenticationActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals(2, verify.getIntExtra("autonymStatus", -1));
        click(activity, R.id.rl_account_security);
        Intent security = awaitStarted(activity);
        assertEquals(WebviewActivity.class.getName(), security.getComponent().getClassName());
        // The page address carries the member's userId (m1001), not the number shown in the userId
        // field (100001).
        assertTrue(security.getStringExtra("url").endsWith("/sfjMember/gotoAccountSecurityFirst?key=1&type=2&id=m1001"));
        click(activity, R.id.rl_edit_phone);
        // The edit-phone screen receives the current bound phone as its userPhone extra.
        assertEquals("13800000001", awaitStarted(activity).getStringExtra("userPhone"));
    }

    @Test
    public void headImagePickedCroppedUploadedAndSaved() throws Exception {
        login("m1002", "2");
        // Built through a controller rather than start so the test can pause and resume the same
        // instance after the gallery.
        ActivityController<PersonalInformationActivity> controller = Robolectric.buildActivity(PersonalInformationActivity.class).setup();
        PersonalInformationActivity activity = controller.get();
        await(() -> text(activity, R.id.userId).equals("100002"));
        click(activity, R.id.rl_sex);
        chooseOnWheel(R.id.city, 1);
        // The portrait is uploaded as soon as the crop returns, with its own toast, before the
        // profile is saved.
        pickPhoto(activity, R.id.headImage, png(), "上传成功");
        // back from the gallery the stored sex is shown again, and it is what is saved
        controller.pause().resume();
        // On resume the screen reloads the stored member, so the sex changed before the photo (not
        // yet saved) is replaced by the stored one.
        await(() -> text(activity, R.id.userSex).equals("男"));

        clickForToast(activity, R.id.keepUserMsg, "保存成功");
        // Sex "1" is the value stored before the test, confirming that the unsaved change was
        // dropped.
        assertEquals("1", backend.member("m1002").getString("memberSex"));
        String portrait = backend.member("m1002").getString("memberPortrait");
        // The stored portrait is a path; joined to the app server's host it must serve back
        // exactly the bytes that were picked.
        assertArrayEquals(png(), HttpUtils.request(HttpMethod.GET, "https://www.app-server.example" + portrait, null));
    }

    @Test
    public void badEmailOrPhoneRefusedBeforeSendingAndPhoneOfAnotherMemberRefused() {
        login("m1002", "2");
        PersonalInformationActivity activity = profile("100002");
        // The address has no dot after the domain part, so the email check refuses it before any
        // request.
        type(activity, R.id.userEmail, "li@example");
        clickForToast(activity, R.id.keepUserMsg, "请输入合法邮箱地址");
        type(activity, R.id.userEmail, "new@example.com");
        // Ten digits are refused as a phone number before sending.
        type(activity, R.id.userPhone, "1380000000");
        clickForToast(activity, R.id.keepUserMsg, "请输入合法手机号");
        // Well formed, but this number is already bound to member m1001, so this refusal comes
        // from the server.
        type(activity, R.id.userPhone, "13800000001");
        clickForToast(activity, R.id.keepUserMsg, "该手机号已被绑定");
    }

    @Test
    public void realNameVerificationSubmittedThenShownReadOnly() throws Exception {
        login("m1002", "2");
        PersonAuthenticationActivity form = startWithStatus(PersonAuthenticationActivity.class, 0);
        pickPhoto(form, R.id.idLicensePositive, png(), "上传成功");
        pickPhoto(form, R.id.idLicenseNegative, png(), "上传成功");
        // the validity date shown at first (today) is the one sent
        String until = text(form, R.id.textIdValidityPeriod);
        // Today's date in yyyy-MM-dd, the same format the later read-only screen must show.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), until);
        type(form, R.id.realName, "李师傅");
        type(form, R.id.identityCard, VALID_ID);
        type(form, R.id.telephone, "13800000002");
        type(form, R.id.resideAddress, "唐山市路南区");
        type(form, R.id.urgencyPerson, "李大姐");
        type(form, R.id.urgencyPersonTel, "13900000022");
        // A complete submit closes the form and moves the member's autonymStatus to 1.
        clickForToast(form, R.id.save, "提交成功");
        assertTrue(form.isFinishing());
        assertEquals(1, backend.member("m1002").getIntValue("autonymStatus"));

        PersonAuthenticationActivity shown = startWithStatus(PersonAuthenticationActivity.class, 1);
        // In status 1 the form fills from the stored record; waiting on the identity number
        // ensures the request has answered.
        await(() -> text(shown, R.id.identityCard).equals(VALID_ID));
        assertEquals("李师傅", text(shown, R.id.realName));
        assertEquals(until, text(shown, R.id.textIdValidityPeriod));
        assertEquals(View.GONE, shown.findViewById(R.id.save).getVisibility());
        // Photo views are disabled in read-only mode, so no new picture can be picked.
        assertFalse(shown.findViewById(R.id.idLicensePositive).isEnabled());
    }

    @Test
    public void rejectedVerificationLoadedForEditingAndBadIdOrPhoneRefused() throws Exception {
        login("m1005", "2");
        // This member already has a rejected record on the back end, which status 3 loads for
        // editing.
        PersonAuthenticationActivity form = startWithStatus(PersonAuthenticationActivity.class, 3);
        await(() -> text(form, R.id.realName).equals("孙师傅"));
        assertEquals("2030-06-30", text(form, R.id.textIdValidityPeriod));
        assertEquals(View.VISIBLE, form.findViewById(R.id.save).getVisibility());
        click(form, R.id.rl_idValidityPeriod);
        chooseOnWheel(R.id.year, 10);
        // Item 10 yields January 1st ten years after the current year, so this screen's year wheel
        // starts at the current year.
        assertEquals((Calendar.getInstance().get(Calendar.YEAR) + 10) + "-01-01", text(form, R.id.textIdValidityPeriod));
        type(form, R.id.identityCard, "110105194912310021");
        // This 18-digit number is refused by the form's identity check.
        clickForToast(form, R.id.save, "请填写合法身份证号");
        // The same number ending in a lowercase x passes that check, since the next refusal is
        // about the phone.
        type(form, R.id.identityCard, "11010519491231002x");
        // The emergency contact's phone gets the same 11-digit check as the member's own.
        type(form, R.id.urgencyPersonTel, "1390000004");
        clickForToast(form, R.id.save, "请输入合法手机号");
        assertFalse(form.isFinishing());
        // sent again without new photos, the licences stored before are kept
        type(form, R.id.urgencyPersonTel, "13900000041");
        clickForToast(form, R.id.save, "提交成功");
        // The back side licence keeps the path stored in the rejected record, because no new photo
        // was picked.
        assertEquals("/SFJ_M/images/licence.png", record("m1005").getString("idLicenseNegative"));
    }

    @Test
    public void photoAnswersWithoutAPictureLeaveTheScreensStanding() throws Exception {
        login("m1002", "2");
        // the camera's answer to a screen made anew meanwhile (no file or uri kept), a crop's file that the
        // query can't read, the gallery's answer without data or with a picture that has no row
        PersonalInformationActivity profile = profile("100002");
        // Request code 1 is the profile's camera answer; null data must not stop the screen.
        shadowOf(profile).callOnActivityResult(1, Activity.RESULT_OK, null);
        // Request code 3 is the crop's answer, pointing at a file the content query can't read.
        shadowOf(profile).callOnActivityResult(3, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/crop.png")));
        PersonAuthenticationActivity person = startWithStatus(PersonAuthenticationActivity.class, 0);
        click(person, R.id.idLicensePositive);
        // Request code 2 is the gallery's answer; this one carries no data at all.
        shadowOf(person).callOnActivityResult(2, Activity.RESULT_OK, null);
        Uri gone = Uri.parse("content://media/external/images/media/404");
        // An empty cursor for this uri makes the query find no row for the picked picture.
        shadowOf(person.getContentResolver()).setCursor(gone, new RoboCursor());
        shadowOf(person).callOnActivityResult(2, Activity.RESULT_OK, new Intent().setData(gone));
        // The company form gets the same camera answer with null data.
        shadowOf(startWithStatus(CompanyAuthenticationActivity.class, 0)).callOnActivityResult(1, Activity.RESULT_OK, null);
        // Any exception thrown by these calls would also fail the test.
        assertFalse(profile.isFinishing() || person.isFinishing());
    }

    @Test
    public void companyVerificationShownReadOnlyThenSubmittedWithThreeLicences() throws Exception {
        login("m1001", "1");
        CompanyAuthenticationActivity shown = startWithStatus(CompanyAuthenticationActivity.class, 2);
        // Status 2 loads the company's stored record read-only; waiting on the name ensures the
        // request has answered.
        await(() -> text(shown, R.id.companyName).equals("北城装饰工程有限公司"));
        assertEquals("13900000021", text(shown, R.id.companyTel));
        assertEquals(View.GONE, shown.findViewById(R.id.save).getVisibility());
        assertFalse(shown.findViewById(R.id.businessLicense).isEnabled());

        CompanyAuthenticationActivity form = startWithStatus(CompanyAuthenticationActivity.class, 0);
        pickPhoto(form, R.id.businessLicense, png(), "上传成功");
        pickPhoto(form, R.id.taxRegistrationLicense, png(), "上传成功");
        pickPhoto(form, R.id.organizationCodeLicense, png(), "上传成功");
        type(form, R.id.companyName, "北城建材商行");
        // Ten digits are refused for the company phone too.
        type(form, R.id.companyTel, "1390000002");
        clickForToast(form, R.id.save, "请输入合法手机号");
        type(form, R.id.companyTel, "13900000031");
        type(form, R.id.detailAddress, "济南市历下区泉城路1号");
        clickForToast(form, R.id.save, "提交成功");
        // The submit closes the form and sets autonymStatus to 1, as for a person.
        assertTrue(form.isFinishing());
        assertEquals(1, backend.member("m1001").getIntValue("autonymStatus"));
        CompanyAuthenticationActivity again = startWithStatus(CompanyAuthenticationActivity.class, 1);
        // Status 1 shows the record just submitted, not the one seen at the start of the test.
        await(() -> text(again, R.id.companyName).equals("北城建材商行"));
        // sent again after a rejection without new photos, the licences stored before are kept
        String licence = record("m1001").getString("businessLicense");
        CompanyAuthenticationActivity rejected = startWithStatus(CompanyAuthenticationActivity.class, 3);
        await(() -> text(rejected, R.id.companyName).equals("北城建材商行"));
        clickForToast(rejected, R.id.save, "提交成功");
        assertEquals(licence, record("m1001").getString("businessLicense"));
    }

    @Test
    public void boundPhoneChangedWithCodesAndProfileShowsTheNewPhone() {
        login("m1002", "2");
        // Kept as a controller so the same profile can be resumed after the phone change.
        ActivityController<PersonalInformationActivity> profile = Robolectric.buildActivity(PersonalInformationActivity.class).setup();
        await(() -> text(profile.get(), R.id.userPhone).equals("13800000002"));
        click(profile.get(), R.id.rl_edit_phone);
        EditPhoneActivity old = start(EditPhoneActivity.class, awaitStarted(profile.get()));
        // The mask keeps the first three and the last four digits.
        assertEquals("138****0002", text(old, R.id.tvShowPhone));
        clickForToast(old, R.id.tv_send_verify, "发送成功");
        // backend.lastSms gives the code last sent to that number.
        type(old, R.id.et_input_code, backend.lastSms("13800000002"));
        click(old, R.id.bt_next);
        Intent next = awaitStarted(old);
        // The old-phone screen closes as it hands on; its intent starts the submit screen.
        assertTrue(old.isFinishing());

        EditPhoneSubmitActivity submit = start(EditPhoneSubmitActivity.class, next);
        type(submit, R.id.et_new_phonenum, "13900000088");
        clickForToast(submit, R.id.tv_send_verify_code, "发送成功");
        type(submit, R.id.et_verify_code, backend.lastSms("13900000088"));
        clickForToast(submit, R.id.bt_submit, "修改成功");
        assertTrue(submit.isFinishing());
        // Resuming the profile reloads it, so it shows the new bound phone.
        profile.pause().resume();
        await(() -> text(profile.get(), R.id.userPhone).equals("13900000088"));
    }

    @Test
    public void wrongCodeOrBoundPhoneRefused() {
        login("m1002", "2");
        EditPhoneActivity old = start(EditPhoneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditPhoneActivity.class).putExtra("userPhone", "13800000002"));
        type(old, R.id.et_input_code, "000000");
        // Refused before any code has been sent, and the screen stays open.
        clickForToast(old, R.id.bt_next, "验证码不正确");
        assertFalse(old.isFinishing());
        clickForToast(old, R.id.tv_send_verify, "发送成功");
        // With a code now sent, next leads on to the submit screen while the typed code is still
        // 000000.
        click(old, R.id.bt_next);

        // the server checks the bound phone's code with the new phone's
        EditPhoneSubmitActivity submit = start(EditPhoneSubmitActivity.class, awaitStarted(old));
        type(submit, R.id.et_new_phonenum, "13800000001");
        // A number bound to another member is refused when the code is requested, with its own
        // message.
        clickForToast(submit, R.id.tv_send_verify_code, "电话号码已绑定其他账号");
        type(submit, R.id.et_new_phonenum, "13900000077");
        clickForToast(submit, R.id.tv_send_verify_code, "发送成功");
        type(submit, R.id.et_verify_code, "000000");
        clickForToast(submit, R.id.bt_submit, "验证码不正确");
        type(submit, R.id.et_verify_code, backend.lastSms("13900000077"));
        // The new phone's code is right but is checked together with the wrong old-phone code, so
        // it is still refused.
        clickForToast(submit, R.id.bt_submit, "验证码不正确");
        assertEquals("13800000002", backend.member("m1002").getString("memberTelephone"));
        // another member binds the phone before this one submits
        backend.member("m1001").put("memberTelephone", "13900000077");
        // Binding is checked again at submit time, with a different message from the one given at
        // sending.
        clickForToast(submit, R.id.bt_submit, "该手机号已被绑定，请使用其他手机号码");
        assertEquals("13800000002", backend.member("m1002").getString("memberTelephone"));
    }

    /** A WebView that, as on a device, may be used on the main thread only. */
    @Implements(WebView.class)
    public static class MainThreadWebView extends ShadowWebView {
        @Implementation
        @Override
        protected void loadUrl(String url) {
            // Throws on any thread other than the main looper's, so a page loaded from a
            // background callback fails the test instead of passing.
            if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException("WebView used off the main thread");
            super.loadUrl(url);
        }
    }

    @Test
    @Config(shadows = MainThreadWebView.class)
    public void accountSecurityOpensItsPage() {
        login("m1002", "2");
        // wv_my_ticket is the WebView of this screen.
        WebView page = start(Account_Security_Activity.class).findViewById(R.id.wv_my_ticket);
        // The first page carries the member's userId, as on the profile's account security row.
        await(() -> ("https://www.service-host.example/SFJ_M/sfjMember/gotoAccountSecurityFirst?key=1&type=2&id=m1002")
                .equals(shadowOf(page).getLastLoadedUrl()));
        // The test expects the screen's client to load a followed link in the same WebView.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.service-host.example/SFJ_M/sfjMember/next");
        await(() -> "http://www.service-host.example/SFJ_M/sfjMember/next".equals(shadowOf(page).getLastLoadedUrl()));
    }
}
