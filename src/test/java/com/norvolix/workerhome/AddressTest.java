/*
 * Robolectric tests for the consignee form, the address book and the add and edit address screens.
 * They turn the region WheelViews by index, follow the intents the screens start or return, and
 * check the texts shown, the extras returned and the toasts from save and delete requests. Which
 * rows a member's book holds depends on who is logged in, so most tests start with login.
 */
package com.norvolix.workerhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.byl.datepicker.wheelview.WheelView;
import com.norvolix.workerhome.activity.AddConsigneeActivity;
import com.norvolix.workerhome.activity.Add_Address_Activity;
import com.norvolix.workerhome.activity.Edit_Address_Activity;
import com.norvolix.workerhome.activity.My_Consignee_Activity;
import com.norvolix.workerhome.bean.AddressBean;
import com.norvolix.workerhome.bean.LocationBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AddressTest extends AppTest {

    /** The text in the middle (current) row of a wheel, "" while it has no items. */
    private static String shown(Activity activity, int wheelId) {
        WheelView wheel = (WheelView) activity.findViewById(wheelId);
        // (count - 1) / 2 picks the centre row: five visible rows give child 2. With no rows it is
        // (0 - 1) / 2 = 0 in Java, getChildAt returns null, and the method returns "".
        View row = wheel.getChildAt((wheel.getChildCount() - 1) / 2);
        return row instanceof TextView ? ((TextView) row).getText().toString() : "";
    }

    /** Opens the region wheels, turns them to the given rows and confirms. */
    private static void chooseRegion(Activity activity, int province, int city, int district) {
        click(activity, R.id.tv_province);
        // Waiting for the first province means the region data has arrived and the wheels are
        // filled.
        await(() -> shown(activity, R.id.id_province).equals("北京市"));
        ((WheelView) activity.findViewById(R.id.id_province)).setCurrentItem(province);
        ((WheelView) activity.findViewById(R.id.id_city)).setCurrentItem(city);
        ((WheelView) activity.findViewById(R.id.id_district)).setCurrentItem(district);
        // The three wheels were set from the top down, since each lists the children of the row
        // above it; confirming copies the current rows into the form.
        click(activity, R.id.btn_confirm);
    }

    /** Opens the region wheels, waits for them to be turned back to the first province, and cancels. */
    private static void cancelRegion(Activity activity) {
        click(activity, R.id.tv_province);
        await(() -> shown(activity, R.id.id_province).equals("北京市"));
        // Cancel closes the wheels without changing the region the form shows.
        click(activity, R.id.btn_concel);
    }

    private static void fillConsignee(Activity activity, String phone, String ownerPhone) {
        // Leaves the reserve name and phone as they were.
        type(activity, R.id.consigneeName, "赵收货");
        type(activity, R.id.consigneePhone, phone);
        type(activity, R.id.detailAddress, "和平路1号");
        type(activity, R.id.ownerNameEdit, "钱业主");
        type(activity, R.id.ownerPhoneEdit, ownerPhone);
    }

    private static ListView awaitList(Activity activity, int rows) {
        ListView list = (ListView) activity.findViewById(R.id.lv_listview);
        // The list fills after its request returns, so tests wait for the exact row count.
        await(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    private static View row(ListView list, int position) {
        // Builds a detached row with no recycled view; performClick on it still runs the adapter's
        // listeners.
        return list.getAdapter().getView(position, null, list);
    }

    private static void fillAddress(Activity activity) {
        type(activity, R.id.et_name, "周师傅");
        type(activity, R.id.et_tel_number, "13600000001");
        type(activity, R.id.et_address, "东风路9号");
        type(activity, R.id.et_yezhu_name, "吴业主");
        type(activity, R.id.et_yezhu_tel_number, "13600000002");
    }

    /** The extras FirmOrderActivity puts when it opens the form again. */
    private static Intent reopened() {
        // Every field is filled, so the form opens with a complete region and nothing should fail
        // on save.
        return new Intent().putExtra("type", 0)
                .putExtra("shengFen", place("110000", "北京市")).putExtra("chengShi", place("110100", "北京市"))
                .putExtra("diQu", place("110105", "朝阳区")).putExtra("consigneeID", "a1")
                .putExtra("consigneeName", "王建国").putExtra("consigneePhoneText", "13800000001")
                .putExtra("consigneeDetailAddress", "建国路88号工地").putExtra("reserveName", "老王")
                .putExtra("reversePhone", "13700000001").putExtra("ownerName", "陈业主").putExtra("ownerPhone", "13900000011");
    }

    @Test
    public void consigneeFormShowsWhatTheOrderHoldsAndReturnsTheNewConsignee() {
        AddConsigneeActivity activity = start(AddConsigneeActivity.class, reopened());
        assertEquals("王建国", text(activity, R.id.consigneeName));
        assertEquals("老王", text(activity, R.id.reserveNameEdit));
        assertEquals("朝阳区", text(activity, R.id.tv_county));

        // the wheels cascade: a province shows its cities, a city its districts
        click(activity, R.id.tv_citys);
        await(() -> shown(activity, R.id.id_province).equals("北京市"));
        ((WheelView) activity.findViewById(R.id.id_province)).setCurrentItem(2);
        // Province row 2 is 山东省, and its first city, 济南市, now shows in the city wheel.
        assertEquals("济南市", shown(activity, R.id.id_city));
        ((WheelView) activity.findViewById(R.id.id_city)).setCurrentItem(1);
        // City row 1 is 青岛市, and its first district now shows.
        assertEquals("市南区", shown(activity, R.id.id_district));
        ((WheelView) activity.findViewById(R.id.id_district)).setCurrentItem(2);
        click(activity, R.id.btn_confirm);
        // District row 2 gives 黄岛区, and confirming writes all three names into the form.
        assertEquals("山东省 青岛市 黄岛区", text(activity, R.id.tv_province) + " " + text(activity, R.id.tv_citys) + " " + text(activity, R.id.tv_county));
        type(activity, R.id.consigneeName, "赵收货");
        // Only the consignee name was typed again; everything else comes back unchanged apart from
        // the region.
        click(activity, R.id.save);

        assertTrue(activity.isFinishing());
        Intent data = shadowOf(activity).getResultIntent();
        LocationBean province = (LocationBean) data.getSerializableExtra("shengFen");
        LocationBean city = (LocationBean) data.getSerializableExtra("chengShi");
        LocationBean area = (LocationBean) data.getSerializableExtra("diQu");
        // The returned beans carry both the code and the name of each chosen level.
        assertEquals("370000 山东省 370200 青岛市 370211 黄岛区", province.getId() + " " + province.getName() + " "
                + city.getId() + " " + city.getName() + " " + area.getId() + " " + area.getName());
        assertEquals("a1", data.getStringExtra("consigneeID"));
        assertEquals("赵收货", data.getStringExtra("consigneeName"));
        assertEquals("13800000001", data.getStringExtra("consigneePhoneText"));
        assertEquals("建国路88号工地", data.getStringExtra("consigneeDetailAddress"));
        assertEquals("老王", data.getStringExtra("reverseName"));
        assertEquals("13700000001", data.getStringExtra("reversePhone"));
        assertEquals("陈业主", data.getStringExtra("ownerName"));
        assertEquals("13900000011", data.getStringExtra("ownerPhone"));
    }

    @Test
    public void consigneeFormReopenedKeepsTheRegionItShows() {
        AddConsigneeActivity activity = start(AddConsigneeActivity.class, reopened());
        // Saving without touching anything keeps the district id from the extras, 110105.
        click(activity, R.id.save);
        assertTrue(activity.isFinishing());
        assertEquals("110105", ((LocationBean) shadowOf(activity).getResultIntent().getSerializableExtra("diQu")).getId());
    }

    @Test
    public void consigneeFormRefusesWhatItsChecksCatch() {
        AddConsigneeActivity activity = start(AddConsigneeActivity.class, new Intent().putExtra("type", 0));
        // A value of one space counts as empty.
        fillConsignee(activity, "13800000001", "13900000001");
        type(activity, R.id.ownerNameEdit, " ");
        click(activity, R.id.save);
        assertEquals("信息不可空", ShadowToast.getTextOfLatestToast());

        // With all fields filled, the next check is for the same phone used for consignee and
        // owner, and it runs before the check for the region that is still unset.
        fillConsignee(activity, "13800000001", "13800000001");
        click(activity, R.id.save);
        assertEquals("收货人与业主的手机号不得重复", ShadowToast.getTextOfLatestToast());

        // Cancelling leaves no region chosen, and that is refused next.
        cancelRegion(activity);
        fillConsignee(activity, "13800000001", "13900000001");
        click(activity, R.id.save);
        assertEquals("请选择收货城市", ShadowToast.getTextOfLatestToast());

        chooseRegion(activity, 0, 0, 0);
        // With a region chosen, a ten-digit consignee phone fails.
        fillConsignee(activity, "1380000000", "13900000001");
        click(activity, R.id.save);
        assertEquals("请输入合法手机号", ShadowToast.getTextOfLatestToast());

        fillConsignee(activity, "13800000001", "13900000001");
        // A typed reserve phone is checked as a mobile number too.
        type(activity, R.id.reservePhoneEdit, "123");
        click(activity, R.id.save);
        assertEquals("请输入合法手机号", ShadowToast.getTextOfLatestToast());
        // None of the refusals closes the form.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void consigneeFormFillsFromAnAddressPickedInTheBook() {
        login("m1001", "1");
        AddConsigneeActivity form = start(AddConsigneeActivity.class, new Intent().putExtra("type", 0));
        click(form, R.id.add_have_address);
        Intent pick = awaitStarted(form);
        // The form opens the book with type -1, the mode in which a tapped row is returned instead
        // of opened for editing.
        assertEquals(-1, pick.getIntExtra("type", 0));

        My_Consignee_Activity book = start(My_Consignee_Activity.class, pick);
        assertTrue(row(awaitList(book, 2), 1).findViewById(R.id.rl_all).performClick());
        assertTrue(book.isFinishing());
        assertNull(shadowOf(book).peekNextStartedActivity());
        Intent picked = shadowOf(book).getResultIntent();
        assertEquals("张工长", ((AddressBean) picked.getSerializableExtra("address")).getName());

        // Passes the book's result back to the form the way onActivityResult would receive it.
        shadowOf(form).receiveResult(pick, shadowOf(book).getResultCode(), picked);
        assertEquals("13700000012", text(form, R.id.consigneePhone));
        assertEquals("刘业主", text(form, R.id.ownerNameEdit));
        // The form's fields and region now come from the picked address.
        assertEquals("河北省 唐山市 路北区", text(form, R.id.tv_province) + " " + text(form, R.id.tv_citys) + " " + text(form, R.id.tv_county));
        click(form, R.id.save);
        Intent data = shadowOf(form).getResultIntent();
        // Saving keeps the picked address's id and region.
        assertEquals("a2", data.getStringExtra("consigneeID"));
        assertEquals("130200", ((LocationBean) data.getSerializableExtra("chengShi")).getId());
        assertEquals("新华道12号3单元", data.getStringExtra("consigneeDetailAddress"));
    }

    @Test
    public void addressBookOpensAnAddressForEditing() {
        login("m1001", "1");
        My_Consignee_Activity book = start(My_Consignee_Activity.class);
        View first = row(awaitList(book, 2), 0);
        // Each row joins province, city, district and street after a label.
        assertEquals("收货地址: 北京市北京市朝阳区建国路88号工地", ((TextView) first.findViewById(R.id.tv_address)).getText().toString());
        assertEquals("业主电话: 13900000011", ((TextView) first.findViewById(R.id.tv_yezhu_number)).getText().toString());
        first.findViewById(R.id.rl_all).performClick();
        Intent edit = awaitStarted(book);
        assertEquals(Edit_Address_Activity.class.getName(), edit.getComponent().getClassName());
        assertEquals("a1", edit.getStringExtra("id"));
        // Outside pick mode, a tap opens the editor for that id and the book stays open.
        assertFalse(book.isFinishing());
    }

    @Test
    public void newAddressIsSavedAndTheBookShowsItOnReturn() {
        login("m1002", "2");
        // The controller is kept so the book can be paused and resumed later.
        ActivityController<My_Consignee_Activity> controller = Robolectric.buildActivity(My_Consignee_Activity.class).setup();
        My_Consignee_Activity book = controller.get();
        awaitList(book, 1);
        click(book, R.id.tv_add_address);
        Add_Address_Activity add = start(Add_Address_Activity.class, awaitStarted(book));

        fillAddress(add);
        click(add, R.id.tv_save);
        // Saving with no region is refused first, even though every text field is filled.
        assertEquals("地址选择不能有空缺项！", ShadowToast.getTextOfLatestToast());
        // Rows 1, 1 and 0 choose 河北省, 唐山市 and 路南区.
        chooseRegion(add, 1, 1, 0);
        assertEquals("唐山市", text(add, R.id.tv_citys));
        // Cancelling afterwards keeps that choice, as the saved address shows.
        cancelRegion(add);
        type(add, R.id.et_yezhu_tel_number, "13600000001");
        click(add, R.id.tv_save);
        // An owner phone equal to the worker's phone is refused.
        assertEquals("电话不能一样", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_yezhu_tel_number, "13600000002");
        click(add, R.id.tv_save);
        awaitToast("提交成功");
        assertTrue(add.isFinishing());
        // The request's dialog is closed after success.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The book shows the new row only after a pause and resume.
        controller.pause().resume();
        View added = row(awaitList(book, 2), 1);
        assertEquals("收货地址: 河北省唐山市路南区东风路9号", ((TextView) added.findViewById(R.id.tv_address)).getText().toString());
    }

    @Test
    public void newAddressOfNoKnownMemberIsRefused() {
        // With no login, the backend refuses the new address.
        Add_Address_Activity add = start(Add_Address_Activity.class);
        fillAddress(add);
        chooseRegion(add, 0, 0, 1);
        click(add, R.id.tv_save);
        awaitToast("提交失败，请稍后重试");
        assertFalse(add.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With the backend stopped, the request fails outright, and the dialog must still close.
        backend.stop();
        click(add, R.id.tv_save);
        // The closing dialog is the only sign of the failed request here.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void editedAddressIsSaved() {
        login("m1001", "1");
        Edit_Address_Activity edit = start(Edit_Address_Activity.class, new Intent().putExtra("id", "a2"));
        // The form fills once the address request returns.
        await(() -> text(edit, R.id.et_name).equals("张工长"));
        assertEquals("河北省 唐山市 路北区", text(edit, R.id.tv_province) + " " + text(edit, R.id.tv_citys) + " " + text(edit, R.id.tv_county));
        // Cancelling keeps the loaded region.
        cancelRegion(edit);
        type(edit, R.id.et_tel_number, "13700000099");
        click(edit, R.id.tv_save);
        awaitToast("提交成功");
        assertTrue(edit.isFinishing());

        Edit_Address_Activity again = start(Edit_Address_Activity.class, new Intent().putExtra("id", "a2"));
        // Reopening shows the saved phone, with the region left as it was.
        await(() -> text(again, R.id.et_tel_number).equals("13700000099"));
        assertEquals("唐山市", text(again, R.id.tv_citys));
        // Rows 2, 0 and 1 choose 山东省, 济南市 and 市中区.
        chooseRegion(again, 2, 0, 1);
        click(again, R.id.tv_save);
        awaitToast("提交成功");
        // The book shows the edited region with the unchanged street.
        View row = row(awaitList(start(My_Consignee_Activity.class), 2), 1);
        assertEquals("收货地址: 山东省济南市市中区新华道12号3单元", ((TextView) row.findViewById(R.id.tv_address)).getText().toString());
    }

    @Test
    public void anotherMembersAddressIsNotChanged() {
        login("m1002", "2");
        // Address a1 is in m1001's book; m1002 can load it, but saving it fails.
        Edit_Address_Activity edit = start(Edit_Address_Activity.class, new Intent().putExtra("id", "a1"));
        await(() -> text(edit, R.id.et_name).equals("王建国"));
        click(edit, R.id.tv_save);
        awaitToast("提交失败，请稍后重试");
        assertFalse(edit.isFinishing());
    }

    @Test
    public void deletedAddressLeavesTheBook() {
        login("m1001", "1");
        Edit_Address_Activity edit = start(Edit_Address_Activity.class, new Intent().putExtra("id", "a1"));
        await(() -> text(edit, R.id.et_name).equals("王建国"));
        click(edit, R.id.ll_delete);
        awaitToast("删除成功！");
        assertTrue(edit.isFinishing());
        // One row remains, holding the other address.
        View left = row(awaitList(start(My_Consignee_Activity.class), 1), 0);
        assertEquals("收货人姓名: 张工长", ((TextView) left.findViewById(R.id.tv_name)).getText().toString());

        Edit_Address_Activity gone = start(Edit_Address_Activity.class, new Intent().putExtra("id", "a1"));
        // The removed id cannot be deleted again, and the editor stays open.
        click(gone, R.id.ll_delete);
        awaitToast("删除失败");
        assertFalse(gone.isFinishing());
    }
}
