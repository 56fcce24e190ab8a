/*
 * Drives the cart tab of MainActivity, FirmOrderActivity and SelectCouponActivity against the
 * Backend. Tests seed carts and products directly, then read the Backend's carts, orders and
 * favourites afterwards. Rows are reached by their position in the expandable list through row(),
 * and clicks on rows are followed by settle() so that posted work runs; the tall screen qualifier
 * keeps the rows laid out so row() can find them. Checkout is tested by catching the intent the
 * cart starts and starting the order screen with it. Consignee and coupon results are fed back
 * through receiveResult. The last test checks SwipeExpandableItemMangerImpl on its own, with a
 * minimal adapter and hand-built rows.
 */
package com.norvolix.workerhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.byl.datepicker.wheelview.WheelView;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.norvolix.workerhome.activity.AddConsigneeActivity;
import com.norvolix.workerhome.activity.FirmOrderActivity;
import com.norvolix.workerhome.activity.JoinMemberActivity;
import com.norvolix.workerhome.activity.MainActivity;
import com.norvolix.workerhome.activity.SelectCouponActivity;
import com.norvolix.workerhome.activity.WebviewActivity;
import com.norvolix.workerhome.bean.FirmOrderBean;
import com.norvolix.workerhome.intef.SwipeAdapterInterface;
import com.norvolix.workerhome.intef.SwipeExpandableItemMangerImpl;
import com.norvolix.workerhome.view.SwipeLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The cart tab, checkout, the order screen with its date picker, and coupons. */
@Config(qualifiers = "h4000dp")
public class CartTest extends AppTest {

    /**
     * Advances the main looper's clock by 50 ms and runs whatever falls due, enough for posted UI
     * work and short delayed posts.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The expandable list of the cart tab, the order screen or the coupon choice. */
    private static ExpandableListView list(Activity activity) {
        // The coupon screen keeps its list under coupon_list and the other screens under
        // expandListView. A pull-to-refresh wrapper is unwrapped to its inner list.
        View view = activity.findViewById(activity instanceof SelectCouponActivity ? R.id.coupon_list : R.id.expandListView);
        return view instanceof PullToRefreshExpandableListView ? ((PullToRefreshExpandableListView) view).getRefreshableView()
                : (ExpandableListView) view;
    }

    private static void awaitGroups(Activity activity, int groups) {
        // The list and its adapter may not exist until the first answer arrives, so both are
        // null-checked on every poll.
        await(() -> list(activity) != null && list(activity).getExpandableListAdapter() != null
                && list(activity).getExpandableListAdapter().getGroupCount() == groups);
        settle();
    }

    /** The member's cart tab, once it shows that many merchants. */
    private static MainActivity cart(String userId, String userType, int groups) {
        login(userId, userType);
        MainActivity main = start(MainActivity.class);
        main.setCurrentItem(3);
        awaitGroups(main, groups);
        return main;
    }

    /** The laid-out row of a merchant (child -1) or of one of its items. */
    private static View row(Activity activity, int group, int child) {
        ExpandableListView list = list(activity);
        // Child −1 asks for the merchant's group row; any other value asks for that child's packed
        // position. The flat position minus the first visible one is the row's index among the
        // list's laid-out children, so the row must be on screen.
        long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child);
        return list.getChildAt(list.getFlatListPosition(packed) - list.getFirstVisiblePosition());
    }

    private static void click(Activity activity, int group, int child, int id) {
        row(activity, group, child).findViewById(id).performClick();
        settle();
    }

    private static String total(Activity activity) {
        return text(activity.getWindow().getDecorView(), R.id.total_price);
    }

    /** Selects the whole cart and checks out; returns the order screen that opens. */
    private FirmOrderActivity checkout(MainActivity main) {
        // Checking everything and pressing clear, the checkout button, makes the cart start the
        // order screen. The caught intent is then replayed into a new FirmOrderActivity.
        click(main, R.id.check_all);
        click(main, R.id.clear);
        return start(FirmOrderActivity.class, awaitStarted(main));
    }

    /** Opens the consignee form and hands back what it returns on 保存. */
    private static void fillConsignee(FirmOrderActivity order) {
        click(order, R.id.rl_add_consignee);
        Intent form = shadowOf(order).getNextStartedActivity();
        assertEquals(AddConsigneeActivity.class.getName(), form.getComponent().getClassName());
        // Result code 0 is passed, and the screen still takes the extras, as the asserts that
        // follow show. The reverse contact is left empty.
        shadowOf(order).receiveResult(form, 0, new Intent().putExtra("shengFen", place("110000", "北京市"))
                .putExtra("chengShi", place("110100", "北京市")).putExtra("diQu", place("110105", "朝阳区"))
                .putExtra("consigneeName", "赵收货").putExtra("consigneePhoneText", "13600000001")
                .putExtra("consigneeDetailAddress", "和平路1号").putExtra("ownerName", "钱业主")
                .putExtra("ownerPhone", "13600000002").putExtra("reverseName", "").putExtra("reversePhone", ""));
        settle();
    }

    /** Opens a merchant's delivery-date picker, turns each wheel (year, month, day) to a row and completes. */
    private static String chooseDate(FirmOrderActivity order, int group, int row) {
        // The last child of a merchant's group is its footer row, which holds the delivery time,
        // coupon and buyer message fields.
        int footer = list(order).getExpandableListAdapter().getChildrenCount(group) - 1;
        click(order, group, footer, R.id.distribution_time);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The same row index goes to all three wheels. Values such as 999 and −999 reach past
        // either end of each wheel.
        for (int id : new int[] {R.id.year, R.id.month, R.id.day}) {
            ((WheelView) dialog.findViewById(id)).setCurrentItem(row);
        }
        assertTrue(dialog.findViewById(R.id.complete).performClick());
        settle();
        // Returns the date text the footer shows once the dialog has completed.
        return text(row(order, group, footer), R.id.distribution_time);
    }

    @Test
    public void cartShowsMerchantsWithTheirGoodsAndTotalsTheSelected() {
        // Merchant 0 gets p001 x2. Merchant 1 gets p019 and p030, and p030, given productStatus 0,
        // shows as off sale.
        backend.putInCart("m1002", "p001", 2);
        backend.putInCart("m1002", "p019", 1);
        backend.putInCart("m1002", "p030", 1);
        backend.product("p030").put("productStatus", 0);
        MainActivity main = cart("m1002", "2", 2);

        View shop = row(main, 0, -1);
        assertEquals("城北建材店", text(shop, R.id.shopping_name));
        // The self-support mark shows for the first merchant and is gone for the second.
        assertEquals(View.VISIBLE, shop.findViewById(R.id.self_support).getVisibility());
        assertEquals(View.GONE, row(main, 1, -1).findViewById(R.id.self_support).getVisibility());
        View item = row(main, 0, 0);
        // p001's row is read as one string: name, property, price, crossed-out price, quantity and
        // unit.
        assertEquals("PPR给水管 dn20 4米 根 ￥5.85 ￥6.50 x2 单位:根", text(item, R.id.goodsName) + " " + text(item, R.id.goods_property)
                + " " + text(item, R.id.price) + " " + text(item, R.id.fake_price) + " " + text(item, R.id.goods_numbers)
                + " " + text(item, R.id.shopper_unit));
        View offSale = row(main, 1, 1);
        assertEquals("活动扳手", text(offSale, R.id.goodsName));
        assertEquals(View.VISIBLE, offSale.findViewById(R.id.tvUndercarriage).getVisibility());
        // The off-sale item shows its label and hides its check box, so it cannot be selected.
        assertEquals(View.INVISIBLE, offSale.findViewById(R.id.checkBox).getVisibility());
        assertEquals("￥0.00", total(main));

        // Selecting p001 at 5.85 x2 gives 11.70. Selecting all of merchant 1 adds 31.50 to reach
        // 43.20, the same as p019 alone, so p030 adds nothing.
        click(main, 0, 0, R.id.checkBox);
        assertEquals("￥11.70", total(main));
        click(main, 1, -1, R.id.check_all_child);
        assertEquals("￥43.20", total(main));

        // pulling down reloads what the cart holds now
        backend.putInCart("m1002", "p003", 1);
        // Drags from y 0 to 1000 over the pull view. Afterwards merchant 0 holds p001 and p003,
        // and the selection is gone, so the total is back to 0.00.
        drag(main.findViewById(R.id.expandListView), 0, 1000);
        await(() -> list(main).getExpandableListAdapter().getChildrenCount(0) == 2);
        settle();
        assertEquals("￥0.00", total(main));
    }

    @Test
    public void editedQuantitiesAreSavedOnDoneAllOrNone() {
        // p001 and p025 belong to different merchants, one line each.
        backend.putInCart("m1002", "p001", 2);
        backend.putInCart("m1002", "p025", 1);
        MainActivity main = cart("m1002", "2", 2);
        click(main, R.id.is_edit);
        assertEquals("完成", text(main.getWindow().getDecorView(), R.id.is_edit));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_edit).getVisibility());
        // Both items get +1 and Done is pressed. The save is refused as a whole: even p001's +1 is
        // not stored, and it stays at 2 in the Backend.
        click(main, 0, 0, R.id.add);
        click(main, 1, 0, R.id.add);
        click(main, R.id.is_edit);
        awaitToast("编辑失败");
        assertEquals(2, backend.cart("m1002").get(0).getIntValue("num"));

        // Edit again and take p025 back down by one. This time Done succeeds: p001's earlier +1,
        // still held by its row, is saved as 3, and p025 is back at 1.
        click(main, R.id.is_edit);
        click(main, 1, 0, R.id.reduce);
        click(main, R.id.is_edit);
        awaitToast("编辑成功");
        assertEquals(3, backend.cart("m1002").get(0).getIntValue("num"));
        assertEquals(1, backend.cart("m1002").get(1).getIntValue("num"));
    }

    @Test
    public void deletesAnOffSaleItemAndTheSelectedOnes() {
        backend.putInCart("m1002", "p001", 2);
        backend.putInCart("m1002", "p003", 1);
        backend.putInCart("m1002", "p030", 1);
        backend.product("p030").put("productStatus", 0);
        MainActivity main = cart("m1002", "2", 2);
        // The off-sale p030 has its own delete icon. Deleting it empties merchant 1, so that group
        // disappears and two cart lines remain.
        click(main, 1, 0, R.id.garbage_can);
        awaitToast("删除成功");
        settle();
        assertEquals(1, list(main).getExpandableListAdapter().getGroupCount());
        assertEquals(2, backend.cart("m1002").size());

        ShadowToast.reset();
        // In edit mode the selected p001 is deleted. p003 is left and then fills row 0.
        click(main, R.id.is_edit);
        click(main, 0, 0, R.id.checkBox);
        click(main, R.id.delete);
        awaitToast("删除成功");
        assertEquals("p003", backend.cart("m1002").get(0).getString("productId"));
        assertEquals(1, backend.cart("m1002").size());
        settle();
        assertEquals("PPR给水管 dn25 4米 根", text(row(main, 0, 0), R.id.goodsName) + " " + text(row(main, 0, 0), R.id.goods_property));
    }

    @Test
    public void selectedGoodsBecomeFavourites() {
        backend.putInCart("m1002", "p001", 2);
        backend.putInCart("m1002", "p003", 1);
        backend.putInCart("m1002", "p019", 1);
        MainActivity main = cart("m1002", "2", 2);
        click(main, R.id.is_edit);
        // Selecting merchant 0 takes p001 and p003. Collecting adds both to favourites and keeps
        // all three lines in the cart.
        click(main, 0, -1, R.id.check_all_child);
        click(main, R.id.collect);
        awaitToast("收藏成功");
        assertEquals(new HashSet<String>(Arrays.asList("p001", "p003")), backend.favourites("m1002"));
        assertEquals(3, backend.cart("m1002").size());
    }

    @Test
    public void shopCouponsAreClaimedOnceEach() {
        backend.putInCart("m1002", "p001", 1);
        backend.putInCart("m1002", "p019", 1);
        MainActivity main = cart("m1002", "2", 2);
        // The same coupon is claimed twice: the first claim succeeds and the second fails.
        for (String expected : new String[] {"领取成功", "领取失败"}) {
            ShadowToast.reset();
            // Kept so that the wait below ends only on a dialog newer than the one the last round
            // closed.
            AlertDialog previous = ShadowAlertDialog.getLatestAlertDialog();
            click(main, 0, -1, R.id.get_ticket);
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != previous);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("城北建材店", ((TextView) dialog.findViewById(R.id.shopTitle)).getText().toString());
            ListView coupons = (ListView) dialog.findViewById(R.id.coupon_list);
            // Merchant 0 offers four coupons: row 2 is a discount rate and row 3 a fixed amount.
            assertEquals(4, coupons.getAdapter().getCount());
            View discount = coupons.getAdapter().getView(2, null, coupons);
            assertEquals("9.5折 订单满100使用", text(discount, R.id.parValue) + " " + text(discount, R.id.condition));
            View coupon = coupons.getAdapter().getView(3, null, coupons);
            assertEquals("￥20 订单满200使用", text(coupon, R.id.parValue) + " " + text(coupon, R.id.condition));
            coupon.findViewById(R.id.receiveButton).performClick();
            awaitToast(expected);
            // After a successful claim the button is disabled. After the failed second claim it
            // stays enabled.
            assertEquals(expected.equals("领取失败"), coupon.findViewById(R.id.receiveButton).isEnabled());
            assertTrue(dialog.findViewById(R.id.close).performClick());
        }

        // Merchant 1 has no coupons, so a toast shows instead of a dialog.
        click(main, 1, -1, R.id.get_ticket);
        awaitToast("暂无优惠券");
    }

    @Test
    public void checkoutOpensTheOrderWithTheSelectedGoods() {
        backend.putInCart("m1002", "p001", 2);
        backend.putInCart("m1002", "p003", 1);
        backend.putInCart("m1002", "p019", 1);
        MainActivity main = cart("m1002", "2", 2);
        // p001 and all of merchant 1 (p019) are selected, and p003 is left out.
        click(main, 0, 0, R.id.checkBox);
        click(main, 1, -1, R.id.check_all_child);
        click(main, R.id.clear);
        Intent intent = awaitStarted(main);
        assertEquals(FirmOrderActivity.class.getName(), intent.getComponent().getClassName());
        // price is 11.70 + 31.50 = 43.20. num counts the two selected lines, not the three pieces.
        assertEquals(43.2, intent.getDoubleExtra("price", 0), 1e-9);
        assertEquals(2, intent.getIntExtra("num", 0));
        FirmOrderBean bean = (FirmOrderBean) intent.getSerializableExtra("data");
        // The order data keeps only the selected goods, merchant by merchant: s01 with p001 alone
        // and s02 with p019.
        assertEquals("s01 p001 s02 p019", bean.getResult().get(0).getMid() + " " + bean.getResult().get(0).getDetailList().get(0).getProductId()
                + " " + bean.getResult().get(1).getMid() + " " + bean.getResult().get(1).getDetailList().get(0).getProductId());
        assertEquals(1, bean.getResult().get(0).getDetailList().size());

        FirmOrderActivity order = start(FirmOrderActivity.class, intent);
        settle();
        assertEquals("2 ￥43.20", text(order.getWindow().getDecorView(), R.id.total_num) + " " + total(order));
        assertEquals("城北建材店", text(row(order, 0, -1), R.id.shopping_name));
        assertEquals("截止阀 x1", text(row(order, 1, 0), R.id.goodsName) + " " + text(row(order, 1, 0), R.id.goods_numbers));
    }

    @Test
    public void checkoutRefusesVisitorsCompaniesAndShortStock() {
        // A visitor (type 3) with an empty cart gets a dialog at checkout whose join button opens
        // JoinMemberActivity.
        MainActivity visitor = cart("m1003", "3", 0);
        click(visitor, R.id.clear);
        Dialog join = ShadowDialog.getLatestDialog();
        assertTrue(join.findViewById(R.id.joinMember).performClick());
        assertEquals(JoinMemberActivity.class.getName(), awaitStarted(visitor).getComponent().getClassName());

        backend.putInCart("m1001", "p001", 1);
        // The refusal for type 1 is read right after the click, without idling the looper. The
        // short-stock case below is read the same way.
        MainActivity company = cart("m1001", "1", 1);
        click(company, R.id.check_all);
        click(company, R.id.clear);
        assertEquals("装修公司暂未开放下单功能哦!", ShadowToast.getTextOfLatestToast());

        // p020 asks for 5 while its stock is 4. The toast names that product, and no screen
        // starts.
        backend.putInCart("m1002", "p019", 3);
        backend.putInCart("m1002", "p020", 5);
        backend.product("p020").put("stock", 4);
        MainActivity member = cart("m1002", "2", 1);
        click(member, R.id.check_all);
        click(member, R.id.clear);
        assertEquals("球阀(铜)库存不足", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(member).peekNextStartedActivity() == null);
    }

    @Test
    public void deliveryDateLiesBetweenTomorrowAndAYearAhead() {
        backend.putInCart("m1002", "p001", 1);
        FirmOrderActivity order = checkout(cart("m1002", "2", 1));
        // Turning every wheel far past its end gives one year from today; turning it far before
        // its start gives tomorrow.
        assertEquals(LocalDate.now().plusYears(1).toString(), chooseDate(order, 0, 999));
        assertEquals(LocalDate.now().plusDays(1).toString(), chooseDate(order, 0, -999));
    }

    @Test
    public void confirmedOrderIsMadePerMerchantAndOpensPayment() {
        backend.putInCart("m1002", "p001", 2);
        backend.putInCart("m1002", "p019", 1);
        backend.putInCart("m1002", "p023", 1);
        FirmOrderActivity order = checkout(cart("m1002", "2", 2));
        // Submitting before the consignee form is filled in is refused.
        click(order, R.id.clear);
        assertEquals("收货人信息和业主信息不可为空", ShadowToast.getTextOfLatestToast());
        fillConsignee(order);
        assertEquals("赵收货 北京市 北京市 朝阳区 和平路1号 钱业主", text(order.getWindow().getDecorView(), R.id.consigneeName) + " "
                + text(order.getWindow().getDecorView(), R.id.consigneeDetailAddress) + " " + text(order.getWindow().getDecorView(), R.id.owner_name));
        // Only merchant 0's date is set, so the next submit is refused for merchant 1's missing
        // date.
        String date = chooseDate(order, 0, 0);
        click(order, R.id.clear);
        assertEquals("配送时间不可为空", ShadowToast.getTextOfLatestToast());
        chooseDate(order, 1, 1);
        ((TextView) row(order, 0, 1).findViewById(R.id.buyerMsg)).setText("上午送到");
        click(order, R.id.clear);

        Intent pay = awaitStarted(order);
        assertEquals(WebviewActivity.class.getName(), pay.getComponent().getClassName());
        // One order is made per merchant. The first is s01 with status 0 at 11.70; the second
        // holds p019 and p023.
        List<JSONObject> orders = backend.orders("m1002");
        assertEquals(2, orders.size());
        JSONObject first = orders.get(0);
        assertEquals("s01 0 北京市朝阳区和平路1号 " + date + " 上午送到 11.70", first.getString("mid") + " " + first.get("orderStatus") + " "
                + first.get("provinceName") + first.get("areaName") + first.get("address") + " " + first.get("expectSendTime") + " "
                + first.get("buyerMsg") + " " + first.get("realPrice"));
        assertEquals(2, orders.get(1).getJSONArray("detailList").size());
        // The payment address carries the total of both orders, 284.40, the pay number, and both
        // order numbers joined by a comma.
        assertTrue(pay.getStringExtra("url"), pay.getStringExtra("url").startsWith("https://www.shop.example/SFJ_M/order/gotoPay?key=1&type=2&uid=m1002"));
        assertTrue(pay.getStringExtra("url").contains("&totalPrice=284.40&payOrderNum=" + first.get("payOrderNum") + "&orderNumber="
                + first.get("mOrderNumber") + "," + orders.get(1).get("mOrderNumber")));
        // Placing the order empties the cart, takes 2 off p001's stock to leave 198, and finishes
        // the order screen.
        assertTrue(backend.cart("m1002").isEmpty());
        assertEquals(198, backend.product("p001").getIntValue("stock"));
        assertTrue(order.isFinishing());
    }

    @Test
    public void orderIsRefusedWhenStockRanShort() {
        backend.putInCart("m1002", "p020", 5);
        FirmOrderActivity order = checkout(cart("m1002", "2", 1));
        fillConsignee(order);
        chooseDate(order, 0, 0);
        // Stock is cut after the order screen has opened, so the refusal comes at submit. No order
        // is stored, and the cart keeps its line.
        backend.product("p020").put("stock", 4);
        click(order, R.id.clear);
        awaitToast("该订单中有商品库存不足，下单失败!");
        assertTrue(backend.orders("m1002").isEmpty());
        assertEquals(1, backend.cart("m1002").size());
    }

    @Test
    public void chosenCouponTakesItsShareOffTheOrder() {
        backend.putInCart("m1002", "p001", 10);
        FirmOrderActivity order = checkout(cart("m1002", "2", 1));
        // codition carries the merchant's goods sum: 10 x 5.85 = 58.5.
        click(order, 0, 1, R.id.couponList);
        Intent intent = shadowOf(order).getNextStartedActivity();
        assertEquals(58.5, intent.getDoubleExtra("codition", 0), 1e-9);
        SelectCouponActivity select = start(SelectCouponActivity.class, intent);
        awaitGroups(select, 1);
        assertEquals("满50减5 满50减 ￥ 5", text(row(select, 0, 0), R.id.tvHuodong) + " " + text(row(select, 0, 0), R.id.condition)
                + " " + text(row(select, 0, 0), R.id.parValue));
        // Checking the second coupon unchecks the first, so only one coupon per merchant stays
        // chosen.
        click(select, 0, 0, R.id.receiveButton);
        click(select, 0, 1, R.id.receiveButton);
        assertFalse(((CheckBox) row(select, 0, 0).findViewById(R.id.receiveButton)).isChecked());
        click(select, R.id.goBack);
        // goBack sets the coupon screen's result, which is handed to the order screen by hand.
        shadowOf(order).receiveResult(intent, 0, shadowOf(select).getResultIntent());
        settle();
        assertEquals("满30减3", text(row(order, 0, 1), R.id.couponList));

        fillConsignee(order);
        chooseDate(order, 0, 0);
        click(order, R.id.clear);
        String url = awaitStarted(order).getStringExtra("url");
        // The chosen coupon takes 3 off, so 58.50 − 3.00 = 55.50. The stored order lists coupon
        // cp02.
        assertTrue(url, url.contains("&totalPrice=55.50&") && url.contains("&yHPrice=3.0&"));
        assertEquals("[\"cp02\"]", backend.orders("m1002").get(0).getString("coupons"));
    }

    /**
     * A minimal adapter: two groups of one child each, views returned as given. Every row's swipe
     * layout is looked up under layout_content, the id swipeRow() gives its rows.
     */
    static class SwipeAdapter extends BaseExpandableListAdapter implements SwipeAdapterInterface {
        public int getSwipeLayoutResourceId(int group, int child) { return R.id.layout_content; }
        public int getGroupCount() { return 2; }
        public int getChildrenCount(int group) { return 1; }
        public Object getGroup(int group) { return null; }
        public Object getChild(int group, int child) { return null; }
        public long getGroupId(int group) { return group; }
        public long getChildId(int group, int child) { return child; }
        public boolean hasStableIds() { return false; }
        public View getGroupView(int group, boolean expanded, View view, ViewGroup parent) { return view; }
        public View getChildView(int group, int child, boolean last, View view, ViewGroup parent) { return view; }
        public boolean isChildSelectable(int group, int child) { return false; }
    }

    /** Lays a swipe row out again and gives its surface's offset: -40 open, 0 closed. */
    private static float relayout(SwipeLayout row) {
        // measure(0, 0) passes unspecified specs, followed by a 100 x 10 layout. Child 1, the
        // surface, is then read for its translation.
        row.requestLayout();
        row.measure(0, 0);
        row.layout(0, 0, 100, 10);
        return row.getChildAt(1).getTranslationX();
    }

    /** A row of the swipe adapter: a 40 px button under a 100 px surface. */
    private static SwipeLayout swipeRow() {
        SwipeLayout row = new SwipeLayout(RuntimeEnvironment.getApplication());
        row.setId(R.id.layout_content);
        // Child 0 is the 40 px button underneath; child 1 is the 100 px surface over it.
        row.addView(new View(row.getContext()), new FrameLayout.LayoutParams(40, 10));
        row.addView(new View(row.getContext()), new FrameLayout.LayoutParams(100, 10));
        relayout(row);
        return row;
    }

    @Test
    public void swipedRowsStayOpenForTheirPositionsOnly() {
        SwipeExpandableItemMangerImpl manager = new SwipeExpandableItemMangerImpl(new SwipeAdapter());
        SwipeLayout first = swipeRow(), second = swipeRow();
        // Bound to group 0, child 0 and opened, the surface moves 40 px to the left.
        manager.initialize(first, 0, 0);
        first.open(false, true);
        assertEquals(-40, relayout(first), 0);

        manager.setMode(SwipeExpandableItemMangerImpl.Mode.Multiple);
        manager.initialize(first, 1, 0); // the row view is reused for another position
        first.open(false, true);
        // second is bound to position (0, 0), which first held open before it was rebound. second
        // comes up closed, while first keeps its open state for (1, 0).
        manager.initialize(second, 0, 0);
        assertEquals(0, relayout(second), 0);
        assertEquals(-40, relayout(first), 0);
    }
}
