/*
 * Checks screens that show web pages, and the system messages list, against the Backend. The
 * calculator tab, lottery, wallet, coupon rules and trumpet screens are judged by the address or
 * data their WebView last loaded, read through Robolectric's WebView shadow. The WebViewClient
 * callbacks of the calculator and the lottery are called directly, to see where each link goes.
 * The message list is driven with pull gestures and waited on through its adapter count and its
 * refreshing state. Stopping the Backend makes requests fail, so the failure paths show.
 */
package com.norvolix.workerhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvolix.workerhome.activity.ActivityMyBinding;
import com.norvolix.workerhome.activity.CouponsThatActivity;
import com.norvolix.workerhome.activity.ErrorActivity;
import com.norvolix.workerhome.activity.MainActivity;
import com.norvolix.workerhome.activity.MyAwardActivity;
import com.norvolix.workerhome.activity.MyWallet_Web_Activity;
import com.norvolix.workerhome.activity.SystemMessageActivity;
import com.norvolix.workerhome.activity.WebviewActivity;
import com.norvolix.workerhome.activity.XiaoLaBaActivity;
import com.norvolix.workerhome.adapter.SystemMessageAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class CalculatorAndMessagesTest extends AppTest {

    /**
     * Shadow of a WebView in the activity, used to read the last loaded address or data and the
     * registered client and bridge.
     */
    private static ShadowWebView web(android.app.Activity activity, int id) {
        return shadowOf((WebView) activity.findViewById(id));
    }

    /**
     * Logs in member m1002 of type 2 and switches MainActivity to page 2. Idling runs the posted
     * work that loads that tab's page.
     */
    private static MainActivity calculatorTab() {
        login("m1002", "2");
        MainActivity main = start(MainActivity.class);
        main.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void calculatorTabLoadsTheMembersPageWithMainAsBridge() {
        MainActivity main = calculatorTab();
        ShadowWebView web = web(main, R.id.webView);
        assertEquals("https://www.appserver.example/wapSFJ/calculator/myCalcaltor.do?memberId=m1002&type=3", web.getLastLoadedUrl());
        // The JavaScript bridge named Main is the activity itself.
        assertEquals(main, web.getJavascriptInterface("Main"));
    }

    @Test
    public void calculatorKeepsItsHostOpensOthersOutsideAndShowsErrors() {
        MainActivity main = calculatorTab();
        WebView view = main.findViewById(R.id.webView);
        ShadowWebView web = shadowOf(view);
        // An address on the app server's own host is loaded in the WebView and starts no activity.
        web.getWebViewClient().shouldOverrideUrlLoading(view, "https://www.appserver.example/wapSFJ/calculator/tile.do");
        assertEquals("https://www.appserver.example/wapSFJ/calculator/tile.do", web.getLastLoadedUrl());
        assertNull(shadowOf(main).peekNextStartedActivity());
        // Any other host is handed out through an ACTION_VIEW intent that carries the same
        // address.
        web.getWebViewClient().shouldOverrideUrlLoading(view, "http://other.example/page");
        Intent out = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("http://other.example/page", out.getDataString());
        // A load error opens ErrorActivity and finishes MainActivity.
        web.getWebViewClient().onReceivedError(view, -2, "net error", "https://www.appserver.example/x");
        assertEquals(ErrorActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /**
     * The page the award screen opens with for m1002. After a reported share, this same address is
     * loaded again.
     */
    private static final String LOTTERY = "https://www.service-host.example/wap/prize/lottery.do?memberId=m1002";

    private static void share(MyAwardActivity award, String fromPage) {
        WebView view = award.findViewById(R.id.wb_myAward);
        // Page-load callbacks run first. A navigation from the given page is then offered to the
        // client, and the looper is idled so the navigation takes effect before showShare.
        shadowOf(view).performSuccessfulPageLoadClientCallbacks();
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, fromPage);
        shadowOf(Looper.getMainLooper()).idle();
        award.showShare("天天抽奖", "分享再得一次机会", "https://www.service-host.example/wap/prize/share.do", "https://www.service-host.example/prize.png");
    }

    @Test
    public void lotterySharesOnlyFromItsHostReportsAndReloads() {
        login("m1002", "2");
        MyAwardActivity award = start(MyAwardActivity.class);
        ShadowWebView web = web(award, R.id.wb_myAward);
        assertEquals(LOTTERY, web.getLastLoadedUrl());
        // A share made while on another host's page is not reported. Only the share from the
        // service host's rule page reaches the Backend, since calls() counts exactly 1, and after
        // it the lottery page loads again.
        share(award, "http://ads.example/page");
        share(award, "https://www.service-host.example/wap/prize/rule.do");
        await(() -> LOTTERY.equals(web.getLastLoadedUrl()));
        assertEquals(1, backend.calls());
    }

    @Test
    public void failedShareReportSaysShareFailed() {
        login("m1002", "2");
        MyAwardActivity award = start(MyAwardActivity.class);
        // With the Backend stopped, the share report fails and the share-failed toast shows.
        backend.stop();
        share(award, LOTTERY);
        awaitToast("分享失败");
    }

    @Test
    public void systemMessagesShowPageByPageAndReload() {
        login("m1002", "2");
        SystemMessageActivity activity = start(SystemMessageActivity.class);
        PullToRefreshListView list = activity.findViewById(R.id.pullToRefreshListView);
        ListView listView = list.getRefreshableView();
        // The pull-to-refresh list wraps its adapter with header and footer views, so the
        // SystemMessageAdapter is taken out of the HeaderViewListAdapter.
        SystemMessageAdapter adapter = (SystemMessageAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
        // The first page holds 10 messages.
        await(() -> adapter.getCount() == 10);
        View first = adapter.getView(0, null, listView);
        assertEquals("订单已发货", ((TextView) first.findViewById(R.id.tv_message_title)).getText().toString());
        assertEquals("您的订单2016081200012已发货，请注意查收。", ((TextView) first.findViewById(R.id.tv_message_content)).getText().toString());
        // The marker view is visible on row 0 and invisible on row 5, so it is set per message.
        assertEquals(View.VISIBLE, first.findViewById(R.id.v_message_number).getVisibility());
        assertEquals(View.INVISIBLE, adapter.getView(5, null, listView).findViewById(R.id.v_message_number).getVisibility());
        // Each pull waits for the previous refresh to end first.
        await(() -> !list.isRefreshing());
        // Pulling up at the list's end appends the next page, taking the count from 10 to 12.
        pull(list, -600);
        await(() -> adapter.getCount() == 12);
        await(() -> !list.isRefreshing());
        // Pulling down reloads from the first page, replacing the 12 messages with 10.
        pull(list, 600);
        await(() -> adapter.getCount() == 10);
        // a failed reload ends the refresh
        await(() -> !list.isRefreshing());
        backend.stop();
        pull(list, 600);
        // The refresh is under way right after the pull, before any answer has come.
        assertTrue(list.isRefreshing());
        await(() -> !list.isRefreshing());
    }

    @Test
    public void failedMessageListSaysFetchFailed() {
        // For member m9999 the list request fails and the fetch-failed toast appears.
        login("m9999", "2");
        start(SystemMessageActivity.class);
        awaitToast("获取失败");
    }

    @Test
    public void walletLoadsTheMembersWalletPage() {
        login("m1002", "2");
        MyWallet_Web_Activity wallet = start(MyWallet_Web_Activity.class);
        // The wallet address carries the logged-in userId, and the header shows the wallet title.
        assertEquals("https://www.app-host.example/SFJ_M/memberPurse/myPurseIndex?key=1&type=2&userId=m1002",
                web(wallet, R.id.wallet_web).getLastLoadedUrl());
        assertEquals("我的钱包", ((TextView) wallet.findViewById(R.id.head_title)).getText().toString());
    }

    /**
     * Logs in, opens the binding screen and checks that the row is shown for that member type. It
     * then clicks the row and returns the WebviewActivity intent, whose url and title extras name
     * the page that opens.
     */
    private static Intent clickBinding(String userId, String userType, int row) {
        login(userId, userType);
        ActivityMyBinding binding = start(ActivityMyBinding.class);
        assertTrue(binding.findViewById(row).isShown());
        click(binding, row);
        Intent intent = shadowOf(binding).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void bindingShowsManagerOrCompanyRowsByMemberType() {
        // Type 1 (m1001) has the approval-list row and type 2 (m1002) the bind-new-company row.
        // Each url carries that member's userId.
        Intent manager = clickBinding("m1001", "1", R.id.rl_approval_list);
        assertEquals("https://www.service-host.example/SFJ_M/manage/gotoCompanyModel?type=2&status=1&userId=m1001", manager.getStringExtra("url"));
        assertEquals("审批列表", manager.getStringExtra("title"));
        Intent company = clickBinding("m1002", "2", R.id.rl_bind_new_company);
        assertEquals("https://www.service-host.example/SFJ_M/manage/gotoAddCompany?type=2&userId=m1002", company.getStringExtra("url"));
    }

    @Test
    public void couponRulesOpenTheirPage() {
        // No login is needed here; the rules page address holds no member.
        CouponsThatActivity rules = start(CouponsThatActivity.class);
        assertEquals("优惠券说明", ((TextView) rules.findViewById(R.id.head_title)).getText().toString());
        assertEquals("https://www.service.example/SFJ_M/protocol/coupons?key=1&type=2", web(rules, R.id.webView).getLastLoadedUrl());
        click(rules, R.id.goBack);
        assertTrue(rules.isFinishing());
    }

    @Test
    public void trumpetShowsItsTextOrOpensItsAddress() {
        XiaoLaBaActivity text = start(XiaoLaBaActivity.class,
                new Intent().putExtra("trumpetContent", "<p>五金特惠周</p>"));
        // The content extra is wrapped in html and body tags and loaded as data.
        assertEquals("<html><body><p>五金特惠周</p></body></html>", web(text, R.id.web_xiaolaba).getLastLoadDataWithBaseURL().data);
        XiaoLaBaActivity link = start(XiaoLaBaActivity.class,
                new Intent().putExtra("trumpetUrl", "www.shop.example/news/1"));
        assertEquals("https://www.shop.example/news/1", web(link, R.id.web_xiaolaba).getLastLoadedUrl());
    }
}
