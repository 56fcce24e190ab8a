/*
 * Form for a consignee address. It holds name, phone, detail address, an optional reservation
 * contact, owner name and phone, and a province/city/district chosen on three linked wheels.
 * Starting values come from the launching intent or from an existing address picked in
 * My_Consignee_Activity. Tapping a region field fetches the province dictionary and fills the
 * wheels. A province change rebuilds the cities, a city change rebuilds the districts, and only
 * Confirm copies the wheel selection into the confirmed ids and beans. Save validates the form and
 * returns every value through setResult.
 */
package com.norvolix.workerhome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.byl.datepicker.wheelview.OnWheelChangedListener;
import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.ArrayWheelAdapter;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.norvolix.workerhome.R;
import com.norvolix.workerhome.base.BaseActivity;
import com.norvolix.workerhome.bean.AddressBean;
import com.norvolix.workerhome.bean.CityBean;
import com.norvolix.workerhome.bean.LocationBean;
import com.norvolix.workerhome.intef.OnRequestDataListener;
import com.norvolix.workerhome.net.HttpRequestService;
import com.norvolix.workerhome.utils.JsonUtils;
import com.norvolix.workerhome.utils.Validator;
import com.norvolix.workerhome.utils.VerificationUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增收货地址
 */
public class AddConsigneeActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {


	private EditText consigneeName;//收货人名；
	private EditText consigneePhone;//手机号
	private EditText detailAddress;//收货的地址
	private EditText reserveNameEdit;//预约名字
	private EditText reservePhoneEdit;//预约收货的手机号
	private EditText ownerNameEdit;//业主名字
	private EditText ownerPhoneEdit;//业主手机；
	private Button save;//下一步；
	private TextView tv_province;//省
	private TextView tv_citys;//市
	private TextView tv_county;//区/县
	/**
	 * These three beans are returned under shengFen, chengShi and diQu, and onCreate makes sure
	 * none of them is null.
	 */
	private LocationBean provinceBean;
	private LocationBean cityBean;
	private LocationBean areaBean;
	private Button add_have_address;//添加入已有地址
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	private TextView mBtnConfirm;//确定
	private TextView btn_concel;//取消
	private LinearLayout layoutWheelLayout;
	/**
	 * 所有省
	 */
	protected String[] mProvinceDatas;
	//所有省对应的Id
	protected String[] mProvinceDatasId;
	/**
	 * mCityDatas and mCityDatasId are parallel arrays, so the name at index i belongs to the id at
	 * index i. updateCities rebuilds both for the selected province.
	 */
	protected String[] mCityDatas;
	protected String[] mCityDatasId;
	/**
	 * District arrays with the same parallel layout, rebuilt by updateAreas for the selected city.
	 */
	protected String[] mDistrictDatas;
	protected String[] mDistrictDatasId;

	/**
	 * One raw JSON string per province, in the same order as mProvinceDatas. updateCities reads
	 * its "level2" array.
	 */
	private List<String> strProvince = new ArrayList<>();

	private List<String> strCity = new ArrayList<>();

	private List<String> strDistrict = new ArrayList<>();

	/**
	 * Cities of the currently selected province. updateAreas indexes this list by city wheel
	 * position to read the "level3" districts.
	 */
	private List<CityBean> listCityBeans = new ArrayList<>();//市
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

	//省市区代号
	private String provinceId = "";
	/**
	 * provinceId, cityId and countyId hold the confirmed or prefilled ids. An empty string means
	 * nothing is chosen, and Save rejects that.
	 */
	private String cityId = "";
	private String countyId = "";
	//滚轮当前选中的省市区代号，确定后才存入provinceId、cityId、countyId
	protected String mCurrentProvinceId = "";
	protected String mCurrentCityId = "";
	protected String mCurrentDistrictId = "";
	/**
	 * Number of rows each wheel shows at once.
	 */
	private int countItem = 7;
	/**
	 * Taken from the intent or from a picked existing address and returned unchanged on save. It
	 * stays null when neither provides one.
	 */
	private String consigneeID;
	List<LocationBean> citys=new ArrayList<>();//市

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_consignee);
		Intent intent = getIntent();
		//接收传递的值
		provinceBean = (LocationBean) intent.getSerializableExtra("shengFen");
		cityBean = (LocationBean) intent.getSerializableExtra("chengShi");
		areaBean = (LocationBean) intent.getSerializableExtra("diQu");
		setBaseTitle("收货地址");
		setBackEnable(true);
		initView();
		consigneeID = intent.getStringExtra("consigneeID");
		consigneeName.setText(intent.getStringExtra("consigneeName"));
		consigneePhone.setText(intent.getStringExtra("consigneePhoneText"));
		detailAddress.setText(intent.getStringExtra("consigneeDetailAddress"));
		reserveNameEdit.setText(intent.getStringExtra("reserveName"));
		reservePhoneEdit.setText(intent.getStringExtra("reversePhone"));
		ownerNameEdit.setText(intent.getStringExtra("ownerName"));
		ownerPhoneEdit.setText(intent.getStringExtra("ownerPhone"));
		// A missing bean, or one with an empty name, is replaced by a new LocationBean and its id
		// stays "". Save will then ask for a region.
		if (provinceBean!=null && !TextUtils.isEmpty(provinceBean.getName())){
			tv_province.setText(provinceBean.getName());
			provinceId = provinceBean.getId();
		}else{
			provinceBean = new LocationBean();
		}
		if (cityBean!=null && !TextUtils.isEmpty(cityBean.getName())){
			tv_citys.setText(cityBean.getName());
			cityId = cityBean.getId();
		}else{
			cityBean = new LocationBean();
		}
		if (areaBean!=null && !TextUtils.isEmpty(areaBean.getName())){
			tv_county.setText(areaBean.getName());
			countyId = areaBean.getId();
		}else{
			areaBean = new LocationBean();
		}


		// setUpViews must run before setUpListener, which registers listeners on the wheels and
		// buttons that setUpViews finds.
		setUpViews();
		setUpListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("添加收货地址"); //统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("添加收货地址");
		MobclickAgent.onPause(this);
	}

	private void setUpViews() {
		mViewProvince = (WheelView) findViewById(R.id.id_province);
		mViewCity = (WheelView) findViewById(R.id.id_city);
		mViewDistrict = (WheelView) findViewById(R.id.id_district);
		mBtnConfirm = (TextView) findViewById(R.id.btn_confirm);
		btn_concel = (TextView) findViewById(R.id.btn_concel);
		layoutWheelLayout = (LinearLayout) findViewById(R.id.layout_wheel_isshow);
	}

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

		mViewProvince.setVisibleItems(countItem);
		mViewDistrict.setVisibleItems(countItem);
		mViewCity.setVisibleItems(countItem);

	}

	/**
	 * Resets all three wheels to index 0 and sets the current names and ids to the first province,
	 * its first city and that city's first district.
	 */
	private void setUpData() {
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
		mViewProvince.setCurrentItem(0);
		mViewCity.setCurrentItem(0);
		mViewDistrict.setCurrentItem(0);
		// updateCities already calls updateAreas(0), so the next call builds the first city's
		// districts a second time.
		updateCities(0);
		updateAreas(0);
		mCurrentProviceName = mProvinceDatas[0];
		mCurrentCityName = mCityDatas[0];
		mCurrentDistrictName = mDistrictDatas[0];

		mCurrentProvinceId = mProvinceDatasId[0];
		mCurrentCityId = mCityDatasId[0];
		mCurrentDistrictId = mDistrictDatasId[0];
	}

	/**
	 * Example: choosing province index 2 reads strProvince.get(2), parses its "level2" array into
	 * listCityBeans (say three cities), fills both city arrays with three entries, attaches them
	 * to the city wheel, then builds districts for city 0. On a JSONException the city arrays and
	 * adapter keep their previous contents.
	 */
	private void updateCities(int newValue) {
		strCity.clear();
		mCurrentProviceName = mProvinceDatas[newValue];
		mCurrentProvinceId = mProvinceDatasId[newValue];
		try {
			//拿到省级数组
			String cityBeanString = new JSONObject(strProvince.get(newValue)).getString("level2");
			//解析市级数组
			listCityBeans = com.alibaba.fastjson.JSONObject.parseArray(cityBeanString, CityBean.class);
			//定义数组大小（市）
			mCityDatas = new String[listCityBeans.size()];
			mCityDatasId = new String[listCityBeans.size()];
			//遍历市级名字给数组赋值
			for (int i = 0; i < listCityBeans.size(); i++) {
				mCityDatas[i] = listCityBeans.get(i).getName();
				mCityDatasId[i] = listCityBeans.get(i).getId();
				strCity.add(cityBeanString);
			}
			//赋值完成后配置到市级adapter列表中
			mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, mCityDatas));
			//配置完成后进入区级列表
			updateAreas(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void updateAreas(int newValue) {
		strDistrict.clear();
		// These lines sit outside the try, so the city name and id are updated even when the
		// district lookup below fails.
		mCurrentCityName = mCityDatas[newValue];
		mCurrentCityId = mCityDatasId[newValue];
		try {
			int count = listCityBeans.get(newValue).getLevel3().size();
			mDistrictDatas = new String[count];
			mDistrictDatasId = new String[count];
			for (int i = 0; i < count; i++) {
				mDistrictDatas[i] = listCityBeans.get(newValue).getLevel3().get(i).getName();
				mDistrictDatasId[i] = listCityBeans.get(newValue).getLevel3().get(i).getId();
			}
			mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, mDistrictDatas));
			// A city with no districts gives count 0, so index 0 here throws. The catch then sets
			// the district name and id to "", Confirm copies that into countyId, and Save asks for
			// a city.
			mCurrentDistrictName = mDistrictDatas[0];
			mCurrentDistrictId=mDistrictDatasId[0];
		} catch (Exception e) {
			e.printStackTrace();
			mCurrentDistrictName = "";
			mCurrentDistrictId = "";
		}

	}

	/**
	 * Runs on every tap of a region field and requests the province dictionary again each time.
	 */
	protected void initProvinceDatas() {
		strProvince.clear();
		try {
			RequestParams params=new RequestParams();
			// onFail does nothing, so on a failed request the wheel panel stays open with its
			// previous data, or with no data.
			HttpRequestService.httpUtils(AddConsigneeActivity.this,"https://www.service-host.example/SFJ_M/dic/queryDictionary18",params,new OnRequestDataListener() {
				@Override
				public void onSuccess(String result) {
					try {
						// Each list element is the JSON of one province, with name, id and a
						// level2 city array.
						List<String> list = JsonUtils.parseCities(result);

						mProvinceDatas = new String[list.size()];
						mProvinceDatasId = new String[list.size()];
						for (int i = 0; i < list.size(); i++) {
							strProvince.add(list.get(i));

							JSONObject jsonObject = new JSONObject(strProvince.get(i));
							mProvinceDatas[i] = jsonObject.getString("name");
							mProvinceDatasId[i] = jsonObject.getString("id");
							// setUpData runs once per province inside this loop and resets the
							// wheels each time. Only the last run sees both province arrays fully
							// filled. With an empty list it never runs and the wheels keep their
							// old adapters.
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
		// The new city list is built before the wheels are reset to 0, so the city wheel already
		// holds the new province's cities.
		if (wheel == mViewProvince) {
			updateCities(newValue);
			mViewCity.setCurrentItem(0);
			mViewDistrict.setCurrentItem(0);
		} else if (wheel == mViewCity) {
			updateAreas(newValue);
			mViewDistrict.setCurrentItem(0);
		} else if (wheel == mViewDistrict) {
			mCurrentDistrictName = mDistrictDatas[newValue];
			mCurrentDistrictId=mDistrictDatasId[newValue];
		}
	}

	private void initView() {
		consigneeName = (EditText) findViewById(R.id.consigneeName);
		consigneePhone = (EditText) findViewById(R.id.consigneePhone);
		detailAddress = (EditText) findViewById(R.id.detailAddress);
		reserveNameEdit = (EditText) findViewById(R.id.reserveNameEdit);
		reservePhoneEdit = (EditText) findViewById(R.id.reservePhoneEdit);
		ownerNameEdit = (EditText) findViewById(R.id.ownerNameEdit);
		ownerPhoneEdit = (EditText) findViewById(R.id.ownerPhoneEdit);
		save = (Button) findViewById(R.id.save);
		tv_province = (TextView) findViewById(R.id.tv_province);
		tv_citys = (TextView) findViewById(R.id.tv_citys);
		tv_county = (TextView) findViewById(R.id.tv_county);
		add_have_address = (Button) findViewById(R.id.add_have_address);
		tv_province.setOnClickListener(this);
		tv_citys.setOnClickListener(this);
		tv_county.setOnClickListener(this);
		save.setVisibility(View.VISIBLE);
		save.setOnClickListener(this);
		add_have_address.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			//选择省市区
			case R.id.tv_province:
			// All three region fields open the same wheel panel and refetch the data.
			case R.id.tv_citys:
			case R.id.tv_county:
				layoutWheelLayout.setVisibility(View.VISIBLE);
				initProvinceDatas();
				break;
			//取消：收起选择地址框
			case R.id.btn_concel:
				// Cancel only hides the panel, so the confirmed ids and the field texts keep their
				// earlier values.
				layoutWheelLayout.setVisibility(View.GONE);
				break;
			//确定选择地区，并一切换后的数据赋值
			case R.id.btn_confirm:
				// Confirm is the only place where the wheel selection becomes the confirmed ids
				// and the bean values that Save returns.
				tv_province.setText(mCurrentProviceName);
				tv_citys.setText(mCurrentCityName);
				tv_county.setText(mCurrentDistrictName);
				provinceId = mCurrentProvinceId;
				cityId = mCurrentCityId;
				countyId = mCurrentDistrictId;
				layoutWheelLayout.setVisibility(View.GONE);
				provinceBean.setName(mCurrentProviceName);
				cityBean.setName(mCurrentCityName);
				areaBean.setName(mCurrentDistrictName);
				cityBean.setId(cityId);
				provinceBean.setId(provinceId);
				areaBean.setId(countyId);
				break;
			case R.id.add_have_address://加入已有地址
				Intent intent = new Intent(this, My_Consignee_Activity.class);
				intent.putExtra("type", -1);
				// Request code 3 must match the check in onActivityResult, which reads the
				// "address" extra.
				startActivityForResult(intent, 3);
				break;
			case R.id.save://保存
				//收货人名，手机，地址非空验证
				if (Validator.isEditTextsEmpty(consigneeName,consigneePhone,detailAddress,ownerNameEdit,ownerPhoneEdit)) {
					showToast("信息不可空");
					break;
				}
				//业主和收货人的手机号不相等
				if (ownerPhoneEdit.getEditableText().toString().equals(consigneePhone.getEditableText().toString())) {
					showToast("收货人与业主的手机号不得重复");
					break;
				}
				//省市区的ID不能为空
				if (provinceId.equals("") || cityId.equals("") || countyId.equals("")) {
					showToast("请选择收货城市");
					break;
				}
				Intent data = new Intent();
				data.putExtra("shengFen", provinceBean);
				data.putExtra("chengShi", cityBean);
				data.putExtra("diQu", areaBean);
				data.putExtra("consigneeID",consigneeID);
				data.putExtra("consigneeName", consigneeName.getEditableText().toString());
				data.putExtra("ownerName", ownerNameEdit.getEditableText().toString());
				// Both the consignee and the owner phone must pass isMobile before the remaining
				// extras are added.
				if (VerificationUtils.isMobile(consigneePhone.getEditableText().toString()) && VerificationUtils.isMobile(ownerPhoneEdit.getEditableText().toString())) {
					data.putExtra("ownerPhone", ownerPhoneEdit.getEditableText().toString());
					data.putExtra("consigneePhoneText", consigneePhone.getEditableText().toString());
					data.putExtra("consigneeDetailAddress", detailAddress.getEditableText().toString());
					if(reserveNameEdit.getEditableText()!=null){
						data.putExtra("reverseName", reserveNameEdit.getEditableText().toString());
					}
					if(reservePhoneEdit.getEditableText()!=null){
						// An empty reservation phone is accepted. A non-empty one must pass
						// isMobile, and if it fails the break comes before setResult, so nothing
						// is returned and the screen stays open.
						if(!TextUtils.isEmpty(reservePhoneEdit.getEditableText().toString()) && !VerificationUtils.isMobile(reservePhoneEdit.getEditableText().toString())){
							showToast("请输入合法手机号");
							break;
						}
						data.putExtra("reversePhone", reservePhoneEdit.getEditableText().toString());
					}
					// The caller receives the result with code 0 and reads the keys put above.
					setResult(0, data);
					finish();
				} else {
					showToast("请输入合法手机号");
					break;
				}
			default:
				break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Null data, for example when the picker returns nothing, leaves the form unchanged, and
		// other request codes are ignored.
		if (data != null) {
			if (requestCode == 3) {
				//从已有地址拿到数据
				AddressBean addressBean = (AddressBean) data.getSerializableExtra("address");
				//自动填充地址到文本框
				if (addressBean != null) {
					String provinceName = "";
					String cityName = "";
					String areaName = "";
					consigneeID = addressBean.getId();
					consigneeName.setText(addressBean.getName());
					consigneePhone.setText(addressBean.getTelPhone());
					ownerNameEdit.setText(addressBean.getOwnerName());
					ownerPhoneEdit.setText(addressBean.getOwnerPhone());
					detailAddress.setText(addressBean.getAddress());
					provinceName = addressBean.getProvince();
					cityName = addressBean.getCity();
					areaName = addressBean.getArea();
					provinceBean.setName(provinceName);
					// getProvince, getCity and getArea give the display names, while
					// getProvinceName, getCityName and getAreaName fill the ids. A prefilled
					// address therefore passes the Save region check without opening the wheels.
					provinceBean.setId(addressBean.getProvinceName());
					cityBean.setName(cityName);
					cityBean.setId(addressBean.getCityName());
					areaBean.setName(areaName);
					areaBean.setId(addressBean.getAreaName());

					provinceId=addressBean.getProvinceName();
					cityId =addressBean.getCityName();
					countyId = addressBean.getAreaName();
					tv_province.setText(provinceName);
					tv_citys.setText(cityName);
					tv_county.setText(areaName);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
