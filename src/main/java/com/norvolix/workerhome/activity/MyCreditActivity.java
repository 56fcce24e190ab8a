/*
 * Shows the user's credit page. On every resume it requests the credit state for the logged-in
 * user, and the "result" code in the reply picks one of two panels. For codes 200 and 10001 the
 * amounts and bill list are parsed into a MyCreditBean and drawn, with a timer-driven progress
 * animation. For other codes a reason text is shown, plus one button whose action onClick picks
 * from the same stored code. The timer thread only bumps the shared progress value; drawing
 * happens on the main thread through the handler.
 */
package com.norvolix.workerhome.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.norvolix.workerhome.R;
import com.norvolix.workerhome.base.BaseActivity;
import com.norvolix.workerhome.bean.Bill;
import com.norvolix.workerhome.bean.MyCreditBean;
import com.norvolix.workerhome.intef.OnRequestDataListener;
import com.norvolix.workerhome.net.HttpRequestService;
import com.norvolix.workerhome.view.CustomCreditProgressView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//我的信用界面
public class MyCreditActivity extends BaseActivity implements View.OnClickListener{

	private CustomCreditProgressView progressBar;
	private ListView listView;

	/**
	 * Two fixed decimals; 1234.5 prints as "1234.50".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");
	private TextView textTotalAmount;
	private TextView textUsedAmount;
	private TextView textBillMoney;
	private TextView textBillingCycle;
	private TextView textRepaymentDate;
	private TextView textRejectReason;
	private LinearLayout ll_no_reject;
	private LinearLayout ll_reject;
	private Button btnRepayment;
	private MyCreditBean creditBean;
	private Button btnSkip;//审核驳回时需要跳过的按钮
	/**
	 * Code from the last credit reply; onClick reads it to decide what btnSkip does.
	 */
	private String result;//审核结果错误码
	/**
	 * Credit limit, used both as the bar maximum and to size each animation step.
	 */
	private float totalMoney;//总额度
	/**
	 * Animated bar value, raised by the timer thread.
	 */
	private float progress;
	/**
	 * Target bar value: the used amount.
	 */
	private float money;
	private Timer timer;
	/**
	 * Created on the main thread, so messages sent from the timer thread are handled there and may
	 * touch the view.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg)  {
			// Example: limit 5000 and used 1200 give steps of 50; after 24 ticks progress reaches
			// 1200, so the bar is set to exactly 1200 and the timer stops. A limit of 0 goes
			// straight to the else branch on the first tick.
			if(progress < money && totalMoney > 0){
				progressBar.setProgress(progress);
			}else {
				progressBar.setProgress(money);
				timer.cancel();
			}
		}
	};

	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_credit);
		setBaseTitle("我的信用");
		setBackEnable(true);
		initView();
	}

	@Override
	protected void onResume() {
		// Calling this on every resume refreshes the page after returning from another screen,
		// such as authentication.
		initData();//填充页面
		super.onResume();
		MobclickAgent.onPageStart("我的信用");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的信用");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Stops the timer thread so it does not keep posting to a destroyed activity.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	private void initView() {
		progressBar = (CustomCreditProgressView) findViewById(R.id.progressBar);
		listView = (ListView) findViewById(R.id.listView);
		textTotalAmount = (TextView) findViewById(R.id.textTotalAmount);
		textUsedAmount = (TextView) findViewById(R.id.textUsedAmount);
		textBillMoney = (TextView) findViewById(R.id.textBillMoney);
		textBillingCycle = (TextView) findViewById(R.id.textBillingCycle);
		textRepaymentDate = (TextView) findViewById(R.id.textRepaymentDate);
		textRejectReason = (TextView)findViewById(R.id.textRejectReason);
		btnRepayment = (Button)findViewById(R.id.btnRepayment);
		btnSkip = (Button) findViewById(R.id.btnSkip);
		ll_no_reject = (LinearLayout) findViewById(R.id.ll_no_reject);
		ll_reject = (LinearLayout) findViewById(R.id.ll_reject);
		btnRepayment.setOnClickListener(this);
		// Both panels stay hidden until the reply decides which one to show.
		ll_no_reject.setVisibility(View.GONE);
		ll_reject.setVisibility(View.GONE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The bill must exist at this position; only then is its order number appended to
				// the detail address.
				if(creditBean!=null 
						&& creditBean.getBillList()!=null 
						&& creditBean.getBillList().size() > position){
					Intent intent = new Intent(MyCreditActivity.this, WebviewActivity.class);
					intent.putExtra("url", "https://www.service-host.example/m/creditBillPayment/detail/2/"+creditBean.getBillList().get(position).getOrder_number());
					intent.putExtra("title", "账单详情");
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 初始化数据
	 * 
	 * result			说明
	 * 200				显示界面
	 * 10000			未登录，重新登录
	 * 10002			消费额度未达标，暂时不能申请授信
	 * 10003			申请授信
	 * 10004			非法的请求
	 * 10005			去实名认证
	 * 10006			正在审核
	 * 10007			重新申请授信（并显示驳回理由）
	 * 10008			授信暂未开通
	 * 100051			实名认证审核中
	 * 100053			实名认证已驳回
	 */
	private void initData(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", getLoginUserId());
		params.addBodyParameter("memberType", getMemberType());
		params.addBodyParameter("tpc", "1");
		showProgressDialog();
		// Only the success callback parses; a failed request just dismisses the dialog and leaves
		// both panels hidden.
		HttpRequestService.httpUtils(MyCreditActivity.this, "https://www.service-host.example/m/creditBillPayment/getCreditBillInfo", params, new OnRequestDataListener() {
			
			@Override
			public void onSuccess(String response) {
				closeProgressDialog();
				try {
					
					JSONObject object = new JSONObject(response);
					result = object.getString("result");
					// These two codes are the only ones that show account data.
					if("200".equals(result) || "10001".equals(result)){
						ll_reject.setVisibility(View.GONE);
						ll_no_reject.setVisibility(View.VISIBLE);
						creditBean = new MyCreditBean();
						// billEndTime may be missing; if so the exception is swallowed and the
						// date is left unset.
						try {
							creditBean.setBillEndTime(object.getString("billEndTime"));//可能为空
						} catch (Exception e) {
						}
						// These fields are required: a missing one throws JSONException, which
						// skips drawing and shows "获取失败".
						creditBean.setConsumeAmount(object.getDouble("consumeAmount"));//已用额度
						creditBean.setCreditAmount(object.getDouble("creditAmount"));//总额度
						creditBean.setOverplusAmount(object.getDouble("overplusAmount"));//可用额度
						creditBean.setCreditPeriod(object.getInt("creditPeriod"));//账期
						creditBean.setRepayment_no(object.getString("repayment_no"));// 还款编号
						
						JSONArray jsonArray = object.getJSONArray("billList");
						List<Bill> bills=new ArrayList<Bill>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject billObject = jsonArray.getJSONObject(i);
							Bill bill=new Bill();
							bill.setAddress(billObject.getString("address"));
							bill.setOrder_number(billObject.getString("order_number"));
							bill.setPay_time(billObject.getString("pay_time"));
							bill.setReal_price(billObject.getString("real_price"));
							bill.setProvince(billObject.getString("province"));
							bill.setCity(billObject.getString("city"));
							bill.setArea(billObject.getString("area"));
							bills.add(bill);
						}
						creditBean.setBillList(bills);
						initPageData(creditBean);
					}else{//不显示数据，显示原因
						ll_no_reject.setVisibility(View.GONE);
						ll_reject.setVisibility(View.VISIBLE);
						// btnSkip is only given its listener here, so it does nothing until a
						// non-data code has arrived.
						btnSkip.setOnClickListener(MyCreditActivity.this);
						// Defaults: an unlisted code shows an empty reason and a "返回" button,
						// which just closes the screen.
						String reject = "";
						String text="返回";
						if("10000".equals(result)){//未登录，重新登录
							reject = "未登录，请重新登录";
						}else if("10001修改".equals(result)){
						}else if("10002".equals(result)){//消费额度未达标，暂时不能申请授信
							reject = "您的消费额度未达标，暂不能申请授信";
						}else if("10003".equals(result)){//申请授信
							reject = "信用支付是本平台特意准备方便使用的体系，如果需要请先申请授信，通过后根据您的消费情况发放相应的信用额度和账期";
							text="申请授信";
						}else if("10004".equals(result)){//非法的请求
							reject = "非法的请求";
						}else if("10005".equals(result)){//去实名认证
							reject = "信用支付是本平台特意准备方便使用的体系，如果需要请先实名认证，通过后根据您的消费情况发放相应的信用额度和账期";
							text="去实名认证";
						}else if("10006".equals(result)){//正在审核
							reject = "您申请的授信正在审核中，请耐心等待";
						}else if("10007".equals(result)){//重新申请授信驳回
							// If the "reject" field is absent this throws JSONException and the
							// failure toast is shown instead.
							reject = "您申请的授信已被管理员驳回，驳回理由是"+object.getString("reject");
							text="重新申请授信";
						}else if("10008".equals(result)){//授信暂未开通
							reject = "您暂未开通信用，请联系管理员";
						}else if("100051".equals(result)){//实名认证审核
							reject = "您的实名认证申请正在审核中...";
						}else if("100053".equals(result)){
							reject = "您的实名认证申请已驳回,请修改资料后重新上传...";
							text="重新上传";
						}
						textRejectReason.setText(reject);
						btnSkip.setText(text);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("获取失败");
				}
			}
			
			@Override
			public void onFail() {
				closeProgressDialog();
			}
		});
	}
	
	//填充页面数据
	private void initPageData(MyCreditBean creditBean){
		totalMoney = (float) creditBean.getCreditAmount();
		// The bar's maximum is the credit limit, and its money value is the available amount.
		progressBar.setMax(totalMoney);
		progressBar.setMoney((float)creditBean.getOverplusAmount());
		textTotalAmount.setText("总额度 ￥"+decimalFormat.format(totalMoney));
		textUsedAmount.setText("已用额度 ￥" + decimalFormat.format(creditBean.getConsumeAmount()));
		// The animation target is the used amount, not the available amount.
		money = (float) creditBean.getConsumeAmount();
		textBillMoney.setText("￥"+decimalFormat.format(creditBean.getConsumeAmount()));
		textBillingCycle.setText(creditBean.getCreditPeriod()+"天");
		textRepaymentDate.setText(creditBean.getBillEndTime());
		
		// 进度条动画：每10毫秒前进总额度的1%
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// Starts at once and ticks every 10 ms; each tick adds 1% of the limit and hands drawing
		// to the handler.
		timer.schedule(new TimerTask(){
			@Override
			public void run() {
				progress+=totalMoney/100F;
				handler.sendEmptyMessage(0);
			}
		}, 0, 10);
		
		// With nothing used there is nothing to repay, so the button is hidden.
		if(creditBean.getConsumeAmount() <= 0){
			btnRepayment.setVisibility(View.GONE);
		}
		listView.setAdapter(new MyListViewAdatper(creditBean.getBillList()));
	}
	
	
	//还款
	private void repayment(){
		String userId = getLoginUserId();
		// An empty id shows a toast and stops here; otherwise the repayment page gets the user id
		// and the repayment number from the last reply.
		if(TextUtils.isEmpty(userId)){
			showToast("登录异常，请重新登录");
		}else{
			Intent intent = new Intent(this, WebviewActivity.class);
			intent.putExtra("url", "https://www.service-host.example/m/order/gotoCreditPayPage?key=1&type=2&userId="+userId+"&repayment_no="+creditBean.getRepayment_no());
			intent.putExtra("title", "信用还款");
			intent.putExtra("desc", "信用还款");
			startActivity(intent);
			// Closes this screen once the repayment page opens.
			finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnRepayment:
				repayment();
				break;
			case R.id.btnSkip:
				// Credit can be applied for on code 10003, or again after a rejection (10007).
				if("10003".equals(result) || "10007".equals(result)){
					applyCreditExtension();
				}else if("10005".equals(result) || "100053".equals(result)){
					Intent intent = new Intent();
					SharedPreferences userTypeSP=getSharedPreferences("workHome",MODE_PRIVATE);
					String userType=userTypeSP.getString("userType","");
					// A stored userType of "1" opens company authentication; anything else,
					// including none, opens personal authentication.
					if("1".equals(userType)){
						intent.setClass(this,CompanyAuthenticationActivity.class);
					}else{
						intent.setClass(this,PersonAuthenticationActivity.class);
					}
					// After a rejected authentication the form gets status 3.
					if("100053".equals(result)){
						intent.putExtra("autonymStatus", 3);
					}
					startActivity(intent);
					finish();
				}else{
					finish();
				}
				break;
			default:
				break;
		
		}
	}
	
	
	//申请接口
	private void applyCreditExtension(){
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", getLoginUserId());
		HttpRequestService.httpUtils(MyCreditActivity.this, "https://www.service-host.example/m/creditBillPayment/applicationForCredit", params, new OnRequestDataListener() {
			
			@Override
			public void onSuccess(String result) {
				closeProgressDialog();
				try {
					JSONObject object = new JSONObject(result);
					String errorCode = object.getString("result");
					// Only 200 closes the screen; an unparsable reply is just logged with no
					// toast.
					if("200".equals(errorCode)){
						showToast("申请成功");
						finish();
					}else{
						showToast("申请失败");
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
	
	
	//账号所有消费记录适配器
	public class MyListViewAdatper extends BaseAdapter{
		
		/**
		 * Bills from the last reply; null gives an empty list.
		 */
		List<Bill> billList;
		
		public MyListViewAdatper(List<Bill> billList) {
			this.billList = billList;
		}

		@Override
		public int getCount() {
			return billList!=null?billList.size():0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the Bill.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Bill bill=billList.get(position);
			ViewHolder holder = null;
			// Reuses recycled rows through the ViewHolder stored in the tag, so row views are
			// looked up only when a row is first inflated.
			if(convertView==null){
				convertView=View.inflate(MyCreditActivity.this, R.layout.item_my_credit, null);
				holder = new ViewHolder();
				holder.textAddressProvice = (TextView) convertView.findViewById(R.id.textAddressProvice);
				holder.textAddressDetail = (TextView) convertView.findViewById(R.id.textAddressDetail);
				holder.textOrderNumber = (TextView) convertView.findViewById(R.id.textOrderNumber);
				holder.textOrderMoney = (TextView) convertView.findViewById(R.id.textOrderMoney);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textAddressProvice.setText(bill.getProvince()+" "+bill.getCity()+" "+bill.getArea());
			holder.textAddressDetail.setText(bill.getAddress());
			// real_price must be numeric text; Double.valueOf throws otherwise. For example,
			// "88.5" shows as "￥88.50".
			holder.textOrderMoney.setText("￥"+decimalFormat.format(Double.valueOf(bill.getReal_price())));
			holder.textOrderNumber.setText("订单号:"+bill.getOrder_number()+" "+bill.getPay_time());
			return convertView;
		}
		
		class ViewHolder{
			private TextView textAddressProvice;
			private TextView textAddressDetail;
			private TextView textOrderNumber;
			private TextView textOrderMoney;
		}
		
	}

}
