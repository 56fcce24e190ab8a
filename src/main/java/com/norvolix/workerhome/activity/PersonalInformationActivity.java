/*
 * Shows and edits the logged-in member's profile. Every onResume rebinds the views and asks the
 * server for authentication info. A successful reply fills the fields, caches portrait, phone,
 * type and display name in the "workHome" preferences, and labels the verification row. One
 * onClick routes all taps: to the sex and date wheel dialogs, the verification, account-security
 * and phone screens, and the save button that posts the edited fields. A portrait change chains
 * activity results: camera (PHOTO_GRAPH) or gallery (PHOTO_ZOOM) feeds a crop (PHOTO_RESULT),
 * whose image is uploaded, and the returned path is sent as memberPortrait on the next save.
 */
package com.norvolix.workerhome.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.WheelViewAdapter;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.norvolix.workerhome.DatePicker.MyDatePickView;
import com.norvolix.workerhome.R;
import com.norvolix.workerhome.base.BaseActivity;
import com.norvolix.workerhome.bean.AuthenticationInfoBean;
import com.norvolix.workerhome.bean.SFJMember;
import com.norvolix.workerhome.intef.OnRequestDataListener;
import com.norvolix.workerhome.net.HttpRequestService;
import com.norvolix.workerhome.utils.StringUtils;
import com.norvolix.workerhome.utils.VerificationUtils;
import com.norvolix.workerhome.view.RoundImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息界面
 */
public class PersonalInformationActivity extends BaseActivity implements
		OnClickListener {
	// 自定义弹出框
	private AlertDialog alertDialog;
	// 获取本机SD卡数据
	private static final int PHOTO_GRAPH = 1;// 拍照相关
	// 设置请求码，-1或0都是无返回值
	private static final int NONE = 0;
	/**
	 * Request code for the gallery pick; its result is not scaled here but handed to
	 * startPhotoZoom for cropping.
	 */
	private static final int PHOTO_ZOOM = 2;// 缩放
	/**
	 * Request code for the crop screen; its result is uploaded by upImage and shown in headImage.
	 */
	private static final int PHOTO_RESULT = 3;// 结果
	/**
	 * 请求码:用来标记对方返回的结果 startActivityForResult(Intent intent,int
	 * requestCode);
	 * <p>
	 * 对应回执界面
	 * <p>
	 * onActivityResult(int requestCode, int resultCode, Intent data)
	 * onActivityResult方法中 requestCode 代表请求码 resultCode 代表返回码
	 */
	private static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Camera output file, set when take_picture is tapped and read back for PHOTO_GRAPH, because
	 * the capture is written here rather than returned in the result Intent.
	 */
	private File file;
	Uri photoUri;
	MyDatePickView datePickView;
	private RoundImageView headImage;// 头像
	private RelativeLayout rl_sex,// 性别
			rl_real_name_authentication,// 实名认证
			rl_birthday,// 生日
			rl_account_security,// 账户安全
			rl_edit_phone;// 手机号
	private EditText userEmail,// 邮箱
			userPhone;// 联系手机
	private TextView birthday,// 生日
			real_name_authentication,// 实名认证
			userSex,// 性别
			userId;// 用户id
	private Button keepUserMsg;// 保存
	// headImage
	private String headImageUrl;
	/**
	 * Server status 0–3, turned into the row label in initData and passed on to the authentication
	 * screen.
	 */
	private int autonymStatus;// 实名认证状态码
	private SharedPreferences sharedPreferences;
	/**
	 * Wheel order doubles as the sex code: index 0 maps to code 1 and index 1 to code 2, the same
	 * codes initData reads.
	 */
	ArrayList<String> sexs = new ArrayList<String>() {
		private static final long serialVersionUID = 1L;

		{
			add("男");
			add("女");

		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_information);
		// Member type "1" means a company account, so the title and later the hidden rows and the
		// cached display name follow it.
		if ("1".equals(getMemberType())) {
			setBaseTitle("企业信息");
		} else {
			setBaseTitle("个人信息");
		}
		setBackEnable(true);
		// Cache shared with other screens; onClick reads "userType" from it to choose the
		// authentication screen.
		sharedPreferences = getSharedPreferences("workHome", MODE_PRIVATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so fields and listeners are rebound before the query whose reply
		// writes into these views. Returning from the phone or authentication screens therefore
		// reloads the data.
		initView();
		queryAuthenticationInfo();
		MobclickAgent.onPageStart("个人信息"); // 页面统计
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("个人信息"); // 页面统计
		MobclickAgent.onPause(this); // 统计时长
	}

	/**
	 * 查询认证信息后跟新数据，展示UI
	 * 
	 * @param authenticationInfoBean 认证信息
	 */
	private void initData(AuthenticationInfoBean authenticationInfoBean) {
		// Read before the member null check, so the status label is updated even when the reply
		// has no member.
		autonymStatus = authenticationInfoBean.getAutonymStatus();
		SFJMember userMessage = authenticationInfoBean.getMember();
		if (userMessage != null) {
			birthday.setText(StringUtils.getSimpleFormatString(userMessage
					.getMemberBirthday()));
			// Sex codes "1" and "2" map to text, and any other value clears it; the raw code stays
			// in the tag because keepUserMsg sends the tag, not the text.
			if ("1".equals(userMessage.getMemberSex())) {
				userSex.setText("男");
			} else if ("2".equals(userMessage.getMemberSex())) {
				userSex.setText("女");
			} else {
				userSex.setText("");
			}
			userSex.setTag(userMessage.getMemberSex());
			userEmail.setText(userMessage.getMemberEmail());
			userPhone.setText(userMessage.getMemberTelephone());
			userId.setText(userMessage.getMemberId());
			// Company members hide birthday and sex; nothing in this class makes these rows
			// visible again.
			if ("1".equals(userMessage.getMemberType())) {
				rl_birthday.setVisibility(View.GONE);
				rl_sex.setVisibility(View.GONE);
			}
			// Each value is its own synchronous commit; other screens read these keys from the
			// same file.
			sharedPreferences.edit()
					.putString("headImage", userMessage.getMemberPortrait())
					.commit();
			sharedPreferences
					.edit()
					.putString("phone", userMessage.getMemberTelephone())
					.commit();
			sharedPreferences.edit()
					.putString("userType", userMessage.getMemberType())
					.commit();
			String realName;
			// The cached "realName" is the company name for type "1" and the person's real name
			// otherwise.
			if ("1".equals(userMessage.getMemberType())) {
				realName = userMessage.getCompanyName();
			} else {
				realName = userMessage.getRealName();
			}
			sharedPreferences.edit().putString("realName", realName).commit();
			// The portrait is stored as a path relative to the server, so the base address is
			// prefixed before loading.
			loadImageNoRound("https://www.app-server.example" + userMessage.getMemberPortrait(),
					headImage);
		}
		// Statuses outside 0–3 leave the previous label unchanged.
		switch (autonymStatus) {
		case 0:
			real_name_authentication.setText("(未认证)实名认证");
			break;
		case 1:
			real_name_authentication.setText("(待审核)实名认证");
			break;
		case 2:
			real_name_authentication.setText("(已认证)实名认证");
			break;
		case 3:
			real_name_authentication.setText("(已驳回)实名认证");
			break;

		default:
			break;
		}
	}

	private void initView() {
		headImage = (RoundImageView) findViewById(R.id.headImage);
		rl_real_name_authentication = ((RelativeLayout) findViewById(R.id.rl_real_name_authentication));
		rl_sex = ((RelativeLayout) findViewById(R.id.rl_sex));
		rl_birthday = ((RelativeLayout) findViewById(R.id.rl_birthday));
		birthday = ((TextView) findViewById(R.id.birthday));
		real_name_authentication = ((TextView) findViewById(R.id.real_name_authentication));
		userSex = ((TextView) findViewById(R.id.userSex));

		userId = ((TextView) findViewById(R.id.userId));
		rl_account_security = ((RelativeLayout) findViewById(R.id.rl_account_security));
		userEmail = ((EditText) findViewById(R.id.userEmail));
		userPhone = ((EditText) findViewById(R.id.userPhone));
		keepUserMsg = ((Button) findViewById(R.id.keepUserMsg));
		rl_edit_phone = (RelativeLayout) findViewById(R.id.rl_edit_phone);
		rl_edit_phone.setOnClickListener(this);
		headImage.setOnClickListener(this);
		rl_real_name_authentication.setOnClickListener(this);
		rl_sex.setOnClickListener(this);
		rl_birthday.setOnClickListener(this);
		keepUserMsg.setOnClickListener(this);
		rl_account_security.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headImage:
			selectPicture();
			break;
		case R.id.rl_sex:
			selectSex();
			break;
		case R.id.rl_birthday:// 生日
			selectDate();
			break;
		case R.id.rl_real_name_authentication: {
			Intent intent;
			// Before the first successful query the cached type is "", so the person screen is
			// chosen.
			if ("1".equals(sharedPreferences.getString("userType", ""))) {
				intent = new Intent(this,
						CompanyAuthenticationActivity.class);// 新建意图
			} else {
				intent = new Intent(this,
						PersonAuthenticationActivity.class);// 新建意图
			}

			intent.putExtra("autonymStatus", autonymStatus);
			// Request code 4 makes onActivityResult query the status again whatever result code
			// comes back.
			startActivityForResult(intent, 4);// 打开新的界面
			break;
		}

		case R.id.rl_account_security:
			Intent intent_account_security = new Intent(this,
					WebviewActivity.class);
			// The account-security page is shown in WebviewActivity, with the login id appended as
			// the last query parameter.
			intent_account_security
					.putExtra(
							"url",
							"https://www.app-server.example/SFJ_M/sfjMember/gotoAccountSecurityFirst?key=1&type=2&id="
									+ getLoginUserId());
			intent_account_security.putExtra("title", "账户安全");
			intent_account_security.putExtra("desc", "账户安全");
			startActivity(intent_account_security);
			break;
		case R.id.rl_edit_phone:
			Intent intent_edit_phone = new Intent(this,
					EditPhoneActivity.class);
			// Hands the current trimmed phone text to the edit screen.
			intent_edit_phone.putExtra("userPhone", userPhone.getText()
					.toString().trim());
			startActivity(intent_edit_phone);
			break;
		case R.id.keepUserMsg:
			keepUserMsg();
			break;

		case R.id.take_picture:// 拍照获取图片
			// take_picture and photo_album live in the dialog built by selectPicture, which
			// registers this activity as their listener, so alertDialog is that dialog here.
			alertDialog.cancel();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String path = Environment.getExternalStorageDirectory().toString();
			System.out.println(path);
			File f = new File(path);
			// 删除之前拍照留下的临时文件
			File[] oldFiles = f.listFiles();
			if (oldFiles != null) {
				for (File fileDel : oldFiles) {
					if (fileDel != null) {
						if (fileDel.toString().endsWith("_temp.jpg")) {
							fileDel.delete();
						}
					}
				}
			}
			// The millisecond timestamp keeps names unique; the camera writes the full image to
			// this file through EXTRA_OUTPUT.
			file = new File(Environment.getExternalStorageDirectory() + "/"
					+ System.currentTimeMillis() + "_temp.jpg");
			/*
			 * 从文件中创建uri
			 */
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			// 开启一个带有返回值的Activity，请求码为PHOTO_GRAPH
			startActivityForResult(intent, PHOTO_GRAPH);
			break;

		case R.id.photo_album:// 打开相册获取图片
			alertDialog.cancel();
			Intent intentAlbum = new Intent(Intent.ACTION_PICK, null);
			// 如果限制上传到服务器的图片类型时可以直接写如："image/jpeg 、 image/png等的类型"
			intentAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
			// The picked image's URI comes back in data and goes straight to the crop step.
			startActivityForResult(intentAlbum, PHOTO_ZOOM);
			break;
		}
	}

	/**
	 * 跟新用户资料
	 */
	private void keepUserMsg() {
		RequestParams params = new RequestParams();
		// The phone is always validated, an empty field included, unlike the email. A failure
		// shows a toast and returns before any request is sent.
		if (userPhone.getEditableText() != null) {
			if (!VerificationUtils.isMobile(userPhone.getEditableText()
					.toString())) {
				showToast("请输入合法手机号");
				return;
			}
			params.addBodyParameter("memberTelephone", userPhone
					.getEditableText().toString());
		}
		// The tag holds either the server's string code or the wheel's int, and toString gives "1"
		// or "2" in both cases.
		if (userSex.getTag() != null) {
			params.addBodyParameter("memberSex", userSex.getTag().toString());
		}
		if (birthday.getText() != null) {
			params.addBodyParameter("memberBirthday", birthday.getText()
					.toString());
		}
		if (userEmail.getEditableText() != null) {
			// An empty email skips validation and is still sent as an empty string; a non-empty
			// one must pass isEmail.
			if (TextUtils.isEmpty(userEmail.getEditableText().toString())) {
			} else if (!VerificationUtils.isEmail(userEmail.getEditableText()
					.toString())) {
				showToast("请输入合法邮箱地址");
				return;
			}
			params.addBodyParameter("memberEmail", userEmail.getEditableText()
					.toString());
		}
		params.addBodyParameter("memberPortrait", headImageUrl);
		// The progress dialog is closed in both callbacks, so a failure never leaves it showing.
		showProgressDialog();
		params.addBodyParameter("id", getLoginUserId());
		HttpRequestService.httpUtils(
				PersonalInformationActivity.this,
				"https://www.app-server.example/SFJ_M/sfjMember/updateMemberInfoById", params,
				new OnRequestDataListener() {

					@Override
					public void onSuccess(String result) {
						closeProgressDialog();
						try {
							JSONObject object = new JSONObject(result);
							// The server's retDesc is shown whatever the outcome; unparsable JSON
							// is only logged.
							showToast(object.getString("retDesc"));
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// NONE is 0, the same value as RESULT_CANCELED, so a cancelled camera, gallery or crop
		// step ends the chain. Request code 4 is handled before that check, so it requeries even
		// after a cancel.
		if (requestCode == 4)
			queryAuthenticationInfo();
		// 如果返回码是可以用的
		if (resultCode != NONE) {
			// 拍照
			if (requestCode == PHOTO_GRAPH && file != null) {
				// 切割图片
				/*
				 * 从文件中创建uri
				 */
				startPhotoZoom(Uri.fromFile(file));
			}
			// The camera branch sits outside this null check because a capture sent to
			// EXTRA_OUTPUT usually comes back with no data.
			if (data != null) {

				// 读取相册缩放图片
				if (requestCode == PHOTO_ZOOM) {
					startPhotoZoom(data.getData());
				}
				// 缩放图片
				if (requestCode == PHOTO_RESULT) {

					// With return-data false, the crop returns a URI. Its MediaStore DATA column
					// gives the file path for upload, and the same URI is decoded for display.
					Uri imageUri = data.getData();
					if (imageUri != null) {
						Cursor cursor = getContentResolver().query(
								imageUri, null, null, null, null);
						if (cursor != null && cursor.moveToFirst()) {
							String imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));// 获取图片路径
							upImage(imgPath);
						}
						if (cursor != null) {
							cursor.close();
						}
						// The bitmap is shown at once, whether or not the upload succeeds; decode
						// errors are only logged.
						Bitmap image;
						try {
							// 图片解析成Bitmap对象
							image = MediaStore.Images.Media.getBitmap(
									getContentResolver(), imageUri);
							if (image != null) {
								headImage.setImageBitmap(image);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			}
		}
	}

	/**
	 * Posts the cropped file with signal "1" and the user id. On retCode 0 it keeps the returned
	 * filePath for the next save and caches it; the profile itself changes only when save is
	 * tapped.
	 */
	private void upImage(String filePath) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("imgFile", new File(filePath));
		params.addBodyParameter("signal", "1");
		params.addBodyParameter("id", getLoginUserId());
		showProgressDialog();
		HttpRequestService.httpUtils(PersonalInformationActivity.this,
				"https://www.app-server.example/SFJ_M/upload/uploadFile", params,
				new OnRequestDataListener() {

					@Override
					public void onSuccess(String result) {
						closeProgressDialog();
						try {
							JSONObject object = new JSONObject(result);
							int retCode = object.getInt("retCode");
							if (retCode == 0) {
								showToast("上传成功");
								headImageUrl = object.getString("filePath");
								sharedPreferences.edit()
										.putString("headImage", headImageUrl)
										.commit();
							} else {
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

	/**
	 * 图片等比例缩放功能
	 * 
	 * @param bitmap
	 * @param pc
	 * @return
	 */
	private Bitmap resize_img(Bitmap bitmap, float pc) {
		// Scales both axes by pc, so a 400×300 bitmap with pc 0.5 becomes 200×150. The input is
		// recycled, so callers must not use it afterwards.
		Matrix matrix = new Matrix();
		Log.i("mylog2", "缩放比例--" + pc);
		matrix.postScale(pc, pc);

		// resize the Bitmap
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		bitmap.recycle();// 将图片回收
		System.gc();// 清理内存
		int width = resizeBmp.getWidth();
		int height = resizeBmp.getHeight();

		Log.i("mylog2", "按比例缩小后宽度--" + width);
		Log.i("mylog2", "按比例缩小后高度--" + height);
		return resizeBmp;
	}

	/**
	 * 保存头像到 sd卡文件夹 bit 图片 filename 文件名
	 * 
	 * @param filename
	 * @param bit
	 * @return
	 */
	public File saveMyBitmap(String filename, Bitmap bit) {
		// Writes a PNG at quality 100 into a fixed folder and returns null on IOException; mkdir
		// creates only the last folder level.
		File dir = new File("/sdcard/img_interim/");
		if (!dir.exists()) {
			dir.mkdir();
		}
		File f = new File("/sdcard/img_interim/" + filename);
		try {
			f.createNewFile();
			FileOutputStream fOut = new FileOutputStream(f);
			bit.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (IOException e1) {
			f = null;
			e1.printStackTrace();
		}
		return f;
	}

	/**
	 * 选择图片
	 */
	public void selectPicture() {
		// The dialog is kept in the field so the take_picture and photo_album branches of onClick
		// can cancel it; each call replaces it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_picture_selector);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle); // 添加动画
		window.findViewById(R.id.photo_album).setOnClickListener(this);
		window.findViewById(R.id.take_picture).setOnClickListener(this);
		window.findViewById(R.id.close).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.cancel();
					}
				});
	}

	public void selectDate() {
		// The picker view is created once and reused. Its range runs from 1 January 1960 to the
		// current moment.
		if (datePickView == null) {
			datePickView = new MyDatePickView(PersonalInformationActivity.this);
		}
		Calendar min = Calendar.getInstance();
		min.set(Calendar.YEAR, 1960);
		min.set(Calendar.MONTH, Calendar.JANUARY);
		min.set(Calendar.DAY_OF_MONTH, 1);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dateAlertDialog = builder.create();
		dateAlertDialog.show();
		Window window = dateAlertDialog.getWindow();
		window.setContentView(datePickView.getDatePick(min,
				Calendar.getInstance()));
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle); // 添加动画
		// The chosen date goes only into the birthday text, which keepUserMsg later sends as
		// memberBirthday.
		datePickView.addOnComplete(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dateAlertDialog.dismiss();
				birthday.setText(datePickView.getDate());
			}
		});
	}

	/**
	 * 图片缩放
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks the crop screen for a 1:1, 200×200 PNG. return-data false makes the result arrive
		// as a URI in the result data rather than as a bitmap.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		// return-data 是是否返回数据
		intent.putExtra("return-data", false);
		startActivityForResult(intent, PHOTO_RESULT);
	}

	/**
	 * 查看实名认证状态
	 */
	private void queryAuthenticationInfo() {
		// Posts the user id and parses the reply into AuthenticationInfoBean. Only retCode 0
		// reaches initData; any other code shows the server's retDesc.
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", getLoginUserId());
		showProgressDialog();
		HttpRequestService.httpUtils(this,
				"https://www.app-server.example/SFJ_M/sfjMember/isAutonym", params,
				new OnRequestDataListener() {

					@Override
					public void onSuccess(String result) {
						closeProgressDialog();
						AuthenticationInfoBean authenticationInfoBean = JSON
								.parseObject(result,
										AuthenticationInfoBean.class);
						if (authenticationInfoBean.getRetCode() == 0) {
							initData(authenticationInfoBean);
						} else {
							showToast(authenticationInfoBean.getRetDesc());
						}
					}

					@Override
					public void onFail() {
						closeProgressDialog();
					}
				});
	}

	private void selectSex() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// This local dialog shadows the field, so the picture dialog that onClick cancels is left
		// untouched.
		final AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		Window window = alertDialog.getWindow();
		// Reuses the city selector layout, which supplies the complete and cancel buttons and the
		// wheel with id city.
		window.setContentView(R.layout.dialog_select_city);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		Button complete = (Button) window.findViewById(R.id.complete);
		Button cancel = (Button) window.findViewById(R.id.cancel);
		final WheelView wheelView = (WheelView) window
				.findViewById(R.id.city);
		wheelView.setViewAdapter(new CityAdpter());
		wheelView.setCyclic(false);
		complete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				// Index 0 gives "男" with tag 1, and index 1 gives "女" with tag 2, matching the
				// codes initData reads.
				userSex.setText(sexs.get(wheelView.getCurrentItem()));
				userSex.setTag(wheelView.getCurrentItem() + 1);

			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * Feeds sexs to the wheel. Observers are ignored because the list never changes, and there is
	 * no empty item.
	 */
	public class CityAdpter implements WheelViewAdapter {

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {

		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {

		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			View view;
			TextView tv;
			// The first inflation stores its TextView in the view's tag, so recycled views skip
			// findViewById.
			if (convertView == null) {
				view = View.inflate(PersonalInformationActivity.this,
						R.layout.item_city_seletor, null);
				tv = (TextView) view.findViewById(R.id.tv);
				view.setTag(tv);
			} else {
				tv = (TextView) convertView.getTag();
				view = convertView;
			}
			tv.setText(sexs.get(index));
			return view;
		}

		@Override
		public int getItemsCount() {
			return sexs.size();
		}

		@Override
		public View getEmptyItem(View convertView, ViewGroup parent) {
			return null;
		}
	}

}
