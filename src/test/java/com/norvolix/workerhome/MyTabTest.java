/*
 * Covers the 我的 tab and the screens it leads to: rows and icons that depend on the member type,
 * the screen each row opens, the credit screen in its approved, unverified, pending and rejected
 * states, and invitation-code generation and history. Each test logs in a seeded member of the
 * AppTest backend, starts a screen and waits for a visible sign that the network reply has arrived
 * before asserting. The helpers opens and chooseDate pair a click with what it produces, either
 * the started intent or the picked date, so each routing or date case is one table entry.
 */
package com.norvolix.workerhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.byl.datepicker.wheelview.WheelView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvolix.workerhome.activity.ActivityMyBinding;
import com.norvolix.workerhome.activity.CompanyAuthenticationActivity;
import com.norvolix.workerhome.activity.Insert_Invitation_Code_Activity;
import com.norvolix.workerhome.activity.Invitation_Code_Activity;
import com.norvolix.workerhome.activity.Invitation_Code_History_Activity;
import com.norvolix.workerhome.activity.JoinMemberActivity;
import com.norvolix.workerhome.activity.MainActivity;
import com.norvolix.workerhome.activity.MyAwardActivity;
import com.norvolix.workerhome.activity.MyCreditActivity;
import com.norvolix.workerhome.activity.MyWallet_Web_Activity;
import com.norvolix.workerhome.activity.My_Consignee_Activity;
import com.norvolix.workerhome.activity.PersonAuthenticationActivity;
import com.norvolix.workerhome.activity.PersonalInformationActivity;
import com.norvolix.workerhome.activity.SettingActivity;
import com.norvolix.workerhome.activity.WebviewActivity;
import com.norvolix.workerhome.view.CustomCreditProgressView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Calendar;

/**
 * Members are picked by the ids seeded in the backend: m1001 logs in with type 1, m1002 with 2,
 * m1003 with 3, and m1005 to m1007 serve as credit and verification cases.
 */
public class MyTabTest extends AppTest {

    /** The 我的 tab of a member, once the unread count is in. */
    private MainActivity myTab(String userId, String userType) {
        login(userId, userType);
        // The tab shows the ID and phone from the workHome preferences, so they are copied from
        // the backend's member record before the activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("workHome", Context.MODE_PRIVATE).edit()
                .putString("ID", backend.member(userId).getString("memberId"))
                .putString("phone", backend.member(userId).getString("memberTelephone")).commit();
        MainActivity main = start(MainActivity.class);
        // Tab 5 is 我的. The wait needs a backend call and the guest layout, so at least one of the
        // tab's requests has gone out.
        main.setCurrentItem(5);
        await(() -> backend.calls() > 0 && main.findViewById(R.id.ll_guest) != null);
        return main;
    }

    private static boolean shown(Activity activity, int id) {
        // Only VISIBLE counts, so INVISIBLE and GONE both read as not shown.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static boolean shows(Activity activity, int id, int drawable) {
        // Drawables loaded from the same resource share a constant state, so equality means the
        // view shows that resource without any bitmap comparison.
        return ((ImageView) activity.findViewById(id)).getDrawable().getConstantState()
                == activity.getDrawable(drawable).getConstantState();
    }

    /** Clicks each row and checks the screen it opens: its class, and for a web page that its URL is https and a part of it. */
    private static void opens(Activity activity, Object[][] rows) {
        // row[0] is the view id to click, row[1] the expected activity class, and an optional
        // row[2] a fragment that the url extra must contain. getNextStartedActivity consumes each
        // intent, so every row reads only its own.
        for (Object[] row : rows) {
            click(activity, (Integer) row[0]);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
            // The url itself is the failure message, so a mismatch shows the full address.
            if (row.length > 2) assertTrue(intent.getStringExtra("url"), intent.getStringExtra("url").startsWith("https://")
                    && intent.getStringExtra("url").contains((String) row[2]));
        }
    }

    @Test
    public void enterpriseMemberSeesItsRowsAndUnreadDotAndEachRowOpensItsScreen() {
        MainActivity main = myTab("m1001", "1");
        assertEquals("ID:100001", text(main, R.id.userId));
        assertEquals("13800000001", text(main, R.id.phoneNum));
        assertTrue(shows(main, R.id.ivMemberType, R.drawable.enterprise_user));
        assertTrue(shows(main, R.id.bindImage, R.drawable.company_bind));
        assertEquals("项目经理绑定", text(main, R.id.bindName));
        // An enterprise member gets the guest block with invitation code and substitute pay, and
        // never the visitor block.
        assertTrue(shown(main, R.id.ll_guest) && shown(main, R.id.rl_invitation_code) && shown(main, R.id.ll_substitute_pay));
        assertTrue(!shown(main, R.id.ll_visitor));
        // m1001 has an unread system message
        await(() -> shown(main, R.id.message_Prompt));
        // Web rows must pass the member id in their url, each under its own parameter name
        // (userId, uid, id or jid).
        opens(main, new Object[][] {
                {R.id.rl_my_wallet, MyWallet_Web_Activity.class},
                {R.id.rl_my_coupon, WebviewActivity.class, "/coupon/queryCouponList?key=1&type=2&userId=m1001"},
                {R.id.ll_substitute_pay, WebviewActivity.class, "/wxorder/compantIndex?key=1&type=2&uid=m1001"},
                {R.id.rl_my_credit, MyCreditActivity.class},
                {R.id.rl_my_consignee, My_Consignee_Activity.class},
                {R.id.rl_my_integral, WebviewActivity.class, "/integralinfo/queryIntegralInfo?key=1&type=2&id=m1001"},
                {R.id.rl_my_award, MyAwardActivity.class},
                {R.id.rl_my_collect, WebviewActivity.class, "/collect/gotoCollect?key=1&type=2&userId=m1001"},
                {R.id.rl_invitation_code, Invitation_Code_Activity.class},
                {R.id.rl_bind, ActivityMyBinding.class},
                {R.id.rl_system_messages, WebviewActivity.class, "/sysMsg/querySysMsgInfo?key=1&type=2&jid=m1001"},
                {R.id.rl_my_modifyPsw, WebviewActivity.class, "/sfjMember/gotoAccountSecurityFirst?key=1&type=2&id=m1001"},
                {R.id.rl_set, SettingActivity.class},
                {R.id.rl_personal_information, PersonalInformationActivity.class}});
    }

    @Test
    public void individualAndVisitorSeeTheirTypeAndRows() {
        // realName is stored before the tab starts, and for this individual member the name is
        // shown in place of the phone number.
        RuntimeEnvironment.getApplication().getSharedPreferences("workHome", Context.MODE_PRIVATE).edit()
                .putString("realName", "李师傅").commit();
        MainActivity individual = myTab("m1002", "2");
        assertEquals("李师傅", text(individual, R.id.phoneNum));
        assertTrue(shows(individual, R.id.ivMemberType, R.drawable.individual_user));
        assertTrue(shows(individual, R.id.bindImage, R.drawable.person_bind));
        assertEquals("企业绑定", text(individual, R.id.bindName));
        // Individual members see neither invitation codes nor substitute pay.
        assertTrue(!shown(individual, R.id.rl_invitation_code) && !shown(individual, R.id.ll_substitute_pay));

        // The visitor sees only the ll_visitor block, whose rows use their own ids ending in 2 yet
        // open the same screens.
        MainActivity visitor = myTab("m1003", "3");
        assertTrue(shows(visitor, R.id.ivMemberType, R.drawable.visitor_user));
        assertTrue(shown(visitor, R.id.ll_visitor) && !shown(visitor, R.id.ll_guest));
        opens(visitor, new Object[][] {
                {R.id.rl_joinMember, JoinMemberActivity.class},
                {R.id.rl_my_coupon2, WebviewActivity.class, "/coupon/queryCouponList?key=1&type=2&userId=m1003"},
                {R.id.rl_my_award2, MyAwardActivity.class},
                {R.id.rl_system_messages2, WebviewActivity.class, "/sysMsg/querySysMsgInfo?key=1&type=2&jid=m1003"},
                {R.id.rl_set2, SettingActivity.class}});
    }

    private MyCreditActivity credit(String userId, String userType) {
        login(userId, userType);
        MyCreditActivity activity = start(MyCreditActivity.class);
        // The screen shows either the notice layout or the approved layout once its request
        // returns, and waiting for either lets one helper serve every credit state.
        await(() -> shown(activity, R.id.ll_reject) || shown(activity, R.id.ll_no_reject));
        return activity;
    }

    @Test
    public void approvedCreditShowsAmountsRingAndBillsAndOpensRepayment() {
        MyCreditActivity activity = credit("m1001", "1");
        assertEquals("总额度 ￥50000.00", text(activity, R.id.textTotalAmount));
        // ￥12070.50 used of ￥50000.00 leaves ￥37929.50, which the ring shows as available.
        assertEquals("已用额度 ￥12070.50", text(activity, R.id.textUsedAmount));
        assertEquals("￥12070.50", text(activity, R.id.textBillMoney));
        assertEquals("30天", text(activity, R.id.textBillingCycle));
        assertEquals("2016-09-02", text(activity, R.id.textRepaymentDate));
        // the ring runs up to the used share of the total
        CustomCreditProgressView ring = activity.findViewById(R.id.progressBar);
        // The progress field is the sweep in degrees: 12070.5 / 50000 × 360 ≈ 86.9. The float is
        // compared exactly, so it must be computed in the same order.
        await(() -> (float) ReflectionHelpers.getField(ring, "progress") == 12070.5f / 50000f * 360f);
        // and shows the available credit in its centre
        List<String> drawn = new ArrayList<String>();
        // A Canvas that only records drawText calls captures the ring's texts in drawing order
        // without rendering anything.
        ring.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        assertEquals(Arrays.asList("可用额度", "￥37929.50"), drawn);

        ListView bills = activity.findViewById(R.id.listView);
        assertEquals(2, bills.getAdapter().getCount());
        // The adapter builds row 1 directly, so the bill is read without layout or scrolling.
        View bill = bills.getAdapter().getView(1, null, bills);
        assertEquals("北京市 北京市 海淀区", text(bill, R.id.textAddressProvice));
        assertEquals("中关村大街27号", text(bill, R.id.textAddressDetail));
        assertEquals("订单号:2016081200027 2016-08-12 09:05:40", text(bill, R.id.textOrderNumber));
        assertEquals("￥3420.50", text(bill, R.id.textOrderMoney));
        bills.performItemClick(bill, 1, 1);
        // Clicking a bill opens the detail page for that bill's order number.
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("url").endsWith("/creditBillPayment/detail/2/2016081200027"));

        // Repayment opens the payment page with the member id and the repayment number, and
        // finishes the credit screen.
        click(activity, R.id.btnRepayment);
        String url = shadowOf(activity).getNextStartedActivity().getStringExtra("url");
        assertTrue(url, url.startsWith("https://") && url.endsWith("/order/gotoCreditPayPage?key=1&type=2&userId=m1001&repayment_no=RP201608001"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unverifiedMemberIsSentToItsVerification() {
        MyCreditActivity individual = credit("m1002", "2");
        assertTrue(text(individual, R.id.textRejectReason).contains("请先实名认证"));
        assertEquals("去实名认证", text(individual, R.id.btnSkip));
        click(individual, R.id.btnSkip);
        Intent verify = shadowOf(individual).getNextStartedActivity();
        assertEquals(PersonAuthenticationActivity.class.getName(), verify.getComponent().getClassName());
        // getIntExtra falls back to -1, so an unverified member's intent carries either no
        // autonymStatus or -1.
        assertEquals(-1, verify.getIntExtra("autonymStatus", -1));

        // m1005's verification was rejected
        MyCreditActivity rejected = credit("m1005", "2");
        assertEquals("您的实名认证申请已驳回,请修改资料后重新上传...", text(rejected, R.id.textRejectReason));
        click(rejected, R.id.btnSkip);
        // The rejected member's status, 3, is passed on to the verification screen.
        assertEquals(3, shadowOf(rejected).getNextStartedActivity().getIntExtra("autonymStatus", -1));

        // Changing the backend record alone routes the enterprise member to verification, and for
        // type 1 that is CompanyAuthenticationActivity.
        backend.member("m1001").put("autonymStatus", 0);
        MyCreditActivity company = credit("m1001", "1");
        click(company, R.id.btnSkip);
        assertEquals(CompanyAuthenticationActivity.class.getName(), shadowOf(company).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void verifiedMemberAppliesAndIsThenUnderReview() {
        // m1006 is verified and has not applied. The button applies, toasts and finishes, and a
        // fresh screen then reads the pending state from the backend.
        MyCreditActivity apply = credit("m1006", "2");
        assertEquals("申请授信", text(apply, R.id.btnSkip));
        click(apply, R.id.btnSkip);
        awaitToast("申请成功");
        assertTrue(apply.isFinishing());

        MyCreditActivity review = credit("m1006", "2");
        assertEquals("您申请的授信正在审核中，请耐心等待", text(review, R.id.textRejectReason));
        // Under review the button only goes back. It finishes and starts nothing.
        assertEquals("返回", text(review, R.id.btnSkip));
        click(review, R.id.btnSkip);
        assertTrue(review.isFinishing());
        assertNull(shadowOf(review).getNextStartedActivity());
    }

    @Test
    public void rejectedCreditShowsTheReasonAndAppliesAgain() {
        MyCreditActivity activity = credit("m1007", "2");
        // The administrator's rejection reason is shown in full, and reapplying moves the member
        // to review.
        assertEquals("您申请的授信已被管理员驳回，驳回理由是近三个月消费记录不足", text(activity, R.id.textRejectReason));
        assertEquals("重新申请授信", text(activity, R.id.btnSkip));
        click(activity, R.id.btnSkip);
        awaitToast("申请成功");
        assertEquals("您申请的授信正在审核中，请耐心等待", text(credit("m1007", "2"), R.id.textRejectReason));
    }

    @Test
    public void invitationHubOpensGenerateAndHistory() {
        Invitation_Code_Activity hub = start(Invitation_Code_Activity.class);
        opens(hub, new Object[][] {
                {R.id.rl_create_invitation_code, Insert_Invitation_Code_Activity.class},
                {R.id.rl_invitation_history, Invitation_Code_History_Activity.class}});
        click(hub, R.id.goBack);
        assertTrue(hub.isFinishing());
    }

    /** Opens a date picker, turns its year wheel to a row and completes; returns the date shown. */
    private static String chooseDate(Activity activity, int row, int label, int year) {
        // The picker is an AlertDialog. Setting the year wheel's item index and pressing complete
        // writes the date into the label.
        click(activity, row);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((WheelView) dialog.findViewById(R.id.year)).setCurrentItem(year);
        assertTrue(dialog.findViewById(R.id.complete).performClick());
        return text(activity, label);
    }

    private Insert_Invitation_Code_Activity generate(String count) {
        login("m1001", "1");
        Insert_Invitation_Code_Activity activity = start(Insert_Invitation_Code_Activity.class);
        // Year row 0 keeps today's date, and year row 1 gives January 1st of next year.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()),
                chooseDate(activity, R.id.rl_start_date, R.id.tv_start_date, 0));
        assertEquals((Calendar.getInstance().get(Calendar.YEAR) + 1) + "-01-01", chooseDate(activity, R.id.rl_end_date, R.id.tv_end_date, 1));
        type(activity, R.id.et_select_count, count);
        click(activity, R.id.tv_create_invitation_code);
        return activity;
    }

    @Test
    public void generatedCodeIsCopied() {
        // Three codes, each YQ followed by six capitals or digits. Copy puts the shown code text
        // on the clipboard.
        Insert_Invitation_Code_Activity activity = generate("3");
        ListView list = activity.findViewById(R.id.lv_listview);
        await(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(2, null, list);
        String code = text(row, R.id.tv_invitation_code);
        assertTrue(code, code.matches("YQ[A-Z0-9]{6}"));
        assertTrue(row.findViewById(R.id.tv_copy).performClick());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertEquals(code, ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    @Test
    public void generateNeedsDatesAndACountFromOneToTenAndSaysWhenItFails() {
        login("m1001", "1");
        // With a valid count but no dates chosen, the dates toast is shown.
        Insert_Invitation_Code_Activity noDates = start(Insert_Invitation_Code_Activity.class);
        type(noDates, R.id.et_select_count, "3");
        click(noDates, R.id.tv_create_invitation_code);
        assertEquals("请选择时间！", ShadowToast.getTextOfLatestToast());

        // Counts 11, 0 and blank are refused on the device, and backend.calls() stays 0 across all
        // four attempts.
        Insert_Invitation_Code_Activity activity = generate("11");
        assertEquals("请输入合法的数字！", ShadowToast.getTextOfLatestToast());
        for (String count : new String[] {"0", ""}) {
            ShadowToast.reset();
            type(activity, R.id.et_select_count, count);
            click(activity, R.id.tv_create_invitation_code);
            assertEquals("请输入合法的数字！", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, backend.calls());
        // With the backend stopped, a valid request ends with 生成失败 and its loading dialog closed.
        backend.stop();
        type(activity, R.id.et_select_count, "3");
        clickForToast(activity, R.id.tv_create_invitation_code, "生成失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void historyShowsEachCodesStateNewestFirstPageByPage() {
        // m1001 has three seeded codes. After ten new ones, the first page shows 10 newest first,
        // and one pull-up appends the seeded 3.
        ListView generated = generate("10").findViewById(R.id.lv_listview);
        await(() -> generated.getAdapter() != null);
        Invitation_Code_History_Activity history = start(Invitation_Code_History_Activity.class);
        PullToRefreshListView pull = history.findViewById(R.id.pullToRefreshListView);
        ListView list = pull.getRefreshableView();
        await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 10);
        await(() -> !pull.isRefreshing());
        pull(pull, -600);
        await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 13);
        String[][] seeded = {
                {"YQ2016B1", "已使用", "13800000002", "2016-03-08 10:21:05"},
                {"YQ2016A2", "未使用", "", "2016-01-01至2099-12-31"},
                {"YQ2016A1", "未使用", "", "永不失效"}};
        // Rows 10 to 12 after the header are the seeded codes. tv_title holds the user's phone and
        // is GONE for unused codes, and tv_date shows the use time, a validity range, or 永不失效 when
        // there is no end.
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(list.getHeaderViewsCount() + 10 + i, null, list);
            assertEquals(seeded[i][0], text(row, R.id.tv_history_code));
            assertEquals(seeded[i][1], text(row, R.id.tv_status));
            assertEquals(seeded[i][2], row.findViewById(R.id.tv_title).getVisibility() == View.GONE ? "" : text(row, R.id.tv_title));
            assertEquals(seeded[i][3], text(row, R.id.tv_date));
        }
        // a row that showed an unused code shows the user again when it is reused for a used one
        View reused = list.getAdapter().getView(list.getHeaderViewsCount() + 10, list.getAdapter().getView(list.getHeaderViewsCount() + 12, null, list), list);
        // The row built for index 12 is passed as the convertView, so rebinding must set tv_title
        // back to VISIBLE after the unused code had hidden it.
        assertEquals(View.VISIBLE, reused.findViewById(R.id.tv_title).getVisibility());

        // m1002's only code is past its invalid date
        login("m1002", "2");
        Invitation_Code_History_Activity expired = start(Invitation_Code_History_Activity.class);
        ListView rows = expired.<PullToRefreshListView>findViewById(R.id.pullToRefreshListView).getRefreshableView();
        await(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 1);
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        // A code past its end date shows 已过期 and keeps its range in tv_date.
        assertEquals("已过期", text(row, R.id.tv_status));
        assertEquals("2015-06-01至2015-12-31", text(row, R.id.tv_date));
    }
}
