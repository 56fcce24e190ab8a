/*
 * Drives the main screen's orders tab and the return-request form under Robolectric against a
 * seeded backend, checking what each list shows and what each row button changes in the backend's
 * orders, stock, cart and return records. Every test starts from ordersTab or returnForm, which
 * builds on it. The helpers unwrap the pull-to-refresh lists so rows can be counted and rendered
 * directly, and order looks up a backend order by its number. Each test waits for a toast or a row
 * count before it reads the backend back, so the UI waits must stay ahead of the backend
 * assertions.
 */
package com.norvolix.workerhome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.norvolix.workerhome.activity.MainActivity;
import com.norvolix.workerhome.activity.Return_Goods_Activity;
import com.norvolix.workerhome.activity.WebviewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The orders tab (the enterprise member m1001's seeded orders, newest first), its buttons, return requests
 *  and return orders. */
@Config(qualifiers = "h4000dp")
public class OrdersTest extends AppTest {
    /**
     * Id of the main orders list; the return lists pass their own ids to the same helpers.
     */
    private static final int ORDERS = R.id.pullToRefreshListView;

    /**
     * Logging in has to come before start so the activity loads this member's orders; waiting for
     * exactly 10 rows marks the first page as loaded, and the tests compare later counts against
     * it.
     */
    private static MainActivity ordersTab() {
        login("m1001", "1");
        MainActivity main = start(MainActivity.class);
        main.setCurrentItem(4);
        awaitRows(main, ORDERS, 10);
        return main;
    }

    /**
     * The cast requires the id to name a PullToRefreshListView; the plain ListView inside it is
     * what holds the adapter.
     */
    private static ListView list(Activity activity, int id) {
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    /**
     * The ListView's adapter must be a HeaderViewListAdapter or the cast throws; the wrapped
     * adapter counts only data rows, so header and footer views never shift positions or counts.
     */
    private static Adapter adapter(Activity activity, int id) {
        return ((HeaderViewListAdapter) list(activity, id).getAdapter()).getWrappedAdapter();
    }

    /**
     * The null check runs first and short-circuits, because the return lists may not exist until
     * their tab is chosen and adapter() would then throw; the count must match exactly, not merely
     * reach the value.
     */
    private static void awaitRows(Activity activity, int id, int rows) {
        await(() -> activity.findViewById(id) != null && adapter(activity, id).getCount() == rows);
    }

    /**
     * Passing no convertView makes getView build a new row from the adapter's current data, so
     * clicks on it reach whatever listeners getView attaches to that row.
     */
    private static View row(Activity activity, int id, int position) {
        return adapter(activity, id).getView(position, null, list(activity, id));
    }

    private static List<String> statuses(Activity activity, int id) {
        List<String> statuses = new ArrayList<String>();
        // The adapter is looked up again on every pass, so each row is rendered from whatever
        // adapter the list holds at that moment.
        for (int i = 0; i < adapter(activity, id).getCount(); i++) statuses.add(text(row(activity, id, i), R.id.tv_status));
        return statuses;
    }

    private static boolean shown(View row, int id) {
        // Throws if the row has no view with this id, so the ids used must exist in every row
        // layout.
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Returns null when no order has that number, which the delete test uses to prove the order is
     * gone.
     */
    private static JSONObject order(List<JSONObject> orders, String number) {
        for (JSONObject order : orders) {
            if (order.getString("mOrderNumber").equals(number)) return order;
        }
        return null;
    }

    /** Opens the pay-type popup of the title and chooses one. */
    private static void choosePayType(MainActivity main, int id) {
        click(main, R.id.ll_title);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // performClick returns true only if the option has a click listener, so this also checks
        // that the option is wired.
        assertTrue(popup.getContentView().findViewById(id).performClick());
        // The popup must close once an option is chosen; the reload of the list follows the
        // choice.
        assertFalse(popup.isShowing());
    }

    /** Opens the request form from the 待评价 order D201605040001 (the other one there was paid on credit). */
    private static Return_Goods_Activity returnForm() {
        MainActivity main = ordersTab();
        click(main, R.id.tv_wait_appraise);
        // The 待评价 filter leaves two rows; row 1 has no return button, so the form is opened from
        // row 0.
        awaitRows(main, ORDERS, 2);
        assertFalse(shown(row(main, ORDERS, 1), R.id.tv_sales_return));
        assertTrue(row(main, ORDERS, 0).findViewById(R.id.tv_sales_return).performClick());
        // awaitStarted yields the intent the click fired, and start builds the form from it, so
        // the form reads its order from that intent.
        return start(Return_Goods_Activity.class, awaitStarted(main));
    }

    @Test
    public void ordersListedWithTheirStatusAndButtonsByPageTabAndPayType() {
        MainActivity main = ordersTab();
        // First page, newest first: ten statuses that cover every button layout the later
        // assertions look at.
        assertEquals(Arrays.asList("未付款", "未付款", "已退款", "退款中", "已发货，待收货", "已发货，待收货", "已付款，待发货", "已取消",
                "退货中", "申请退货"), statuses(main, ORDERS));
        View unpaid = row(main, ORDERS, 0);
        assertEquals("北京市北京市朝阳区建国路88号工地 共1件商品 合计：￥ 25.20", text(unpaid, R.id.tv_address) + " "
                + text(unpaid, R.id.tv_count_commodity) + " " + text(unpaid, R.id.tv_total));
        ListView goods = (ListView) unpaid.findViewById(R.id.lv_commodity_list);
        View item = goods.getAdapter().getView(0, null, goods);
        assertEquals("球阀 dn20 属性:铜 ￥25.20 x1", text(item, R.id.tv_title) + " " + text(item, R.id.tv_specification) + " "
                + text(item, R.id.tv_attribute).trim() + " " + text(item, R.id.tv_price) + " " + text(item, R.id.tv_count));
        // An unpaid row offers pay and cancel but hides delete.
        assertTrue(shown(unpaid, R.id.tv_go_pay) && shown(unpaid, R.id.tv_cancel_order) && !shown(unpaid, R.id.tv_delete_order));
        View shipped = row(main, ORDERS, 4);
        // Row 4 is the first shipped order; it offers confirm-receipt and hides pay and cancel.
        assertTrue(shown(shipped, R.id.tv_verify_goods) && !shown(shipped, R.id.tv_go_pay) && !shown(shipped, R.id.tv_cancel_order));

        // pulling up adds the second page below the first
        drag(main.findViewById(ORDERS), 1000, 0);
        // Fifteen rows means the second page added five below the first ten and replaced nothing.
        awaitRows(main, ORDERS, 15);
        assertEquals(Arrays.asList("已退货", "已退款", "已收货，待评价", "已收货，待评价", "已完成"), statuses(main, ORDERS).subList(10, 15));
        View finished = row(main, ORDERS, 14);
        // A finished order can be deleted and returned, unless it was paid on credit.
        assertTrue(shown(finished, R.id.tv_delete_order) && shown(finished, R.id.tv_sales_return));
        assertFalse(shown(row(main, ORDERS, 13), R.id.tv_sales_return)); // paid on credit
        // 全部 chosen again loads page 1 anew, and pulling up still adds the second page
        click(main, R.id.tv_all);
        awaitRows(main, ORDERS, 10);
        drag(main.findViewById(ORDERS), 1000, 0);
        awaitRows(main, ORDERS, 15);

        click(main, R.id.tv_wait_goods);
        awaitRows(main, ORDERS, 2);
        assertEquals(Arrays.asList("已发货，待收货", "已发货，待收货"), statuses(main, ORDERS));
        // The pay-type filter narrows the page filter: the two shipped orders drop to the one
        // company-paid order.
        choosePayType(main, R.id.tv_company);
        awaitRows(main, ORDERS, 1);
        // The title text changes to the chosen pay type.
        assertEquals("公司代付 共10件商品", text(main.getWindow().getDecorView(), R.id.tv_my_order) + " "
                + text(row(main, ORDERS, 0), R.id.tv_count_commodity));
    }

    @Test
    public void payAndDetailsOpenTheirPages() {
        MainActivity main = ordersTab();
        row(main, ORDERS, 0).findViewById(R.id.tv_go_pay).performClick();
        Intent pay = awaitStarted(main);
        assertEquals(WebviewActivity.class.getName(), pay.getComponent().getClassName());
        // The pay page gets the member, the order number of row 0 and its total of 25.2, which
        // matches the row's ￥25.20.
        assertEquals("https://api.shop.example/mall/wxorder/gotoMPay?key=1&type=2&yHPrice=0.0&uid=m1001&morderNumber=D201605160001"
                + "&totalPrice=25.2&zKPrice=0.0&bTPrice=0.0", pay.getStringExtra("url"));
        row(main, ORDERS, 0).findViewById(R.id.tv_view_details).performClick();
        // Details opens the order-detail page for the same order, tagged with the member type.
        assertEquals("https://api.shop.example/mall/mobile/entrance/orderdetail?type=2&key=1&userId=m1001&mOrderNumber=D201605160001"
                + "&memType=1", awaitStarted(main).getStringExtra("url"));
    }

    @Test
    public void unpaidOrderCancelledAndOneMeanwhilePaidNot() {
        MainActivity main = ordersTab();
        // Stock is read before the cancel, so the one-unit order should raise it by exactly 1.
        int stock = backend.product("p020").getIntValue("stock");
        clickForToast(row(main, ORDERS, 0), R.id.tv_cancel_order, "订单已取消");
        awaitRows(main, ORDERS, 9);
        // Cancelling sets the backend status to 10 and removes the row, taking the list from 10 to
        // 9.
        assertEquals(10, order(backend.orders("m1001"), "D201605160001").getIntValue("orderStatus"));
        assertEquals(stock + 1, backend.product("p020").getIntValue("stock"));

        // the member pays the other one elsewhere while the list still shows it unpaid
        order(backend.orders("m1001"), "D201605150001").put("orderStatus", 1);
        // Row 0 is now D201605150001 because the cancelled order left the list; the backend
        // refuses it, and neither the list nor the status changes.
        clickForToast(row(main, ORDERS, 0), R.id.tv_cancel_order, "订单不是待付款状态，不能取消");
        assertEquals(9, adapter(main, ORDERS).getCount());
        assertEquals(1, order(backend.orders("m1001"), "D201605150001").getIntValue("orderStatus"));
    }

    @Test
    public void shippedOrderReceivedAndFinishedOrderDeleted() {
        MainActivity main = ordersTab();
        // Confirming receipt sets status 3 and takes the shipped order out of the first page,
        // leaving 9 rows.
        clickForToast(row(main, ORDERS, 4), R.id.tv_verify_goods, "确认收货成功");
        awaitRows(main, ORDERS, 9);
        assertEquals(3, order(backend.orders("m1001"), "D201605120001").getIntValue("orderStatus"));

        // The online pay-type filter leaves 8 orders, and the last one is finished.
        choosePayType(main, R.id.tv_online);
        awaitRows(main, ORDERS, 8);
        View finished = row(main, ORDERS, 7);
        assertEquals("已完成", text(finished, R.id.tv_status));
        clickForToast(finished, R.id.tv_delete_order, "删除成功");
        awaitRows(main, ORDERS, 7);
        assertEquals(null, order(backend.orders("m1001"), "D201605020001"));
    }

    @Test
    public void boughtAgainTheGoodsAreAddedToTheCartWhichShows() {
        // The cart already holds 2 of p020, so buying the one-item order again must merge into
        // that line rather than add a second one.
        backend.putInCart("m1001", "p020", 2);
        MainActivity main = ordersTab();
        row(main, ORDERS, 0).findViewById(R.id.tv_once_more).performClick();
        // The main screen switches its bottom bar to the cart and only then inflates the cart
        // list, so both waits are needed.
        await(() -> main.rag_bottom.getCheckedRadioButtonId() == 3);
        await(() -> main.findViewById(R.id.expandListView) != null);
        assertEquals(1, backend.cart("m1001").size());
        // One line with 3 pieces: the seeded 2 plus the order's 1.
        assertEquals(3, backend.cart("m1001").get(0).getIntValue("num"));
    }

    @Test
    public void returnAskedWithPhotosForAReceivedOrder() throws Exception {
        Return_Goods_Activity form = returnForm();
        assertEquals("北京市北京市朝阳区建国路88号工地 D201605040001 2016-05-04 10:30:00 56.88",
                text(form.getWindow().getDecorView(), R.id.tv_address) + " " + text(form.getWindow().getDecorView(), R.id.tv_order_num)
                + " " + text(form.getWindow().getDecorView(), R.id.tv_date) + " " + text(form.getWindow().getDecorView(), R.id.tv_total_money));
        // Each gallery pick is uploaded at once and confirmed by a toast.
        pickPhoto(form, R.id.iv_add_pic_one, png(), "上传成功");
        pickPhoto(form, R.id.iv_add_pic_three, png(), "上传成功");
        // a camera that answers with an intent: its photo is cropped and sent too
        click(form, R.id.iv_add_pic_two);
        ShadowDialog.getLatestDialog().findViewById(R.id.take_picture).performClick();
        // The camera answers with an empty intent; the form then asks for a crop, which must be
        // answered before anything is uploaded.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // Clearing earlier toasts lets awaitToast see this upload's confirmation rather than one
        // of the two before it.
        ShadowToast.reset();
        shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(picture(form, png())));
        awaitToast("上传成功");
        // The reason carries spaces at both ends; the stored request holds it trimmed, as the
        // assertion below shows.
        type(form, R.id.et_return_goods_text, "  管材有裂纹 ");
        click(form, R.id.tv_submit);
        awaitToast("申请成功！");
        // A successful submit finishes the form.
        assertTrue(form.isFinishing());

        // The member has three seeded requests, so the new one is at index 3.
        JSONObject apply = backend.returns("m1001").get(3);
        assertEquals("D201605040001 0 管材有裂纹 3", apply.get("mOrderNumber") + " " + apply.get("status") + " "
                + apply.get("returnContent") + " " + apply.getJSONArray("imgs").size());
        // Asking for a return moves the order to status 7.
        assertEquals(7, order(backend.orders("m1001"), "D201605040001").getIntValue("orderStatus"));
        // The stored image path, fetched back from the server, must return exactly the bytes that
        // were picked.
        assertArrayEquals(png(), HttpUtils.request(HttpMethod.GET,
                "https://www.service-host.example" + apply.getJSONArray("imgs").getString(1), null));
    }

    @Test
    public void emptyReasonRefusedAndAFailedUploadLeftOut() throws Exception {
        Return_Goods_Activity form = returnForm();
        // A reason of spaces only counts as empty; nothing is sent and the member keeps 3
        // requests.
        type(form, R.id.et_return_goods_text, "   ");
        click(form, R.id.tv_submit);
        assertEquals("退货说明不能为空！", ShadowToast.getTextOfLatestToast());
        assertEquals(3, backend.returns("m1001").size());

        // An empty image is refused with a toast and never uploaded, so only the second photo is
        // attached.
        pickPhoto(form, R.id.iv_add_pic_one, new byte[0], "请选择图片");
        pickPhoto(form, R.id.iv_add_pic_two, png(), "上传成功");
        type(form, R.id.et_return_goods_text, "管材有裂纹");
        click(form, R.id.tv_submit);
        awaitToast("申请成功！");
        assertEquals(1, backend.returns("m1001").get(3).getJSONArray("imgs").size());
    }

    @Test
    public void returnRequestsListedAndAPendingOneCancelled() {
        MainActivity main = ordersTab();
        click(main, R.id.tv_return_after);
        int requests = R.id.pullToRefreshListView_return;
        // The return-request list exists only after its tab is chosen, which is why awaitRows
        // checks for null.
        awaitRows(main, requests, 3);
        assertEquals(Arrays.asList("退货中", "退款中", "申请退货"), statuses(main, requests));
        View pending = row(main, requests, 2);
        assertEquals("北京市北京市朝阳区建国路88号工地 D201605070001", text(pending, R.id.tv_address) + " " + text(pending, R.id.tv_order_number));
        // A request already 退货中 can be neither edited nor cancelled; only the 申请退货 one can.
        assertFalse(shown(row(main, requests, 0), R.id.tv_edit_apply) || shown(row(main, requests, 0), R.id.tv_cancel_apply));
        pending.findViewById(R.id.tv_order_details).performClick();
        assertTrue(awaitStarted(main).getStringExtra("url").endsWith("/mobile/entrance/orderdetail?type=2&key=1&userId=m1001"
                + "&mOrderNumber=D201605070001&memType=1"));

        // Cancelling deletes the request (3 to 2) and puts its order back at status 4.
        clickForToast(pending, R.id.tv_cancel_apply, "取消成功");
        awaitRows(main, requests, 2);
        assertEquals(2, backend.returns("m1001").size());
        assertEquals(4, order(backend.orders("m1001"), "D201605070001").getIntValue("orderStatus"));
    }

    @Test
    public void pendingRequestEditedAndSentAgainForItsOrder() {
        MainActivity main = ordersTab();
        click(main, R.id.tv_return_after);
        awaitRows(main, R.id.pullToRefreshListView_return, 3);
        row(main, R.id.pullToRefreshListView_return, 2).findViewById(R.id.tv_edit_apply).performClick();
        Return_Goods_Activity form = start(Return_Goods_Activity.class, awaitStarted(main));
        // The form fills in the pending request's reason after loading, so the test waits for it
        // before typing over it.
        await(() -> text(form.getWindow().getDecorView(), R.id.et_return_goods_text).equals("瓷砖胶受潮结块"));
        assertEquals("D201605070001 2016-05-07 10:30:00", text(form.getWindow().getDecorView(), R.id.tv_order_num) + " "
                + text(form.getWindow().getDecorView(), R.id.tv_date));
        type(form, R.id.et_return_goods_text, "瓷砖胶受潮结块，整袋退回");
        click(form, R.id.tv_submit);
        awaitToast("申请成功！");
        // Sending again replaces the pending request: the count stays at 3 and the first record
        // holds the new reason.
        assertEquals(3, backend.returns("m1001").size());
        assertEquals("瓷砖胶受潮结块，整袋退回", backend.returns("m1001").get(0).getString("returnContent"));
    }

    @Test
    public void refundsConfirmedForAReturnOrderAndAPhoneSalesOrder() {
        MainActivity main = ordersTab();
        click(main, R.id.tv_return_after);
        click(main, R.id.tv_apply_order);
        int returns = R.id.pullToRefreshListView_return_order;
        awaitRows(main, returns, 2);
        assertEquals(Arrays.asList("退货中", "已退货"), statuses(main, returns));
        ListView goods = (ListView) row(main, returns, 1).findViewById(R.id.lv_commodity_list);
        // Rows of the return-order list carry their goods in a nested list, like the order rows.
        assertEquals("内墙乳胶漆 x2", text(goods.getAdapter().getView(0, null, goods), R.id.tv_title) + " "
                + text(goods.getAdapter().getView(0, null, goods), R.id.tv_count));
        // the goods of the first are still on their way back
        clickForToast(row(main, returns, 0), R.id.tv_verify_return_money, "确认失败！");
        clickForToast(row(main, returns, 1), R.id.tv_verify_return_money, "确认成功！");
        // A confirmed refund changes the row status in place, with no reload.
        assertEquals("已退款", text(row(main, returns, 1), R.id.tv_status));
        // Confirming sets both the return record and its order to status 5.
        assertEquals(5, backend.returns("m1001").get(1).getIntValue("status"));
        assertEquals(5, order(backend.orders("m1001"), "D201605060001").getIntValue("orderStatus"));

        click(main, R.id.tv_return_phone_order);
        int phone = R.id.pullToRefreshListView_phone_return_order;
        awaitRows(main, phone, 2);
        assertEquals(Arrays.asList("已退款", "退款中"), statuses(main, phone));
        // A phone-sales order already refunded hides its confirm button.
        assertFalse(shown(row(main, phone, 0), R.id.tv_verify_return_money));
        clickForToast(row(main, phone, 1), R.id.tv_verify_return_money, "确认成功！");
        assertEquals("已退款", text(row(main, phone, 1), R.id.tv_status));
        assertEquals(5, order(backend.orders("m1001"), "D201605130001").getIntValue("orderStatus"));

        // each return tab chosen again tells its list that it was emptied (a tap on the list before the answer
        // is in would throw otherwise)
        for (int[] tab : new int[][]{{R.id.tv_return_phone_order, phone, 2}, {R.id.tv_apply_order, returns, 2},
                {R.id.tv_return_apply, R.id.pullToRefreshListView_return, 3}}) {
            click(main, tab[0]);
            // The ListView's own count must equal its adapter's count at once, before the reload
            // lands; a mismatch would make a tap on the list throw.
            assertEquals(list(main, tab[1]).getAdapter().getCount(), list(main, tab[1]).getCount());
            awaitRows(main, tab[1], tab[2]);
        }
    }
}
