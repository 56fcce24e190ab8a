/*
 * Runs the screen where a user applies to return an order. It fills the order summary from Intent
 * extras and, when an application id is given, reloads that application's text and images from the
 * server. Each of four image slots follows a fixed chain: a tap sets what_view and opens the
 * picker dialog, then the camera (request 1) or gallery (request 2) result goes to the cropper
 * (request 3), and the cropped file is uploaded by upImage. The server path that comes back is
 * stored in the matching slot field. submitData sends the order number, the description, the user
 * id and the joined slot paths.
 */
package com.norvolix.workerhome.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.norvolix.workerhome.R;
import com.norvolix.workerhome.base.BaseActivity;
import com.norvolix.workerhome.intef.OnRequestDataListener;
import com.norvolix.workerhome.net.HttpRequestService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Return_Goods_Activity extends BaseActivity implements View.OnClickListener {

	private ImageButton goBack;
	private TextView tv_cancel,tv_address,tv_order_num,tv_date,tv_total_money,tv_submit;
	private BitmapUtils bitmapUtils;
	private EditText et_return_goods_text;
	private AlertDialog alertDialog;
	private ImageView iv_add_pic_one,iv_add_pic_two,iv_add_pic_three,iv_add_pic_four;
	/**
	 * Slot index from 1 to 4 of the last tapped image view. It is read again only when the crop
	 * result arrives and when the upload response returns, so tapping another slot before those
	 * finish sends the result to the new slot.
	 */
	private int what_view = 1;
	/**
	 * Media store row created just before the camera starts; the camera writes the full photo into
	 * it. It is later passed to the cropper, or deleted if the capture does not return RESULT_OK.
	 */
	private Uri photoUri;
	
	private Intent c_intent;
	String c_address,c_ordernumber,c_date,c_total_money;
	private String id;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_return_goods);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("申请退货");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("申请退货");
		MobclickAgent.onPause(this);
	}

	private void initView() {
		c_intent = getIntent();
		c_address = c_intent.getStringExtra("address");
		c_ordernumber = c_intent.getStringExtra("ordernumber");
		c_date = c_intent.getStringExtra("date");
		c_total_money = c_intent.getStringExtra("total_money");
		id = c_intent.getStringExtra("id");
		// A literal "null" string is treated the same as a missing extra; an empty id marks a new
		// application, so nothing is loaded from the server.
		if("null".equals(id) || id == null) {
			id = "";
		}
		images = "";
		bitmapUtils = new BitmapUtils(this);
		goBack = (ImageButton) this.findViewById(R.id.goBack);
		goBack.setOnClickListener(this);

		
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_order_num = (TextView) findViewById(R.id.tv_order_num);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_total_money = (TextView) findViewById(R.id.tv_total_money);
		et_return_goods_text = (EditText) findViewById(R.id.et_return_goods_text);
		
		tv_address.setText(c_address);
		tv_order_num.setText(c_ordernumber);
		tv_date.setText(c_date);
		tv_total_money.setText(c_total_money);

		iv_add_pic_one = (ImageView) findViewById(R.id.iv_add_pic_one);
		iv_add_pic_one.setOnClickListener(this);
		
		iv_add_pic_two = (ImageView) findViewById(R.id.iv_add_pic_two);
		iv_add_pic_two.setOnClickListener(this);
		
		iv_add_pic_three = (ImageView) findViewById(R.id.iv_add_pic_three);
		iv_add_pic_three.setOnClickListener(this);
		
		
		iv_add_pic_four = (ImageView) findViewById(R.id.iv_add_pic_four);
		iv_add_pic_four.setOnClickListener(this);
		
		
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
		
		// Server values replace the extras shown above only when the request succeeds; on failure
		// the extras stay on screen.
		if(!"".equals(id)){
			initData();
		}
		
	}

	private void initData(){
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		HttpRequestService.httpUtils(this,"https://www.service-host.example/SFJ_M/order/queryReturnOrderApplyInfo", params, new OnRequestDataListener() {
			
			@Override
			public void onSuccess(String result) {
				closeProgressDialog();
				try {
					// The response must wrap the application in a "result" object. getString
					// throws for any missing key, and the catch below then leaves the fields after
					// that key unchanged.
					JSONObject resultJson = (new JSONObject(result)).getJSONObject("result");
					
					// The four address parts are joined with no separator.
					tv_address.setText(
							new StringBuilder(String.valueOf(resultJson.getString("provinceName")))
					.append(resultJson.getString("cityName")).append(resultJson.getString("areaName"))
							.append(resultJson.getString("address")).toString());
					tv_order_num.setText(resultJson.getString("mOrderNumber"));
					tv_date.setText(
							resultJson.getString("createTime"));
					tv_total_money.setText(
							"￥"+resultJson.getString("realPrice"));
					et_return_goods_text.setText(resultJson.getString("returnContent"));
					
					// imgList arrives as a JSON array encoded inside a string value and is parsed
					// with fastjson. Each entry is a path relative to the service host, so the
					// host is prefixed for display.
					List<String> imgList = new ArrayList<String>();
					imgList.addAll(JSON.parseArray(resultJson.getString("imgList"),String.class));
					// Only counts 1 to 4 are handled; with 0 or more than 4 entries no slot is
					// filled. The slot fields set here are reused by submitData, so a resubmit
					// without new pictures sends the same paths.
					switch(imgList.size()){
					case 1:
						one_pic_address = imgList.get(0).toString();
						bitmapUtils.display(
								iv_add_pic_one,
								"https://www.service-host.example" + one_pic_address);
						break;
					case 2:
						one_pic_address = imgList.get(0).toString();
						two_pic_address = imgList.get(1).toString();
						bitmapUtils.display(
								iv_add_pic_one,
								"https://www.service-host.example" + one_pic_address);
						bitmapUtils.display(
								iv_add_pic_two,
								"https://www.service-host.example" + two_pic_address);
						break;
					case 3:
						one_pic_address = imgList.get(0).toString();
						two_pic_address = imgList.get(1).toString();
						three_pic_address = imgList.get(2).toString();
						bitmapUtils.display(
								iv_add_pic_one,
								"https://www.service-host.example" + one_pic_address);
						bitmapUtils.display(
								iv_add_pic_two,
								"https://www.service-host.example" + two_pic_address);
						bitmapUtils.display(
								iv_add_pic_three,
								"https://www.service-host.example" + three_pic_address);
						break;
					case 4:
						one_pic_address = imgList.get(0).toString();
						two_pic_address = imgList.get(1).toString();
						three_pic_address = imgList.get(2).toString();
						four_pic_address = imgList.get(3).toString();
						bitmapUtils.display(
								iv_add_pic_one,
								"https://www.service-host.example" + one_pic_address);
						bitmapUtils.display(
								iv_add_pic_two,
								"https://www.service-host.example" + two_pic_address);
						bitmapUtils.display(
								iv_add_pic_three,
								"https://www.service-host.example" + three_pic_address);
						bitmapUtils.display(
								iv_add_pic_four,
								"https://www.service-host.example" + four_pic_address);
						break;
					}
				} catch (JSONException e) {
					closeProgressDialog();
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFail() {
				closeProgressDialog();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goBack:
			finish();
			break;
		case R.id.iv_add_pic_one:
			what_view = 1;
			selectPicture();
			break;
			
		case R.id.iv_add_pic_two:
			what_view = 2;
			selectPicture();
			break;
			
		case R.id.iv_add_pic_three:
			what_view = 3;
			selectPicture();
			break;
			
		case R.id.iv_add_pic_four:
			what_view = 4;
			selectPicture();
			break;
			
		// The take_picture and photo_album views live in the picker dialog; they reach this switch
		// because selectPicture registers the activity as their listener.
		case R.id.take_picture:// 照相获取
			alertDialog.cancel();
			// 下面这句指定调用相机拍照后的照片存储的路径
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			// The timestamp only titles the new media row, with underscores between each date and
			// time part.
			SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
			String filename = timeStampFormat.format(new Date());
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, filename);
			// Inserting first gives the camera a content Uri to write to through EXTRA_OUTPUT. The
			// camera's returned Intent is therefore not needed for request 1.
			photoUri = this.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, 1);
			break;
			
		case R.id.photo_album:// 相册获取
			alertDialog.cancel();
			Intent intentAlbum = new Intent();
			intentAlbum.setType("image/*");
			intentAlbum.setAction(Intent.ACTION_GET_CONTENT);
			// Request code 2 marks a gallery pick, which onActivityResult sends straight to the
			// cropper.
			startActivityForResult(intentAlbum, 2);
			break;
			
		case R.id.tv_cancel:
			finish();
			break;
			
		case R.id.tv_submit:
			// Only the description is required; the images are optional.
			if(TextUtils.isEmpty(et_return_goods_text.getText().toString().trim())){
				showToast("退货说明不能为空！");
			}else{
				submitData();
			}
			break;
		}
	}
	
	private String one_pic_address = "";
	private String two_pic_address = "";
	private String three_pic_address = "";
	private String four_pic_address = "";
	
	private void submitData() {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.addBodyParameter("mOrderNumber", c_ordernumber);
		params.addBodyParameter("returnContent", et_return_goods_text.getText().toString().trim());
		params.addBodyParameter("uid", getLoginUserId());
		
		// Each non-empty slot path is appended with a trailing comma, and empty slots are skipped,
		// so positions close up. For example, slots one and three holding "a.png" and "c.png" give
		// "a.png,c.png," with the final comma kept.
		String imgs = "";
		if(one_pic_address == ""){
			one_pic_address = "";
		}else{
			imgs += one_pic_address + ",";
		}
		if(two_pic_address == ""){
			two_pic_address = "";
		}else{
			imgs += two_pic_address + ",";
		}
		if(three_pic_address == ""){
			three_pic_address = "";
		}else{
			imgs += three_pic_address + ",";
		}
		if(four_pic_address == ""){
			four_pic_address = "";
		}else{
			imgs += four_pic_address + ",";
		}
		
		params.addBodyParameter("imgs", imgs);
		
		
		HttpRequestService.httpUtils(this,
				"https://www.service-host.example/SFJ_M/order/addReturnOrderApply", params, new OnRequestDataListener() {
					
					@Override
					public void onSuccess(String result) {
						closeProgressDialog();
						JSONObject jsons;
						try {
							jsons = new JSONObject(result);
							// "1" closes the screen with a success toast and "0" shows a failure
							// toast; any other value, or a parse error, only leaves the progress
							// dialog closed.
							if ("1".equals(jsons.getString("result"))) {
								finish();
								showToast("申请成功！");
							}
							if ("0".equals(jsons.getString("result"))) {
								showToast("申请失败！");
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
	 * 选择图片
	 */
	public void selectPicture() {
		// The dialog is created without content and shown before its window is customised, so the
		// layout set on the window replaces the default dialog content. Every call builds a new
		// dialog and overwrites alertDialog, which the camera and album cases in onClick cancel.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_picture_selector);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		window.findViewById(R.id.photo_album).setOnClickListener(this);
		window.findViewById(R.id.take_picture).setOnClickListener(this);
		window.findViewById(R.id.close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						alertDialog.cancel();
					}
				});
	}

	public void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a 1:1 area scaled to 200 by 200 PNG. Because
		// return-data is false, the result is expected as a Uri in the returned Intent;
		// onActivityResult still falls back to a "data" bitmap in extras.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200); // 输出图片大小
		intent.putExtra("outputY", 200);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("return-data", false);
		startActivityForResult(intent, 3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The order of these branches matters. Request 1 is handled first because the camera
		// result usually carries no data Intent, and a failed capture deletes its placeholder row
		// so no empty image is left behind. All other requests need a non-null data.
		if(requestCode == 1 && resultCode == RESULT_OK){
			startPhotoZoom(photoUri);
		}else if(requestCode == 1 && photoUri != null){
			getContentResolver().delete(photoUri, null, null);
		}else if(data != null){
			Uri uriImage = data.getData();

			// Request 2 goes to the cropper whatever the result code. Request 3 is processed only
			// on RESULT_OK.
			switch (requestCode) {
			case 1:
				break;
			case 2:
				startPhotoZoom(uriImage);
				break;
			case 3:
				switch (resultCode) {
				case RESULT_OK:
					if (data != null) {
						Uri mImageCaptureUri = data.getData();
						if (mImageCaptureUri != null) {
							// The crop Uri is resolved to a file path through the DATA column, and
							// that file is uploaded. The upload starts before the preview below is
							// loaded.
							Cursor cursor = getContentResolver().query( // 从系统表中查询指定Uri对应的照片
									mImageCaptureUri, null, null, null, null);
							if (cursor != null && cursor.moveToFirst()) {
								String imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)); // 获取照片路径

								upImage(imgPath);
							}
							if (cursor != null) {
								cursor.close();
							}
							// The preview is decoded from the same Uri and placed in the slot
							// chosen by what_view; a decode error only skips the preview.
							Bitmap image;
							try {
								image = MediaStore.Images.Media.getBitmap(
										this.getContentResolver(),
										mImageCaptureUri);
								if (image != null) {
									switch (what_view) {
									case 1:
										iv_add_pic_one.setImageBitmap(image);
										break;
										
									case 2:
										iv_add_pic_two.setImageBitmap(image);
										break;
										
									case 3:
										iv_add_pic_three.setImageBitmap(image);
										break;
										
									case 4:
										iv_add_pic_four.setImageBitmap(image);
										break;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							// This fallback shows the returned bitmap but uploads nothing, so the
							// slot's stored server path keeps its earlier value.
							Bundle extras = data.getExtras();
							if (extras != null) {
								Bitmap image = extras.getParcelable("data");
								if (image != null) {
									switch (what_view) {
									case 1:
										iv_add_pic_one.setImageBitmap(image);
										break;
										
									case 2:
										iv_add_pic_two.setImageBitmap(image);
										break;
										
									case 3:
										iv_add_pic_three.setImageBitmap(image);
										break;
										
									case 4:
										iv_add_pic_four.setImageBitmap(image);
										break;
										
									}
								}
							}
						}
					}

					break;
				}
			}
		}
	}
	
	private List<String> imgUrl_arr = new ArrayList<String>();
	String images;
	
	/**
	 * Sends the cropped file as a multipart upload with fixed signal and dir values and the login
	 * user id.
	 */
	private void upImage(String filePath) {
		RequestParams params = new RequestParams();
		File file = new File(filePath);
		params.addBodyParameter("imgFile", file);
		params.addBodyParameter("signal", "2");
		params.addBodyParameter("id", getLoginUserId());
		params.addBodyParameter("dir","order");
		showProgressDialog();
		HttpRequestService.httpUtils(this, "https://www.service-host.example/SFJ_M/upload/uploadFile", params,
				new OnRequestDataListener() {
					
					@Override
					public void onSuccess(String result) {
						closeProgressDialog();
						try {
							JSONObject object = new JSONObject(result);
							int retCode = object.getInt("retCode");
							// retCode 0 stores the returned filePath in the slot named by
							// what_view at the time the response arrives. Any other code shows
							// retDesc. In both that case and a failed request, the slot's stored
							// path stays as before even though its preview already shows the new
							// picture.
							if (retCode == 0) {
								showToast("上传成功");
								
								switch(what_view){
								case 1:
									one_pic_address = object.getString("filePath");
									break;
								case 2:
									two_pic_address = object.getString("filePath");
									break;
								case 3:
									three_pic_address = object.getString("filePath");
									break;
								case 4:
									four_pic_address = object.getString("filePath");
									break;
								}
								
							}else{
								showToast(object.getString("retDesc"));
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
}
