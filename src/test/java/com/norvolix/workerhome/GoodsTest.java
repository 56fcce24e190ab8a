/*
 * Drives the goods screens end to end under Robolectric against the backend inherited from
 * AppTest. Home tiles and home search open the list and search screens. Those screens page, filter
 * and search. Steppers build a total that is posted as the member's cart, visitors are offered
 * membership instead, and the fast-order tab adds package goods to the cart one press at a time.
 * The private helpers start a screen and then wait until its pull-to-refresh list holds an exact
 * number of goods rows, so every assertion after them reads rows the backend has already
 * delivered. Some tests point the HTTPS proxy port at 1 so that the next request fails.
 */
package com.norvolix.workerhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvolix.workerhome.activity.CommodityListActivity;
import com.norvolix.workerhome.activity.JoinMemberActivity;
import com.norvolix.workerhome.activity.MainActivity;
import com.norvolix.workerhome.activity.SearchActivity;
import com.norvolix.workerhome.activity.WebviewActivity;
import com.norvolix.workerhome.activity.XiaoLaBaActivity;
import com.norvolix.workerhome.fragment.FastOrderChildFragment;
import com.norvolix.workerhome.fragment.FastOrderFragment;
import com.norvolix.workerhome.view.EditNumbers;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

/** Home tab, goods lists and search, adding to the cart, and the fast-order tab. */
@Config(qualifiers = "h4000dp")
public class GoodsTest extends AppTest {

    /**
     * Logs in with the given id and type, starts the main screen, and drains the main looper so
     * its startup posts have run before the test reads any view.
     */
    private static MainActivity main(String userId, String userType) {
        login(userId, userType);
        MainActivity main = start(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Opens the goods list of category type (0..5) and waits for its first page. */
    private static CommodityListActivity list(int type, int rows) {
        // The category goes in the type extra, and the component is named explicitly with the
        // app's package.
        CommodityListActivity list = start(CommodityListActivity.class,
                new Intent().putExtra("type", type).setClassName("com.norvolix.workerhome", CommodityListActivity.class.getName()));
        awaitRows(list, rows);
        return list;
    }

    /**
     * Same intent shape as the list helper, aimed at SearchActivity; the type extra selects the
     * category to search in.
     */
    private static SearchActivity search(int type, int rows) {
        SearchActivity search = start(SearchActivity.class,
                new Intent().putExtra("type", type).setClassName("com.norvolix.workerhome", SearchActivity.class.getName()));
        awaitRows(search, rows);
        return search;
    }

    private static ListView listView(Activity activity) {
        // PullToRefreshListView wraps a plain ListView, and rows, adapter and header and footer
        // counts are all read from that inner view.
        return ((PullToRefreshListView) activity.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
    }

    /** Waits until the goods list holds that many rows and is laid out. */
    private static void awaitRows(Activity activity, int rows) {
        await(() -> {
            // The list may not exist yet while the screen is still building, so the check reports
            // false and keeps waiting instead of throwing.
            if (activity.findViewById(R.id.pullToRefreshListView) == null) return false;
            ListView list = listView(activity);
            // Counts goods rows only, because the adapter count includes header and footer views.
            // For example, 22 entries with one header and one footer is 20 rows, so waiting for an
            // exact number also waits out a page that is still being appended.
            return list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows;
        });
        // Runs the looper 50 ms further so the rows just counted are laid out as child views
        // before row() reads them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static View row(Activity activity, int position) {
        ListView list = listView(activity);
        // Only laid-out rows exist as children, and getChildAt counts from the first visible
        // position and past the headers, so position 0 is the first goods row. The tall screen set
        // on the class keeps a whole page of rows on screen.
        return list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
    }

    /**
     * Presses the + button of a stepper. It accepts a goods row, whose stepper is its editNumber
     * child, or a bare EditNumbers as built in stepperMadeInCodeCounts.
     */
    private static void plus(View row) {
        (row instanceof EditNumbers ? row : row.findViewById(R.id.editNumber)).findViewById(R.id.add).performClick();
    }

    /**
     * Returns the backend cart entry for a product id, or null when that product was never added.
     * Callers chain getters on the result, so a missing product fails the test with a
     * NullPointerException.
     */
    private static JSONObject cartRow(List<JSONObject> cart, String productId) {
        for (JSONObject row : cart) {
            if (productId.equals(row.getString("productId"))) return row;
        }
        return null;
    }

    @Test
    public void homeTileOpensItsCategoryWithRowsPicturesAndDetail() {
        MainActivity main = main("m1002", "2");
        click(main, R.id.rl_electricity);
        // Robolectric records started activities instead of launching them, so the intent is
        // checked here and then started by hand.
        Intent intent = awaitStarted(main);
        assertEquals(CommodityListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("type", -1));

        CommodityListActivity list = start(CommodityListActivity.class, intent);
        awaitRows(list, 3);
        assertEquals("电工材料", text(list.getWindow().getDecorView(), R.id.listGood_select));
        View row = row(list, 0);
        assertEquals("单芯铜线", text(row, R.id.goodsName));
        assertEquals("明光 BV2.5 100米 卷", text(row, R.id.goods_property));
        // The member price and the crossed-out list price both show the ￥ sign and two decimals.
        assertEquals("￥241.20", text(row, R.id.price));
        assertEquals("￥268.00", text(row, R.id.fake_price));
        ImageButton picture = (ImageButton) row.findViewById(R.id.goods_image);
        // The picture loads asynchronously, so the click waits until a drawable is set.
        await(() -> picture.getDrawable() != null);

        picture.performClick();
        Intent detail = awaitStarted(list);
        assertEquals(WebviewActivity.class.getName(), detail.getComponent().getClassName());
        // The detail page URL carries the product id p023 and the logged-in user id m1002.
        assertEquals("https://www.mall-service.example/SFJ_M/product/findProductById?key=1&type=2&id=p023&uId=m1002",
                detail.getStringExtra("url"));

        // Choosing another category tile inside the list screen reloads it in place, with a new
        // title and two rows.
        click(list, R.id.rl_wood2);
        awaitRows(list, 2);
        assertEquals("木工材料", text(list, R.id.listGood_select));
        assertEquals("细木工板", text(row(list, 0), R.id.goodsName));
    }

    /** 五金材料 has goods but no sub-categories. */
    @Test
    public void categoryWithoutSubCategoriesListsItsGoods() {
        // The list and search screens share this behaviour, so the same steps run on each,
        // starting from category 0 with a full first page of 20.
        for (Activity screen : new Activity[]{list(0, 20), search(0, 20)}) {
            RadioGroup subCategories = (RadioGroup) screen.findViewById(R.id.radioGroup);
            // Category 0 has two sub-category buttons, and switching to rl_hardware2 must empty
            // the group.
            await(() -> subCategories.getChildCount() == 2);
            click(screen, R.id.rl_hardware2);
            await(() -> subCategories.getChildCount() == 0);
            awaitRows(screen, 2);
            // Opening the sub-category panel when there are none must leave the two rows as they
            // are.
            click(screen, R.id.layout_isshow_left);
            awaitRows(screen, 2);
        }
    }

    @Test
    public void brandAndSubCategoryPanelsFilterTheList() {
        CommodityListActivity list = list(0, 20);
        click(list, R.id.layout_isshow_right);
        ListView brands = (ListView) list.findViewById(R.id.listView_pinpai);
        // The brand panel holds four entries, and position 3 filters the list to five goods whose
        // property text starts with that brand.
        await(() -> brands.getAdapter() != null && brands.getAdapter().getCount() == 4);
        brands.performItemClick(null, 3, 3);
        awaitRows(list, 5);
        for (int i = 0; i < 5; i++) {
            assertTrue(text(row(list, i), R.id.goods_property).startsWith("安澜 "));
        }

        // The left panel shows sub-category radio buttons and a child list of two entries. Picking
        // child 1 loads six rows.
        click(list, R.id.layout_isshow_left);
        RadioGroup subCategories = (RadioGroup) list.findViewById(R.id.radioGroup);
        assertEquals("管材", ((RadioButton) subCategories.getChildAt(0)).getText().toString());
        ListView children = (ListView) list.findViewById(R.id.listView);
        assertEquals(2, children.getAdapter().getCount());
        children.performItemClick(null, 1, 1);
        awaitRows(list, 6);
        assertEquals("PVC排水管", text(row(list, 0), R.id.goodsName));

        // Reopening the panel and checking the second radio button switches the sub-category,
        // which reloads the list to four rows.
        click(list, R.id.layout_isshow_left);
        ((RadioButton) subCategories.getChildAt(1)).performClick();
        awaitRows(list, 4);
        assertEquals("截止阀", text(row(list, 0), R.id.goodsName));
    }

    @Test
    public void pullingUpLoadsTheNextPageUntilNoneIsLeft() {
        CommodityListActivity list = list(0, 20);
        PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.pullToRefreshListView);
        // A drag from 1000 to 0 pulls the list up. The first pull appends the next page (20 rows
        // become 22), and the second finds nothing left and shows the no-more-data toast.
        drag(pull, 1000, 0);
        awaitRows(list, 22);
        drag(pull, 1000, 0);
        awaitToast("无更多数据");
    }

    @Test
    public void failedPullUpIsAskedAgainAndANewSearchStartsAtPageOne() {
        for (Activity screen : new Activity[]{list(0, 20), search(0, 20)}) {
            PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.pullToRefreshListView);
            // With the proxy at port 1 the pull-up request fails. The test waits only for the
            // refresh to end, then restores the backend port, and the next pull must fetch the
            // same page again, giving 22 rows.
            System.setProperty("https.proxyPort", "1");
            drag(pull, 1000, 0);
            await(() -> !pull.isRefreshing());
            System.setProperty("https.proxyPort", String.valueOf(backend.port()));
            drag(pull, 1000, 0);
            awaitRows(screen, 22);
            // A new search must restart paging: PPR yields 12 rows in place of the 22, not 12
            // appended to them.
            click(screen, R.id.serachImageButton);
            type(screen, R.id.serachCondition, "PPR");
            click(screen, R.id.btn_search);
            awaitRows(screen, 12);
        }
    }

    @Test
    public void homeSearchListsGoodsByName() {
        MainActivity main = main("m1002", "2");
        type(main, R.id.serachCondition, "PPR");
        click(main, R.id.ib_search);
        Intent intent = awaitStarted(main);
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        // Home search always opens SearchActivity with type 6 and the typed text as the
        // serachCondition extra.
        assertEquals(6, intent.getIntExtra("type", -1));
        assertEquals("PPR", intent.getStringExtra("serachCondition"));

        SearchActivity search = start(SearchActivity.class, intent);
        awaitRows(search, 12);
        // When opened from home, the search screen shows its search bar at once.
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_search).getVisibility());
        type(search, R.id.serachCondition, "阀");
        click(search, R.id.btn_search);
        awaitRows(search, 4);
        assertEquals("截止阀", text(row(search, 0), R.id.goodsName));
    }

    @Test
    public void emptySearchIsRefused() {
        MainActivity main = main("m1002", "2");
        // A condition of spaces alone counts as empty: it is refused with a toast and no screen is
        // started.
        type(main, R.id.serachCondition, "  ");
        click(main, R.id.ib_search);
        assertEquals("搜索条件不可为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).peekNextStartedActivity());

        CommodityListActivity list = list(1, 3);
        click(list, R.id.serachImageButton);
        // Inside the list screen, an empty search field is refused the same way, and the three
        // rows stay.
        click(list, R.id.btn_search);
        assertEquals("搜索条件不可为空", ShadowToast.getTextOfLatestToast());
        awaitRows(list, 3);
    }

    @Test
    public void chosenQuantitiesGoIntoTheMembersCart() {
        login("m1002", "2");
        CommodityListActivity list = list(0, 20);
        // Two presses on row 0 and one on row 1 make a total of ￥16.96. The backend cart must then
        // hold p001 with num 2 and mid s01, and p002 with num 1.
        plus(row(list, 0));
        plus(row(list, 0));
        plus(row(list, 1));
        assertEquals("￥16.96", text(list.getWindow().getDecorView(), R.id.total_price));
        click(list, R.id.lookUpShoppingCart);
        awaitToast("加入购物车成功");
        // backend.cart reads what the backend stored, so these assertions check the posted
        // request, not just the screen.
        List<JSONObject> cart = backend.cart("m1002");
        assertEquals(2, cart.size());
        assertEquals(2, cartRow(cart, "p001").getIntValue("num"));
        assertEquals("s01", cartRow(cart, "p001").getString("mid"));
        assertEquals(1, cartRow(cart, "p002").getIntValue("num"));
    }

    @Test
    public void nothingChosenIsRefusedBeforeSending() {
        login("m1002", "2");
        CommodityListActivity list = list(0, 20);
        // With no quantity chosen, the cart button is refused on the device, and the cart stays
        // empty.
        click(list, R.id.lookUpShoppingCart);
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.cart("m1002").isEmpty());
    }

    @Test
    public void quantityIsCappedAtStock() {
        login("m1002", "2");
        // Searching 球阀 finds a single product, p020, whose stock is 5.
        SearchActivity search = start(SearchActivity.class, new Intent().putExtra("type", 6).putExtra("serachCondition", "球阀")
                .setClassName("com.norvolix.workerhome", SearchActivity.class.getName()));
        awaitRows(search, 1);
        View row = row(search, 0);
        ((TextView) row.findViewById(R.id.numbers)).setText("9");
        assertEquals("不能超过库存数5", ShadowToast.getTextOfLatestToast());
        assertEquals("5", text(row, R.id.numbers));
        // Clearing toasts proves that the next + press raises the stock toast again by itself.
        ShadowToast.reset();
        plus(row);
        assertEquals("不能超过库存数5", ShadowToast.getTextOfLatestToast());
        // Five units at ￥25.20 make ￥126.00, so the capped press added nothing, and the cart
        // receives num 5.
        assertEquals("￥126.00", text(search.getWindow().getDecorView(), R.id.total_price));
        click(search, R.id.lookUpShoppingCart);
        awaitToast("加入购物车成功");
        assertEquals(5, cartRow(backend.cart("m1002"), "p020").getIntValue("num"));
    }

    @Test
    public void stepperMadeInCodeCounts() {
        // Both constructors that code can call must wire the + button, so one press shows 1.
        for (EditNumbers numbers : new EditNumbers[]{new EditNumbers(RuntimeEnvironment.getApplication()),
                new EditNumbers(RuntimeEnvironment.getApplication(), null, 0)}) {
            plus(numbers);
            assertEquals("1", text(numbers, R.id.numbers));
        }
    }

    @Test
    public void visitorIsOfferedMembershipInsteadOfPricesAndCart() {
        // Logged in with type 3, the member sees the join-member text in place of prices. The list
        // price is hidden, and even the total shows that text after a press.
        login("m1003", "3");
        CommodityListActivity list = list(0, 20);
        assertEquals("加入会员，查看价格", text(row(list, 0), R.id.price));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.fake_price).getVisibility());
        plus(row(list, 0));
        assertEquals("加入会员，查看价格", text(list.getWindow().getDecorView(), R.id.total_price));
        // The cart button opens a dialog instead of sending, its joinMember view starts
        // JoinMemberActivity, and the visitor's cart stays empty.
        click(list, R.id.lookUpShoppingCart);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.joinMember).performClick());
        assertEquals(JoinMemberActivity.class.getName(), awaitStarted(list).getComponent().getClassName());
        assertTrue(backend.cart("m1003").isEmpty());
    }

    @Test
    public void trumpetShowsTheNewestMessageAndOpensIt() {
        MainActivity main = main("m1002", "2");
        TextView laba = (TextView) main.findViewById(R.id.laba_title);
        // The trumpet title fills asynchronously with the newest message title.
        await(() -> "新到一批乳胶漆，会员价更优惠".equals(laba.getText().toString()));
        laba.performClick();
        Intent intent = awaitStarted(main);
        assertEquals(XiaoLaBaActivity.class.getName(), intent.getComponent().getClassName());
        XiaoLaBaActivity xiaolaba = start(XiaoLaBaActivity.class, intent);
        WebView web = (WebView) xiaolaba.findViewById(R.id.web_xiaolaba);
        // XiaoLaBaActivity loads the message body into its WebView as data with a base URL, not by
        // loading a URL.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("内墙乳胶漆到货"));
    }

    @Test
    public void fastOrderPackageAddsEachPressAndAllThenShowsTheCart() {
        MainActivity main = main("m1002", "2");
        // Tab 1 is fast order, which lists two trades. rl_wireman narrows it to one package.
        main.setCurrentItem(1);
        awaitRows(main, 2);
        click(main, R.id.ll_wireman);
        awaitRows(main, 1);
        assertEquals("电工套餐", text(main.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("全屋电路套餐", text(row(main, 0), R.id.tv_title));
        // ListView positions count the header, so position 1 is the first package. Clicking it
        // swaps in FastOrderChildFragment with three goods rows.
        listView(main).performItemClick(row(main, 0), 1, 1);
        awaitRows(main, 3);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.layout_content) instanceof FastOrderChildFragment);

        // In a package, each + press is sent to the cart at once, so p023 goes from num 1 to num
        // 2.
        plus(row(main, 0));
        awaitToast("添加购物车成功");
        assertEquals(1, cartRow(backend.cart("m1002"), "p023").getIntValue("num"));
        // Toasts are reset so that awaiting the success toast again proves the second press was
        // answered.
        ShadowToast.reset();
        plus(row(main, 0));
        awaitToast("添加购物车成功");
        assertEquals(2, cartRow(backend.cart("m1002"), "p023").getIntValue("num"));

        // tv_add_shopCar switches the bottom bar to the cart tab, id 3. Afterwards the cart still
        // holds only p023 with num 2.
        click(main, R.id.tv_add_shopCar);
        await(() -> main.rag_bottom.getCheckedRadioButtonId() == 3);
        assertEquals(1, backend.cart("m1002").size());
        assertEquals(2, cartRow(backend.cart("m1002"), "p023").getIntValue("num"));
    }

    @Test
    public void fastOrderPressPastStockIsRefusedAndBackReturnsToTrades() {
        MainActivity main = main("m1002", "2");
        main.setCurrentItem(1);
        awaitRows(main, 2);
        click(main, R.id.ll_wireman);
        awaitRows(main, 1);
        listView(main).performItemClick(row(main, 0), 1, 1);
        awaitRows(main, 3);
        // Row 2 (p025) accepts one press. The second is refused by the backend with the failure
        // toast, and num stays 1.
        plus(row(main, 2));
        awaitToast("添加购物车成功");
        plus(row(main, 2));
        awaitToast("添加购物车失败");
        assertEquals(1, cartRow(backend.cart("m1002"), "p025").getIntValue("num"));

        // goBack returns from the package goods to FastOrderFragment. Idling lets the fragment
        // transaction run before the check.
        click(main, R.id.goBack);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.layout_content) instanceof FastOrderFragment);
    }

    /** 油漆工 has 11 packages: two pages of 10. */
    @Test
    public void tradePackagesPageToTheEndAfterATradeChangeARefreshAndAFailure() {
        MainActivity main = main("m1002", "2");
        main.setCurrentItem(1);
        awaitRows(main, 2);
        PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.pullToRefreshListView);
        // A pull-up before any trade is chosen must simply end.
        drag(pull, 1000, 0);
        await(() -> !pull.isRefreshing());
        click(main, R.id.ll_decorator);
        // The decorator trade then pages 10, then 11. A drag from 0 to 1000 is a pull-down refresh
        // that resets to the first page of 10, and paging again reaches 11.
        awaitRows(main, 10);
        drag(pull, 1000, 0);
        awaitRows(main, 11);
        drag(pull, 0, 1000);
        awaitRows(main, 10);
        drag(pull, 1000, 0);
        awaitRows(main, 11);

        // The proxy is left at port 1, and the failing refresh must still end and close its
        // loading dialog.
        System.setProperty("https.proxyPort", "1");
        drag(pull, 0, 1000);
        await(() -> !pull.isRefreshing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void packageGoodsPullUpAddsNoCopiesAndSurviveRecreation() {
        login("m1002", "2");
        // Built through a controller so that the same activity can be recreated at the end.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.setCurrentItem(1);
        awaitRows(main, 2);
        // The first package here has four goods. Pulling up must not append copies, so the count
        // is still 4 afterwards.
        listView(main).performItemClick(row(main, 0), 1, 1);
        awaitRows(main, 4);
        PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.pullToRefreshListView);
        drag(pull, 1000, 0);
        await(() -> !pull.isRefreshing());
        awaitRows(main, 4);
        // Recreating the activity while the package goods are showing must not throw once the
        // looper has run.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
