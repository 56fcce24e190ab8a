/*
 * Collects a person's real-name verification details: text fields, front and back ID-card images,
 * and an ID validity date. The whole form is sent to the server on save. An "autonymStatus" intent
 * extra decides whether existing data is loaded and whether the form is locked. Tapping an image
 * button records which button and which slot (type) it is, then opens a camera/album dialog. The
 * returned image is shown in that button and uploaded. The server path from the upload is stored
 * in urlLicenses at that slot and sent later by saved(). photoUri must be set before the camera
 * starts, because the result handler reads it back.
 */
package com.norvolix.workerhome.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.norvolix.workerhome.DatePicker.MyDatePickView;
import com.norvolix.workerhome.R;
import com.norvolix.workerhome.base.BaseActivity;
import com.norvolix.workerhome.bean.Authentication;
import com.norvolix.workerhome.intef.OnRequestDataListener;
import com.norvolix.workerhome.net.HttpRequestService;
import com.norvolix.workerhome.utils.StringUtils;
import com.norvolix.workerhome.utils.VerificationUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人实名认证页
 */
public class PersonAuthenticationActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Front (0) and back (1) ID-card images; each doubles as the button that starts picking a
     * replacement picture.
     */
    private ImageButton idLicensePositive, idLicenseNegative;
    private EditText realName, identityCard, telephone, resideAddress,
            urgencyPerson, urgencyPersonTel;
    private Button save, textIdValidityPeriod;
    private RelativeLayout rl_idValidityPeriod;
    /**
     * The image button that the next picked picture is drawn into; onClick assigns it before the
     * picker dialog opens.
     */
    private ImageButton ib;
    /**
     * Slot index into urlLicenses for the pending upload: 0 is the front image, 1 the back.
     */
    private int type;
    /**
     * Formatted date string shown on the date button and sent unchanged as "idValidityPeriod". It
     * starts as today and is replaced by loaded data or a picker selection.
     */
    private String idValidityPeriod;
    /**
     * Taken from the "autonymStatus" extra; initView switches on it to decide between loading,
     * locking or a blank form.
     */
    private int authenticationStatus;
    /**
     * Server-side image paths, one per slot. Each stays an empty string until an upload succeeds
     * or loaded data fills it, and saved() sends both as they stand.
     */
    private String[] urlLicenses = new String[]{"", ""};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_authentication);
        // A missing extra gives 0, which matches no case in initView, so the form opens blank and
        // editable.
        authenticationStatus = getIntent().getIntExtra("autonymStatus", 0);
        setBaseTitle("实名认证");
        setBackEnable(true);
        initView();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Page-level analytics start here and are matched by onPageEnd in onPause.
        MobclickAgent.onPageStart("个人实名认证");
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("个人实名认证");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        idLicensePositive = (ImageButton) findViewById(R.id.idLicensePositive);
        idLicenseNegative = (ImageButton) findViewById(R.id.idLicenseNegative);
        realName = (EditText) findViewById(R.id.realName);
        identityCard = (EditText) findViewById(R.id.identityCard);
        telephone = (EditText) findViewById(R.id.telephone);
        resideAddress = (EditText) findViewById(R.id.resideAddress);
        urgencyPerson = (EditText) findViewById(R.id.urgencyPerson);
        urgencyPersonTel = (EditText) findViewById(R.id.urgencyPersonTel);

        save = (Button) findViewById(R.id.save);
        textIdValidityPeriod = (Button) findViewById(R.id.textIdValidityPeriod);
        rl_idValidityPeriod = (RelativeLayout) findViewById(R.id.rl_idValidityPeriod);
        save.setVisibility(View.VISIBLE);
        idLicensePositive.setOnClickListener(this);
        idLicenseNegative.setOnClickListener(this);
        save.setOnClickListener(this);
        textIdValidityPeriod.setOnClickListener(this);
        rl_idValidityPeriod.setOnClickListener(this);
        // Today is the default validity date, shown until the server data or the picker replaces
        // it.
        idValidityPeriod = StringUtils.getSimpleFormatString(new Date());
        textIdValidityPeriod.setText(idValidityPeriod);
        // Cases 1 and 2 have no break: they hide the save button, disable both image buttons, then
        // fall into case 3 to load data. Case 3 loads the data and leaves everything editable; any
        // other status loads nothing.
        switch (authenticationStatus) {
            case 1:
            case 2:
                save.setVisibility(View.GONE);
                idLicensePositive.setEnabled(false);
                idLicenseNegative.setEnabled(false);
            case 3://加载数据
                initData();
                break;
        }
    }

    /**
     * Asks the server for this user's stored verification record. On retCode 0 with a non-empty
     * "authentication" string, it parses that string into Authentication and fills the page. Any
     * other code shows the server's "retDesc". Malformed JSON is only printed, and a network
     * failure only closes the progress dialog.
     */
    private void initData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", getLoginUserId());
        showProgressDialog();
        HttpRequestService.httpUtils(this, "https://www.service-host.example/SFJ_M/sfjMember/queryAuthenticationInfoById",
                params, new OnRequestDataListener() {
                    @Override
                    public void onSuccess(String result) {
                        closeProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int retCode = jsonObject.getInt("retCode");
                            if (retCode == 0) {
                                // getString throws JSONException when the key is absent; the catch
                                // below swallows it, so the form simply stays unfilled.
                                String str = jsonObject.getString("authentication");
                                if (!TextUtils.isEmpty(str)) {
                                    Authentication authentication = JSON.parseObject(str, Authentication.class);
                                    initPage(authentication);
                                }
                            } else {
                                showToast(jsonObject.getString("retDesc"));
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
     * The image paths come back relative. They are prefixed with the host only for display, but
     * stored raw in urlLicenses. Saving without picking new images therefore resends the same
     * relative paths.
     */
    private void initPage(Authentication authentication) {

        realName.setText(authentication.getRealName());
        identityCard.setText(authentication.getIdentityCard());
        telephone.setText(authentication.getTelephone());
        resideAddress.setText(authentication.getResideAddress());
        urgencyPerson.setText(authentication.getUrgencyPerson());
        urgencyPersonTel.setText(authentication.getUrgencyPersonTel());
        // The loaded validity value is reformatted so it matches the string format used for
        // today's default.
        idValidityPeriod = StringUtils.getSimpleFormatString(authentication.getIdValidityPeriod());
        textIdValidityPeriod.setText(idValidityPeriod);
        loadImageNoRound("https://www.service-host.example" + authentication.getIdLicensePositive(), idLicensePositive);
        loadImageNoRound("https://www.service-host.example" + authentication.getIdLicenseNegative(), idLicenseNegative);
        urlLicenses[0] = authentication.getIdLicensePositive();
        urlLicenses[1] = authentication.getIdLicenseNegative();
    }

    /**
     * Handles the page's own views and also the picker dialog's album and camera buttons, because
     * selectPicture registers this activity as their listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_idValidityPeriod:
            case R.id.textIdValidityPeriod:
                selectDate();
                break;
            case R.id.idLicensePositive:
                // The target button and slot must be set before the dialog opens; getPic and
                // upImage read them when the result and the upload response arrive.
                ib = idLicensePositive;
                type = 0;
                selectPicture();
                break;
            case R.id.idLicenseNegative:
                type = 1;
                ib = idLicenseNegative;
                selectPicture();
                break;
            // Creates an empty MediaStore image entry titled with a seconds-resolution timestamp.
            // It passes that entry as EXTRA_OUTPUT so the camera writes the full-size photo there.
            // photoUri keeps the entry for request code 1.
            case R.id.take_picture:  // 拍照获取图片
                alertDialog.cancel();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                SimpleDateFormat timeStampFormat = new SimpleDateFormat(
                        "yyyy_MM_dd_HH_mm_ss");
                String filename = timeStampFormat.format(new Date());
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, filename);
                photoUri = getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, 1);
                break;
            // Opens the image picker; its result arrives with request code 2, and the chosen URI
            // comes back in the intent data.
            case R.id.photo_album:        // 选择本地相册
                alertDialog.cancel();
                Intent intentAlbum = new Intent(Intent.ACTION_PICK, null);
                intentAlbum
                        .setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                startActivityForResult(intentAlbum, 2);
                break;
            case R.id.save:
                saved();
                break;
        }
    }

    /**
     * Created on first use and reused, so its last selection stays for the next time it opens.
     */
    MyDatePickView datePickView;
    private Calendar maxCalendar = Calendar.getInstance();

    public void selectDate() {
        if (datePickView == null) {
            datePickView = new MyDatePickView(this);
        }
        // Calendar months are zero-based, so month 11 is December: the latest selectable date is
        // 31 December 2050. The earliest is the current moment passed below.
        maxCalendar.set(Calendar.YEAR, 2050);
        maxCalendar.set(Calendar.MONTH, 11);
        maxCalendar.set(Calendar.DATE, 31);


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The custom content is set on the window after show(), so it replaces the layout the
        // dialog installs when first shown.
        final AlertDialog dateAlertDialog = builder.create();
        dateAlertDialog.show();
        Window window = dateAlertDialog.getWindow();
        window.setContentView(datePickView.getDatePick(Calendar.getInstance(), maxCalendar));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle); // 添加动画
        // Each call registers a new completion listener bound to this call's dialog. Confirming
        // dismisses the dialog and copies the picked date into both the field and the button text.
        datePickView.addOnComplete(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateAlertDialog.dismiss();
                idValidityPeriod = datePickView.getDate();
                textIdValidityPeriod.setText(idValidityPeriod);
            }
        });
    }

    /**
     * 处理拍照和相册返回的图片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the camera (1) and album (2) requests are handled; other request codes are ignored.
        switch (requestCode) {
            case 1:
            case 2:
                getPic(requestCode, resultCode, data);
                break;
        }
    }

    Uri photoUri;

    /**
     * 拍照和图库的原图
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    private void getPic(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled camera or album leaves the button image and
        // urlLicenses unchanged.
        switch (resultCode) {
            case Activity.RESULT_OK:
                Uri imageUri = null;
                // With EXTRA_OUTPUT set, the camera returns no URI of its own, so the URI saved
                // before launch is used instead.
                if (requestCode == 1) {
                    // 相机得到的信息内容
                    imageUri = photoUri;
                } else {
                    // 图库选择回来的图片信息内容
                    if (data != null)
                        imageUri = data.getData();
                }
                if (imageUri != null) {
                    // The file path is read from the DATA column of the first row. If the query
                    // returns no rows, nothing is displayed or uploaded.
                    Cursor c = this.getContentResolver().query(imageUri, null, null, null, null);
                    if (c != null && c.moveToFirst()) {
                        String imgPath = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
                        ib.setImageBitmap(getBitmap(imgPath));
                        upImage(imgPath);
                    }
                    if (c != null) {
                        c.close();
                    }
                } else if (data != null) {
                    // data传回来的信息
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        Bitmap bitmap = (Bitmap) bundle.getParcelable("data");
                        if (bitmap != null) {
                            ib.setImageBitmap(bitmap);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Decodes a scaled-down preview. BitmapFactory rounds inSampleSize down to a power of two, so
     * 10 acts as 8: a 4000x3000 photo decodes to 500x375. RGB_565 uses 2 bytes per pixel.
     */
    public Bitmap getBitmap(String imgPath) {
        // Get bitmap through image path
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = false;
        newOpts.inPurgeable = true;// 同时设置才会有效
        newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
        newOpts.inSampleSize = 10;// 设置缩放比例
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        // 读入图片
        return BitmapFactory.decodeFile(imgPath, newOpts);
    }

    /**
     * Uploads the chosen file as a multipart request together with the user id. On retCode 0 the
     * returned "filePath" goes into urlLicenses at index type. type is read when the response
     * arrives, not when the request is sent.
     */
    private void upImage(String filePath) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("imgFile", new File(filePath));
        params.addBodyParameter("id", getLoginUserId());
        showProgressDialog();
        HttpRequestService.httpUtils(this, "https://www.service-host.example/SFJ_M/upload/uploadFile", params, new OnRequestDataListener() {
            @Override
            public void onSuccess(String result) {
                closeProgressDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    int retCode = object.getInt("retCode");
                    if (retCode == 0) {
                        urlLicenses[type] = object.getString("filePath");
                        showToast("上传成功");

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
     * Replaced with a new dialog on every selectPicture call. onClick cancels it before starting
     * the camera or album.
     */
    private AlertDialog alertDialog;

    public void selectPicture() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        alertDialog = builder.create();
        // Outside touches do not dismiss it; only the close button or choosing a source does.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_picture_selector);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle); // 添加动画

        // These two buttons route to this activity's onClick, which uses their view ids to choose
        // camera or album.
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

    /**
     * Builds the submission from the form and checks the ID number and both phone numbers. The
     * first check that fails shows a toast and returns before any request is made. On retCode 0
     * the page closes; otherwise the server's "retDesc" is shown.
     */
    private void saved() {
        RequestParams params = new RequestParams();
        if (realName.getEditableText() != null) {
            params.addBodyParameter("realName", realName.getEditableText().toString());
        }
        if (identityCard.getEditableText() != null) {
            if (!VerificationUtils.verify(identityCard.getEditableText().toString())) {
                showToast("请填写合法身份证号");
                return;
            }
            params.addBodyParameter("identityCard", identityCard.getEditableText().toString());
        }
        if (telephone.getEditableText() != null) {
            if (!VerificationUtils.isMobile(telephone.getEditableText().toString())) {
                showToast("请输入合法手机号");
                return;
            }
            params.addBodyParameter("telephone", telephone.getEditableText().toString());
        }
        if (resideAddress.getEditableText() != null) {
            params.addBodyParameter("resideAddress", resideAddress.getEditableText().toString());
        }
        if (urgencyPerson.getEditableText() != null) {
            params.addBodyParameter("urgencyPerson", urgencyPerson.getEditableText().toString());
        }
        if (urgencyPersonTel.getEditableText() != null) {
            if (!VerificationUtils.isMobile(urgencyPersonTel.getEditableText().toString())) {
                showToast("请输入合法手机号");
                return;
            }
            params.addBodyParameter("urgencyPersonTel", urgencyPersonTel.getEditableText().toString());
        }
        // The images are sent from urlLicenses, so a slot that was never uploaded or loaded goes
        // out as an empty string.
        params.addBodyParameter("belongMember", getLoginUserId());
        params.addBodyParameter("idLicensePositive", urlLicenses[0]);
        params.addBodyParameter("idLicenseNegative", urlLicenses[1]);
        params.addBodyParameter("idValidityPeriod", idValidityPeriod);
        showProgressDialog();
        HttpRequestService.httpUtils(this, "https://www.service-host.example/SFJ_M/sfjMember/insertAuthentication", params, new OnRequestDataListener() {
            @Override
            public void onSuccess(String result) {
                closeProgressDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    int retCode = object.getInt("retCode");
                    if (retCode == 0) {
                        showToast("提交成功");
                        // Closing the page on success returns the user to the screen that opened
                        // it.
                        finish();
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


}
