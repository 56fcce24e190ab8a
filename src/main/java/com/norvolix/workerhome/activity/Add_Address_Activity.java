/*
 * Collects a receiver's name and phone, an owner's name and phone, a province, city and district
 * choice and a street address, then posts them to the server. The region is chosen on three linked
 * wheels. Tapping any region label shows the wheel panel and fetches the whole province tree: each
 * province's JSON holds its cities under "level2", and each city bean holds its districts through
 * getLevel3. Scrolling only writes the mCurrent* fields, and the confirm button alone copies them
 * into provinceId, cityId and countyId, which save validation and submitData read. A second path,
 * requestLocation with showPopupWindow, loads one level at a time by parent id into the
 * LocationBean lists and sets the same ids from a drop-down list.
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
import android.widget.ImageView;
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

/*新增地址*/
public class Add_Address_Activity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {
	/**
	 * Kept in a field so the item-click and dismiss listeners created in showPopupWindow can reach
	 * the open popup.
	 */
	private PopupWindow popupWindow;
	private ImageView goBack;
	private EditText et_yezhu_name,et_yezhu_tel_number,et_name,et_tel_number,et_address;
	private TextView tv_citys;
	private TextView tv_county,tv_province;
	private TextView tv_save;
	private ListView lv_listview;
	/**
	 * Filled by requestLocation: index 0 goes to provinceList, 1 to all_citylist and 2 to
	 * all_countylist, and each reply replaces the old contents.
	 */
	private List<LocationBean> provinceList = new ArrayList<LocationBean>();
	private List<LocationBean> all_citylist = new ArrayList<LocationBean>();
	private List<LocationBean> all_countylist = new ArrayList<LocationBean>();
	/**
	 * 省、市、区三级联动
	 */
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	private TextView mBtnConfirm,btn_concel;
	/**
	 * One raw JSON string per province, in the same order as mProvinceDatas, so province wheel
	 * index n maps to strProvince.get(n) when updateCities reparses it.
	 */
	private List<String> strProvince=new ArrayList<String>();
	private List<String> strCity=new ArrayList<String>();
	private List<String> strDistrict=new ArrayList<String>();
	/**
	 * Cities of the province now on the wheel; updateAreas reads districts from it by city index,
	 * so updateCities must refresh it before districts are read for a new province.
	 */
	private List<CityBean> listCityBeans=new ArrayList<CityBean>();
	/**
	 * 三级联动显示是否
	 */
	private LinearLayout layoutWheelLayout;


	/**
	 * 所有省的数据数组
	 */
	protected String[] mProvinceDatas;
	/**
	 * Parallel to mProvinceDatas: the same index gives a province's name and its id.
	 */
	protected String[] mProvinceDatasId;

	/**
	 * 当前省的名称
	 */
	protected String mCurrentProviceName = "";
	/**
	 * 当前市的名称
	 */
	protected String mCurrentCityName = "";
	/**
	 * 当前区的名称
	 */
	protected String mCurrentDistrictName = "";

	/**
	 * The ids actually sent on save; they stay empty until confirm or a popup pick, and save
	 * rejects the form while any of them is empty.
	 */
	private String provinceId = "",cityId="",countyId="";
	/**
	 * 滚轮当前选中的省、市、区的Id，确定后才存入provinceId、cityId、countyId
	 */
	protected String mCurrentProvinceId = "", mCurrentCityId = "", mCurrentDistrictId = "";

	/**
	 * Number of rows shown on each of the three wheels.
	 */
	private int countItem = 7;
	protected String[]mCityDatas,mCityDatasId;
	protected String[]mDistrictDatas,mDistrictDatasId;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		// initView must run first: it binds the form fields and starts the first-level location
		// request. setUpViews must run before setUpListener, which dereferences the wheels that
		// setUpViews looks up.
		initView();
		setUpViews();
		setUpListener();
	}

	/**
	 * 友盟
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Uses the same page name as onPageEnd in onPause, so the start and end events pair up.
		MobclickAgent.onPageStart("新建收货地址");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("新建收货地址");
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化UI控件
	 */
	private void setUpViews() {
		// Only finds the wheels and the panel. Adapters are attached later, once province data has
		// arrived from the server.
		mViewProvince = (WheelView) findViewById(R.id.id_province);
		mViewCity = (WheelView) findViewById(R.id.id_city);
		mViewDistrict = (WheelView) findViewById(R.id.id_district);
		mBtnConfirm = (TextView) findViewById(R.id.btn_confirm);
		btn_concel= (TextView) findViewById(R.id.btn_concel);
		layoutWheelLayout=(LinearLayout)findViewById(R.id.layout_wheel_isshow);
	}
	/**
	 * 添加监听器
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
		// 设置可见条目数量
		mViewProvince.setVisibleItems(countItem);
		mViewDistrict.setVisibleItems(countItem);
		mViewCity.setVisibleItems(countItem);
	}

	private void setUpData() {
		// Resets all three wheels to their first entries and seeds the mCurrent* names and ids
		// from index 0, so confirming without scrolling still gives a full selection. The province
		// arrays must be filled and non-empty, because index 0 is read directly.
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
		mViewProvince.setCurrentItem(0);
		mViewCity.setCurrentItem(0);
		mViewDistrict.setCurrentItem(0);
		updateCities(0);
		// updateCities(0) already ends with updateAreas(0), so this call derives the same first
		// city's districts again.
		updateAreas(0);
		mCurrentProviceName = mProvinceDatas[0];
		mCurrentCityName = mCityDatas[0];
		mCurrentDistrictName = mDistrictDatas[0];
		mCurrentProvinceId=mProvinceDatasId[0];
		mCurrentCityId=mCityDatasId[0];
		mCurrentDistrictId=mDistrictDatasId[0];
	}

	/**
	 * 根据当前的省，更新市WheelView的信息
	 */
	private void updateCities(int newValue) {
		try {
			// Reparses the stored JSON of the chosen province and turns its "level2" array into
			// CityBean objects with fastjson. For example, newValue 2 reads strProvince.get(2).
			strCity.clear();
			mCurrentProviceName = mProvinceDatas[newValue];
			mCurrentProvinceId=mProvinceDatasId[newValue];
			JSONObject jsonObject=new JSONObject(strProvince.get(newValue));
			String level2=jsonObject.getString("level2");
			listCityBeans=JSON.parseArray(level2, CityBean.class);
			mCityDatas=new String[listCityBeans.size()];
			mCityDatasId=new String[listCityBeans.size()];
			// Builds the parallel name and id arrays that back the city wheel.
			for (int i = 0; i < listCityBeans.size(); i++) {
				mCityDatas[i]=listCityBeans.get(i).getName();
				mCityDatasId[i]=listCityBeans.get(i).getId();
				strCity.add(level2);
			}
			mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, mCityDatas));
			// A new province makes the district wheel stale, so the first city's districts are
			// loaded straight away.
			updateAreas(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 根据当前的市，更新区、县WheelView的信息
	 */
	private void updateAreas(int newValue) {
		strDistrict.clear();
		// newValue must be a valid index into the city arrays that updateCities built.
		mCurrentCityName = mCityDatas[newValue];
		mCurrentCityId=mCityDatasId[newValue];
		try {
			// If a city has no level3 list, or an empty one, an exception is thrown and the catch
			// clears the district name and id. After confirm, save then stops with the
			// empty-address toast.
			int districtCount=listCityBeans.get(newValue).getLevel3().size();
			mDistrictDatas=new String[districtCount];
			mDistrictDatasId=new String[districtCount];
			for (int i = 0; i < districtCount; i++) {
				mDistrictDatas[i]=listCityBeans.get(newValue).getLevel3().get(i).getName();
				mDistrictDatasId[i]=listCityBeans.get(newValue).getLevel3().get(i).getId();
			}
			mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this,mDistrictDatas));
			mCurrentDistrictName = mDistrictDatas[0];
			mCurrentDistrictId=mDistrictDatasId[0];
		}catch (Exception e){
			e.printStackTrace();
			mCurrentDistrictName = "";
			mCurrentDistrictId = "";
		}
	}
	/**
	 * 从服务器获取省市区数据并填充省WheelView
	 */
	protected void initProvinceDatas() {
		try {
			// Cleared before the request so repeated label taps do not append a second copy; the
			// list is refilled when the reply arrives.
			strProvince.clear();
			RequestParams params = new RequestParams();
			HttpRequestService.httpUtils(this, "https://www.service.example/SFJ_M/dic/queryDictionary18", params, new OnRequestDataListener() {
				@Override
				public void onSuccess(final String result) {
					try {
						// parseCities yields one JSON string per province, and each string must
						// carry "name" and "id".
						List<String> resultList=JsonUtils.parseCities(result);
						mProvinceDatas = new String[resultList.size()];
						mProvinceDatasId = new String[resultList.size()];
						for (int i = 0; i < resultList.size(); i++) {
							strProvince.add(resultList.get(i));
							JSONObject dataObject=new JSONObject(strProvince.get(i));
							mProvinceDatas[i] = dataObject.getString("name");
							mProvinceDatasId[i]=dataObject.getString("id");
							// Runs after each province is added. Every call resets the wheels to
							// the first province and to that province's first city and district.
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
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// The wheel that moved decides how much is rebuilt. A province change reloads cities and
		// districts, a city change reloads districts, and a district change only records the pick.
		// The lower wheels go back to 0 to match the first entries that the update methods stored
		// in mCurrent*.
		if (wheel == mViewProvince) {
			updateCities(newValue);
			mViewCity.setCurrentItem(0);
			mViewDistrict.setCurrentItem(0);
		} else if (wheel == mViewCity) {
			updateAreas(newValue);
			mViewDistrict.setCurrentItem(0);
		} else if (wheel == mViewDistrict) {
			// A district change reads both arrays at the new index; no other state changes.
			mCurrentDistrictName = mDistrictDatas[newValue];
			mCurrentDistrictId=mDistrictDatasId[newValue];
		}
	}
	private void initView() {
		goBack=(ImageView)findViewById(R.id.goBack);
		goBack.setOnClickListener(this);
		tv_province = (TextView)findViewById(R.id.tv_province);
		tv_province.setOnClickListener(this);
		tv_citys = (TextView)findViewById(R.id.tv_citys);
		tv_citys.setOnClickListener(this);
		tv_county = (TextView)findViewById(R.id.tv_county);
		tv_county.setOnClickListener(this);
		tv_save = (TextView)findViewById(R.id.tv_save);
		tv_save.setOnClickListener(this);

		et_name = (EditText)findViewById(R.id.et_name);
		et_tel_number = (EditText)findViewById(R.id.et_tel_number);
		et_yezhu_name = (EditText)findViewById(R.id.et_yezhu_name);
		et_yezhu_tel_number = (EditText)findViewById(R.id.et_yezhu_tel_number);
		et_address = (EditText)findViewById(R.id.et_address);
		// Starts with parentId "0" and index 0, so the reply fills provinceList.
		requestLocation("0", 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.goBack:
				finish();
				break;
			// All three region labels open the same wheel panel and fetch the full tree again.
			case R.id.tv_province:
				layoutWheelLayout.setVisibility(View.VISIBLE);
				initProvinceDatas();
				break;
			case R.id.tv_citys:
				layoutWheelLayout.setVisibility(View.VISIBLE);
				initProvinceDatas();
				break;
			case R.id.tv_county:
				layoutWheelLayout.setVisibility(View.VISIBLE);
				initProvinceDatas();
				break;
			case R.id.tv_save:

				// Checks run in order, and the first failing one shows its toast and stops the
				// save.
				if(TextUtils.isEmpty(et_name.getText().toString().trim())){
					showToast("收货人姓名不能为空！");
				}else if(TextUtils.isEmpty(et_tel_number.getText().toString().trim())){
					showToast("手机号码不能为空！");
				}else if(TextUtils.isEmpty(provinceId) || TextUtils.isEmpty(cityId)|| TextUtils.isEmpty(countyId)){
					showToast("地址选择不能有空缺项！");
				}else if(TextUtils.isEmpty(et_address.getText().toString().trim())){
					showToast("详细地址不能为空！");
				}else if(et_yezhu_tel_number.getText().toString().trim().equals(et_tel_number.getText().toString().trim())){
					showToast("电话不能一样");
				}else if(TextUtils.isEmpty(et_yezhu_name.getText().toString().trim())){
					showToast("业主姓名不能为空！");
				}else if(TextUtils.isEmpty(et_yezhu_tel_number.getText().toString().trim())){
					showToast("业主电话不能为空");
				}else{
					submitData();
				}
				break;
			case R.id.btn_concel:
				// Cancel only hides the panel, so earlier confirmed ids and labels stay as they
				// were.
				layoutWheelLayout.setVisibility(View.GONE);
				break;
				case R.id.btn_confirm:
					// The only place where the wheel selection reaches the labels and the ids that
					// are submitted.
					tv_province.setText(mCurrentProviceName);
					tv_citys.setText(mCurrentCityName);
					tv_county.setText(mCurrentDistrictName);
					provinceId=mCurrentProvinceId;
					cityId=mCurrentCityId;
					countyId=mCurrentDistrictId;
					layoutWheelLayout.setVisibility(View.GONE);
				break;
		}
	}

	private void submitData() {
		// The progress dialog is closed in both callbacks, on success and on failure.
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", getLoginUserId());
		params.addBodyParameter("province", provinceId);
		params.addBodyParameter("city", cityId);
		params.addBodyParameter("area", countyId);
		params.addBodyParameter("address", et_address.getText().toString().trim());
		params.addBodyParameter("name", et_name.getText().toString().trim());
		params.addBodyParameter("telPhone", et_tel_number.getText().toString().trim());
		// The yezhu fields are sent as ownerName and ownerPhone.
		params.addBodyParameter("ownerName", et_yezhu_name.getText().toString().trim());
		params.addBodyParameter("ownerPhone", et_yezhu_tel_number.getText().toString().trim());
		HttpRequestService.httpUtils(this, "https://www.service.example/SFJ_M/order/addReceiver", params, new OnRequestDataListener() {
			@Override
			public void onSuccess(String result) {
				closeProgressDialog();
				try {
					JSONObject jsons = new JSONObject(result);
					// A "result" of "1" finishes the activity and "0" shows a retry toast. Any
					// other value, or a reply that fails to parse, leaves the screen open with no
					// message.
					if("1".equals(jsons.getString("result"))){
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

	private void requestLocation(String parentId, final int index) {
		// index chooses which list receives the reply; any value other than 0, 1 or 2 stores
		// nothing.
		showProgressDialog();
		RequestParams params=new RequestParams();
		params.addBodyParameter("parentId", parentId);
		HttpRequestService.httpUtils(this, "https://www.service.example/SFJ_M/dic/queryCityDictionary", params, new OnRequestDataListener() {
			@Override
			public void onSuccess(String result) {
				closeProgressDialog();
				try {
					JSONObject jsons = new JSONObject(result);
					if(index == 0){
						if(!provinceList.isEmpty()){
							provinceList.clear();
						}
						provinceList.addAll(JSON.parseArray(jsons.getString("result"), LocationBean.class));
					}
					if(index == 1){
						if(!all_citylist.isEmpty()){
							all_citylist.clear();
						}
						all_citylist.addAll(JSON.parseArray(jsons.getString("result"), LocationBean.class));
					}
					if(index == 2){
						if(!all_countylist.isEmpty()){
							all_countylist.clear();
						}
						all_countylist.addAll(JSON.parseArray(jsons.getString("result"), LocationBean.class));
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

	private void showPopupWindow(View v, final List<LocationBean> list, final int index) {
		// Shows the list as a drop-down under v. A pick at one level clears the lower levels' ids
		// and labels, then requests the next level with the chosen id as parentId, so the ids
		// never mix levels.
		View view = LayoutInflater.from(this).inflate(R.layout.location_layout, null);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		lv_listview = (ListView)popupWindow.getContentView().findViewById(R.id.lv_listview);
		LocationAdapter adapter = new LocationAdapter(this, list);
		lv_listview.setAdapter(adapter);
		lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				popupWindow.dismiss();
				if (index == 0) {
					provinceId = list.get(position).getId();
					tv_province.setText(list.get(position).getName());
					cityId="";
					tv_citys.setText("==城市==");
					countyId="";
					tv_county.setText("==区、县==");
					requestLocation(list.get(position).getId(), 1);
				}
				if (index == 1) {
					cityId = list.get(position).getId();
					tv_citys.setText(list.get(position).getName());
					countyId="";
					tv_county.setText("==区、县==");
					requestLocation(list.get(position).getId(), 2);
				}
				if (index == 2) {
					countyId = list.get(position).getId();
					tv_county.setText(list.get(position).getName());
				}
			}
		});
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		// Dims the activity window to 0.7 alpha while the popup is shown; the dismiss listener
		// restores it to 1.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popupWindow.dismiss();
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		// Shown 10 pixels below the anchor view.
		popupWindow.showAsDropDown(v, 0, 10);
	}
}
