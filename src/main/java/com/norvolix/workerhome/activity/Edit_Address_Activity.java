/*
 * Loads an existing receiver address by the intent's "id" extra, lets the user edit it, and posts
 * the update or a delete request. The form's province, city and district are held as committed ids
 * (provinceId, cityId, countyId), which are the only location values sent on save. They can be
 * chosen from a popup list backed by provinceList, all_citylist and all_countylist, which
 * requestLocation fills. They can also be chosen from three linked wheels fed by a province tree
 * that initProvinceDatas fetches, where each province JSON carries a "level2" city array and each
 * city a level3 district list. Wheel scrolling only changes the mCurrent* pending values, and the
 * confirm button copies them into the committed ids and labels.
 */
package com.norvolix.workerhome.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.byl.datepicker.wheelview.OnWheelChangedListener;
import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.ArrayWheelAdapter;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.norvolix.workerhome.R;
import com.norvolix.workerhome.adapter.LocationAdapter;
import com.norvolix.workerhome.base.BaseActivity;
import com.norvolix.workerhome.bean.CityBean;
import com.norvolix.workerhome.bean.LocationBean;
import com.norvolix.workerhome.intef.OnRequestDataListener;
import com.norvolix.workerhome.net.HttpRequestService;
import com.norvolix.workerhome.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for the form, the wheel buttons and the delete row, and as the change
 * listener for all three wheels, telling them apart by view id or by wheel identity.
 */
public class Edit_Address_Activity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {

    private ImageButton goBack;
    private TextView tv_province, tv_citys, tv_county,tv_save;
    private EditText et_address, et_name, et_tel_number,et_yezhu_name,et_yezhu_tel_number;
    private PopupWindow popupWindow;
    /**
     * Parallel lists for the popup picker, filled by requestLocation with index 0, 1 and 2. The
     * list objects are never reassigned, only cleared and refilled in place.
     */
    private List<LocationBean> provinceList = new ArrayList<>();
    private List<LocationBean> all_citylist = new ArrayList<>();
    private List<LocationBean> all_countylist = new ArrayList<>();

    /**
     * Raw JSON text of each province, at the same index as mProvinceDatas, so updateCities can
     * reparse the chosen province's "level2" array.
     */
    private List<String> strProvince = new ArrayList<>();
    private List<String> strCity = new ArrayList<>();
    private List<String> strDistrict = new ArrayList<>();
    /**
     * Cities of the province currently shown on the wheel; index i matches mCityDatas[i] and
     * mCityDatasId[i].
     */
    private List<CityBean> listCityBeans = new ArrayList<>();

    private LinearLayout ll_delete;


    // 选中的省份，城市，地区名字,以及选中的省份，城市得Id
    protected String mCurrentProviceName = "";
    protected String mCurrentCityName = "";
    protected String mCurrentDistrictName = "";
    /**
     * Committed selection sent by submitData; an empty value here makes the save button refuse to
     * submit.
     */
    private String provinceId = "";
    private String cityId = "";
    private String countyId = "";
    // 滚轮当前选中的省份，城市，地区Id，确定后才存入provinceId、cityId、countyId
    protected String mCurrentProvinceId = "";
    protected String mCurrentCityId = "";
    protected String mCurrentDistrictId = "";
    /**
     * Record id read from the loaded record and sent as "id" on update, while the intent's id is
     * used for loading and deleting.
     */
    private String keyId;
    private String id;

    private ListView lv_listview;
    private TextView mBtnConfirm, btn_concel;
    private LinearLayout layoutWheelLayout;
    private WheelView mViewProvince, mViewDistrict, mViewCity;

    /**
     * Name and id arrays are paired by index, and a wheel position indexes both, so they must
     * always be rebuilt together with equal length.
     */
    protected String[] mProvinceDatas;
    protected String[] mProvinceDatasId;
    protected String[] mCityDatas;
    protected String[] mCityDatasId;
    protected String[] mDistrictDatas;
    protected String[] mDistrictDatasId;
    private int countItem = 7;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        initView();
        setUpViews();
        setUpListener();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so the analytics session
        // pairs up.
        MobclickAgent.onPageStart("修改收货人");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("修改收货人");
        MobclickAgent.onPause(this);
    }

    /**
     * 控件配置
     */
    private void setUpViews() {
        mViewProvince = (WheelView) findViewById(R.id.id_province);
        mViewCity = (WheelView) findViewById(R.id.id_city);
        mViewDistrict = (WheelView) findViewById(R.id.id_district);
        mBtnConfirm = (TextView) findViewById(R.id.btn_confirm);
        btn_concel = (TextView) findViewById(R.id.btn_concel);
        layoutWheelLayout = (LinearLayout) findViewById(R.id.layout_wheel_isshow);
    }

    /**
     * 添加监听
     */
    private void setUpListener() {
        // 添加change事件
        mViewProvince.addChangingListener(this);
        // 添加change事件
        mViewCity.addChangingListener(this);
        // 添加change事件
        mViewDistrict.addChangingListener(this);
        // 添加onclick事件
        mBtnConfirm.setOnClickListener(this);
        btn_concel.setOnClickListener(this);
        //设置可见条目数量
        mViewProvince.setVisibleItems(countItem);
        mViewDistrict.setVisibleItems(countItem);
        mViewCity.setVisibleItems(countItem);
    }

    /**
     * 设置资源数据到滚轮
     */
    private void setUpData() {
        // Requires mProvinceDatas to hold at least one entry, since index 0 is read
        // unconditionally. Every wheel is reset to its first item, making the first province, its
        // first city and that city's first district the pending choice.
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<>(this, mProvinceDatas));
        // 默认选中第一项
        mViewProvince.setCurrentItem(0);
        mViewCity.setCurrentItem(0);
        mViewDistrict.setCurrentItem(0);
        updateCities(0);
        updateAreas(0);
        // Confirming without scrolling therefore commits these index-0 names and ids.
        mCurrentProviceName = mProvinceDatas[0];
        mCurrentCityName = mCityDatas[0];
        mCurrentDistrictName = mDistrictDatas[0];

        mCurrentProvinceId = mProvinceDatasId[0];
        mCurrentCityId = mCityDatasId[0];
        mCurrentDistrictId = mDistrictDatasId[0];
    }

    /**
     * 回调接口：滚轮改变更新城市数据
     *
     * @param newValue 省份数组的当前值
     */
    private void updateCities(int newValue) {
        // Rebuilds the city wheel for province index newValue by parsing that province's stored
        // JSON and its "level2" array with fastjson.
        strCity.clear();
        mCurrentProviceName = mProvinceDatas[newValue];
        mCurrentProvinceId = mProvinceDatasId[newValue];
        try {
            JSONObject provinceJson = new JSONObject(strProvince.get(newValue));
            String cityBeanString = provinceJson.getString("level2");
            listCityBeans = com.alibaba.fastjson.JSONObject.parseArray(cityBeanString, CityBean.class);
            // Arrays are sized to the city count; for example a province with 3 cities yields 3
            // names, 3 ids and a 3-item wheel.
            mCityDatas = new String[listCityBeans.size()];
            mCityDatasId = new String[listCityBeans.size()];
            for (int i = 0; i < listCityBeans.size(); i++) {
                mCityDatas[i] = listCityBeans.get(i).getName();
                mCityDatasId[i] = listCityBeans.get(i).getId();
                strCity.add(cityBeanString);
            }

            mViewCity.setViewAdapter(new ArrayWheelAdapter<>(this, mCityDatas));
            // Cascades down so the district wheel and pending district always belong to the first
            // city of the new province.
            updateAreas(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 回调接口：滚轮改变更新地区数据
     *
     * @param newValue 省辖市数组的当前值
     */
    private void updateAreas(int newValue) {
        strDistrict.clear();
        mCurrentCityName = mCityDatas[newValue];
        mCurrentCityId = mCityDatasId[newValue];
        try {
            // Reads the chosen city's level3 list. For a city with 4 districts, both district
            // arrays get length 4 and the pending district becomes entry 0.
            int count = listCityBeans.get(newValue).getLevel3().size();
            mDistrictDatas = new String[count];
            mDistrictDatasId = new String[count];
            for (int i = 0; i < count; i++) {
                mDistrictDatas[i] = listCityBeans.get(newValue).getLevel3().get(i).getName();
                mDistrictDatasId[i] = listCityBeans.get(newValue).getLevel3().get(i).getId();
            }
            mViewDistrict.setViewAdapter(new ArrayWheelAdapter<>(this, mDistrictDatas));
            mCurrentDistrictName = mDistrictDatas[0];
            mCurrentDistrictId = mDistrictDatasId[0];
        } catch (Exception e) {
            e.printStackTrace();
            mCurrentDistrictName = "";
            mCurrentDistrictId = "";
        }
    }

    /**
     * Called each time an address label is clicked, so the province tree is refetched on every
     * opening of the wheel panel. Clearing strProvince first stops entries from piling up across
     * openings.
     */
    protected void initProvinceDatas() {
        strProvince.clear();
        try {

            RequestParams params = new RequestParams();

            HttpRequestService.httpUtils(this, "https://app.example/m/dic/queryDictionary18", params, new OnRequestDataListener() {
                @Override
                public void onSuccess(String result) {
                    try {
                        // Each returned string is parsed as a JSON object with "name" and "id",
                        // and also kept verbatim in strProvince for later "level2" lookups.
                        List<String> resultList = JsonUtils.parseCities(result);
                        mProvinceDatas = new String[resultList.size()];
                        mProvinceDatasId = new String[resultList.size()];
                        for (int i = 0; i < resultList.size(); i++) {
                            strProvince.add(resultList.get(i));
                            JSONObject jsonObject = new JSONObject(strProvince.get(i));
                            mProvinceDatas[i] = jsonObject.getString("name");
                            mProvinceDatasId[i] = jsonObject.getString("id");
                            setUpData();
                        }
                        System.out.println();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail() {
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A province change rebuilds cities and districts and moves both lower wheels to item 0. A
     * city change rebuilds only districts. A district change just records the pending district.
     * None of these touch the committed ids.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewProvince) {
            updateCities(newValue);
            mViewCity.setCurrentItem(0);
            mViewDistrict.setCurrentItem(0);
        } else if (wheel == mViewCity) {
            updateAreas(newValue);
            mViewDistrict.setCurrentItem(0);
        } else if (wheel == mViewDistrict) {
            // newValue indexes the district arrays built by the last updateAreas call, which also
            // built the district wheel's adapter.
            mCurrentDistrictName = mDistrictDatas[newValue];
            mCurrentDistrictId = mDistrictDatasId[newValue];
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // This intent id is the record to load and the one deleteData removes.
        id = getIntent().getStringExtra("id");
        goBack = (ImageButton) findViewById(R.id.goBack);
        goBack.setOnClickListener(this);
        tv_province = (TextView) findViewById(R.id.tv_province);
        tv_province.setOnClickListener(this);
        tv_citys = (TextView) findViewById(R.id.tv_citys);
        tv_citys.setOnClickListener(this);
        tv_county = (TextView) findViewById(R.id.tv_county);
        tv_county.setOnClickListener(this);
        et_address = (EditText) findViewById(R.id.et_address);
        et_name = (EditText) findViewById(R.id.et_name);
        et_yezhu_name = (EditText) findViewById(R.id.et_yezhu_name);
        et_yezhu_tel_number = (EditText) findViewById(R.id.et_yezhu_tel_number);
        et_tel_number = (EditText) findViewById(R.id.et_tel_number);
        ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
        ll_delete.setOnClickListener(this);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
        // Parent id "0" with index 0 fills provinceList for the popup picker before the record
        // itself is loaded.
        requestLocation("0", 0);
        initData(id);
    }

    /**
     * 初始化数据
     *
     *
     */
    private void initData(String id) {
        // Any key missing from the "result" object throws JSONException at that point, leaving the
        // later fields and ids unset.
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", id);

        HttpRequestService.httpUtils(Edit_Address_Activity.this, "https://app.example/m/order/findReceiverInfo", params, new OnRequestDataListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonresult = new JSONObject(result).getJSONObject("result");
                    tv_province.setText(jsonresult.getString("provinceName"));
                    tv_citys.setText(jsonresult.getString("cityName"));
                    tv_county.setText(jsonresult.getString("areaName"));
                    et_address.setText(jsonresult.getString("address"));
                    et_name.setText(jsonresult.getString("name"));
                    et_tel_number.setText(jsonresult.getString("telPhone"));
                    et_yezhu_name.setText(jsonresult.getString("ownerName"));
                    et_yezhu_tel_number.setText(jsonresult.getString("ownerPhone"));
                    // The committed ids start as the stored record's values, so saving without
                    // touching the address resubmits the original location.
                    provinceId = jsonresult.getString("province");
                    cityId = jsonresult.getString("city");
                    countyId = jsonresult.getString("area");
                    keyId = jsonresult.getString("id");
                    // Preloads the city list of the saved province and the district list of the
                    // saved city, so the popup lists match the current selection.
                    requestLocation(provinceId, 1);
                    requestLocation(cityId, 2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {

            }
        });
    }


    /**
     * The dialog is closed before parsing. The server's "result" of "1" shows a toast and closes
     * the screen; any other value shows a failure toast and stays.
     */
    private void deleteData(String id) {
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", id);

        HttpRequestService.httpUtils(Edit_Address_Activity.this, "https://app.example/m/order/deleteReceiver", params, new OnRequestDataListener() {
            @Override
            public void onSuccess(String result) {
                closeProgressDialog();
                try {
                    if ("1".equals(new JSONObject(result).getString("result"))){
                        showToast("删除成功！");
                        finish();
                    }else {
                        showToast("删除失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                closeProgressDialog();
            }
        });
    }

    /**
     * 提交数据城市信息去保存
     *
     */
    private void submitData() {
        // Sends the committed ids rather than the wheels' pending ones. Text fields are trimmed,
        // matching the trimmed checks in onClick.
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", getLoginUserId());
        params.addBodyParameter("id", keyId);
        params.addBodyParameter("province", provinceId);
        params.addBodyParameter("city", cityId);
        params.addBodyParameter("area", countyId);
        params.addBodyParameter("address", et_address.getText().toString().trim());
        params.addBodyParameter("name", et_name.getText().toString().trim());
        params.addBodyParameter("telPhone", et_tel_number.getText().toString().trim());
        params.addBodyParameter("ownerName", et_yezhu_name.getText().toString().trim());
        params.addBodyParameter("ownerPhone", et_yezhu_tel_number.getText().toString().trim());

        HttpRequestService.httpUtils(Edit_Address_Activity.this, "https://app.example/m/order/updateReceiverInfo", params, new OnRequestDataListener() {
            @Override
            public void onSuccess(String result) {
                closeProgressDialog();
                try {
                    JSONObject jsons=new JSONObject(result);
                    // Only "1" and "0" are handled; any other "result" value closes the dialog
                    // with no message and keeps the screen open.
                    if ("1".equals(jsons.getString("result"))){
                        finish();
                        showToast("提交成功");
                    }
                    if("0".equals(jsons.getString("result"))){
                        showToast("提交失败，请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                closeProgressDialog();
            }
        });
    }


    /**
     * index chooses the target list (0 provinces, 1 cities, 2 districts) and parentId the node
     * whose children are fetched. The target list is emptied and refilled from the "result" array,
     * so it holds only the latest response.
     */
    private void requestLocation(String parentId, final int index) {
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.addBodyParameter("parentId", parentId);

        HttpRequestService.httpUtils(Edit_Address_Activity.this, "https://app.example/m/dic/queryCityDictionary", params, new OnRequestDataListener() {
            @Override
            public void onSuccess(String result) {
                closeProgressDialog();
                try {
                    JSONObject jsons=new JSONObject(result);
                    if (index == 0) {
                        if (!provinceList.isEmpty()) {
                            provinceList.clear();
                        }
                        String provinces = jsons.getString("result");
                        List<LocationBean> locationBeans = JSON.parseArray(provinces, LocationBean.class);
                        provinceList.addAll(locationBeans);
                    }

                    if (index == 1) {
                        if (!all_citylist.isEmpty()) {
                            all_citylist.clear();
                        }
                        String citys = jsons.getString("result");
                        List<LocationBean> locationBeans = JSON.parseArray(citys, LocationBean.class);
                        all_citylist.addAll(locationBeans);
                    }

                    if (index == 2) {
                        if (!all_countylist.isEmpty()) {
                            all_countylist.clear();
                        }
                        String countys = jsons.getString("result");
                        List<LocationBean> locationBeans = JSON.parseArray(countys, LocationBean.class);
                        all_countylist.addAll(locationBeans);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                closeProgressDialog();
            }
        });
    }

    /**
     * Drop-down picker for one level. Choosing an item commits its id and name straight to the
     * form, without the wheel's confirm step.
     */
    private void showPopupWindow(View v, final List<LocationBean> list, final int index) {
        View view = LayoutInflater.from(this).inflate(R.layout.location_layout, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lv_listview = (ListView) view.findViewById(R.id.lv_listview);
        LocationAdapter adapter = new LocationAdapter(Edit_Address_Activity.this, list);
        lv_listview.setAdapter(adapter);
        lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                // Picking a province clears the city and district ids and shows placeholders, so
                // saving is refused until both are chosen again. It then loads that province's
                // cities into all_citylist.
                if (index == 0) {
                    provinceId = list.get(position).getId();

                    tv_province.setText(list.get(position).getName());

                    cityId = "";
                    tv_citys.setText("==城市==");

                    countyId = "";
                    tv_county.setText("==区、县==");
                    requestLocation(list.get(position).getId(), 1);
                }
                // Picking a city clears only the district and loads that city's districts into
                // all_countylist.
                if (index == 1) {
                    cityId = list.get(position).getId();
                    tv_citys.setText(list.get(position).getName());

                    countyId = "";
                    tv_county.setText("==区、县==");
                    requestLocation(list.get(position).getId(), 2);
                }

                if (index == 2) {
                    countyId = list.get(position).getId();
                    tv_county.setText(list.get(position).getName());
                }
            }
        });

        // Focusable plus outside-touchable with a background drawable lets a touch outside the
        // list close the popup.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the activity window to 0.7 alpha while the popup is open; the dismiss listener puts
        // it back to 1.
        params.alpha = 0.7f;
        getWindow().setAttributes(params);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                popupWindow.dismiss();
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

        popupWindow.showAsDropDown(v, 0, 10);
    }

    @Override
    public void onClick(View v) {
        // Save validation runs in order (receiver name, phone, all three location ids, detailed
        // address), and the first failing check shows its toast and stops there.
        switch (v.getId()) {
            case R.id.tv_save:
                if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
                    showToast("收货人姓名不能为空！");
                } else if (TextUtils.isEmpty(et_tel_number.getText().toString().trim())) {
                    showToast("手机号码不能为空！");
                }  else if (TextUtils.isEmpty(provinceId)||TextUtils.isEmpty(cityId)||TextUtils.isEmpty(countyId)) {
                    showToast("地址选择不能有空缺项！");
                } else if (TextUtils.isEmpty(et_address.getText().toString().trim())) {
                    showToast("详细地址不能为空！");
                } else {
                    submitData();
                }
                break;
            case R.id.tv_province:
            case R.id.tv_citys:
            case R.id.tv_county:
                // All three address labels open the same wheel panel and restart it from a freshly
                // fetched province tree at index 0.
                layoutWheelLayout.setVisibility(View.VISIBLE);
                initProvinceDatas();
                break;
            case R.id.goBack:
                finish();
                break;
            case R.id.btn_concel:
                // Hides the wheels without copying pending values, so the committed address stays
                // as it was.
                layoutWheelLayout.setVisibility(View.GONE);
                break;

            case R.id.btn_confirm:
                // Copies the pending wheel selection into both the labels and the committed ids
                // that submitData sends.
                tv_province.setText(mCurrentProviceName);
                tv_citys.setText(mCurrentCityName);
                tv_county.setText(mCurrentDistrictName);
                provinceId = mCurrentProvinceId;
                cityId = mCurrentCityId;
                countyId = mCurrentDistrictId;
                layoutWheelLayout.setVisibility(View.GONE);
                break;
            case  R.id.ll_delete:
                deleteData(id);
                break;
        }
    }
}
