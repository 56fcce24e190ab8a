/*
 * Collects a company's name, phone and address plus three license images, and posts them to the
 * server as a certification request. Each license button records which ImageButton and slot (ib,
 * type) the next image belongs to, then opens a bottom dialog. Camera or album results come back
 * through onActivityResult to getPic, which previews the file and has upImage store the returned
 * server path in urlLicenses at that slot. saved then sends the text fields with the three stored
 * paths. Depending on autonymStatus, an existing record is fetched first and the form may be
 * locked.
 */
package com.norvolix.workerhome.activity;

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

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.norvolix.workerhome.R;
import com.norvolix.workerhome.base.BaseActivity;
import com.norvolix.workerhome.bean.Authentication;
import com.norvolix.workerhome.intef.OnRequestDataListener;
import com.norvolix.workerhome.net.HttpRequestService;
import com.norvolix.workerhome.utils.VerificationUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyAuthenticationActivity extends BaseActivity implements View.OnClickListener {
    private EditText companyName,companyTel,detailAddress;
    private ImageButton businessLicense,taxRegistrationLicense,organizationCodeLicense,ib;
    private Button save;
    /**
     * Relative server paths for the business, tax-registration and organization-code licenses,
     * indexed 0..2 to match type; slots start empty and saved sends whatever they hold.
     */
    private String[] urlLicenses={"","",""};
    /**
     * Read from the launching Intent, defaulting to 0; initView treats 1 and 2 as locked, 3 as
     * editable with existing data, and any other value as a blank form.
     */
    private int autonymStatus;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_authentication);
        autonymStatus=getIntent().getIntExtra("autonymStatus",0);
        this.setBackEnable(true);
        setBaseTitle("企业认证");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("企业认证");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("企业认证");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        companyName=(EditText)findViewById(R.id.companyName);
        companyTel=(EditText)findViewById(R.id.companyTel);
        detailAddress=(EditText)findViewById(R.id.detailAddress);
        businessLicense=(ImageButton)findViewById(R.id.businessLicense);
        taxRegistrationLicense=(ImageButton)findViewById(R.id.taxRegistrationLicense);
        organizationCodeLicense=(ImageButton)findViewById(R.id.organizationCodeLicense);
        save=(Button)findViewById(R.id.save);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(this);
        businessLicense.setOnClickListener(this);
        taxRegistrationLicense.setOnClickListener(this);
        organizationCodeLicense.setOnClickListener(this);
        // Cases 1 and 2 have no break, so after hiding save and disabling the image buttons they
        // also run initData like case 3; the text fields stay enabled.
        switch (autonymStatus){
            case 1:
            case 2:
                save.setVisibility(View.GONE);
                businessLicense.setEnabled(false);
                taxRegistrationLicense.setEnabled(false);
                organizationCodeLicense.setEnabled(false);
            case 3:
                initData();
                break;

        }
    }
    /**
     * Fetches the current user's certification record and fills the form; the progress dialog
     * opened here is closed in both callbacks.
     */
    private void initData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", getLoginUserId());
        showProgressDialog();
        HttpRequestService.httpUtils(CompanyAuthenticationActivity.this, "https://www.service.example/SFJ_M/sfjMember/queryAuthenticationInfoById", params, new OnRequestDataListener() {
            @Override
            public void onSuccess(String result) {
                closeProgressDialog();
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    int retCode=jsonObject.getInt("retCode");
                    // Only retCode 0 with a non-empty authentication string fills the page;
                    // another code shows the server's retDesc, and an unparsable body is only
                    // logged, leaving the form blank.
                    if(retCode==0){
                    String str=jsonObject.getString("authentication");
                    if(!TextUtils.isEmpty(str)){
                        Authentication authentication=JSON.parseObject(str, Authentication.class);
                        initPage(authentication);
                    }
                    }else {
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
     * Stored paths are relative, so the host is prepended only for display; the raw paths go into
     * urlLicenses so an unchanged image is resubmitted by saved without a new upload.
     */
    private void initPage(Authentication authentication) {
        companyName.setText(authentication.getCompanyName());
        companyTel.setText(authentication.getCompanyTel());
        detailAddress.setText(authentication.getDetailAddress());
        loadImageNoRound("https://www.service.example"+authentication.getBusinessLicense(), businessLicense);
        loadImageNoRound("https://www.service.example"+authentication.getTaxRegistrationLicense(), taxRegistrationLicense);
        loadImageNoRound("https://www.service.example"+authentication.getOrganizationCodeLicense(), organizationCodeLicense);
        urlLicenses[0]=authentication.getBusinessLicense();
        urlLicenses[1]=authentication.getTaxRegistrationLicense();
        urlLicenses[2]=authentication.getOrganizationCodeLicense();
    }
    /**
     * Slot index 0, 1 or 2, set together with ib before the picker opens and read later in
     * upImage's callback, so it always names the button tapped last.
     */
    private int type;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.businessLicense:
                ib = businessLicense;
                type=0;
                selectPicture();
                break;
            case R.id.taxRegistrationLicense:
                ib = taxRegistrationLicense;
                type=1;
                selectPicture();
                break;
            case R.id.organizationCodeLicense:
                ib =organizationCodeLicense ;
                type=2;
                selectPicture();
                break;
            // Inserts an empty MediaStore image row titled with the current time and passes its
            // Uri as the output extra so the camera writes the full-size photo there; photoUri
            // keeps that Uri for getPic.
            case R.id.take_picture:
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
                intent.putExtra("output", photoUri);
                startActivityForResult(intent, 1);
                break;
            // Album pick uses request code 2; the chosen image's content Uri comes back as the
            // result Intent's data.
            case R.id.photo_album:
                alertDialog.cancel();
                Intent intentAlbum = new Intent(Intent.ACTION_PICK, null);
                intentAlbum.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intentAlbum, 2);
                break;
            case R.id.save:
                saved();
                break;
        }
    }
    AlertDialog alertDialog;

    /**
     * Builds a fresh dialog each time and keeps it in alertDialog so onClick can cancel it; the
     * layout is set on the window after show(), full width at the bottom, with album and camera
     * rows routed to this activity's onClick.
     */
    public void selectPicture() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                this);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_picture_selector);
        window.setLayout(WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        window.findViewById(R.id.photo_album).setOnClickListener(this);
        window.findViewById(R.id.take_picture).setOnClickListener(this);
        window.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
    }
    Uri photoUri;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 1 (camera) and 2 (album) are the ones set in onClick; any other code is
        // ignored.
        switch (requestCode) {
            case 1:
            case 2:
                getPic(requestCode, resultCode, data);
                break;
        }
    }

    private void getPic(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                Uri imageUri = null;
                // For the camera the image lives at photoUri, saved before launch; for the album
                // it is the returned data Uri.
                if (requestCode == 1) {
                    imageUri = photoUri;
                } else if (data != null) {
                    imageUri = data.getData();
                }
                if (imageUri != null) {
                    // Resolves the content Uri to a file path through the DATA column, since
                    // upImage sends a File; the preview goes into ib, the button chosen in
                    // onClick.
                    Cursor cursor = getContentResolver().query(
                            imageUri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        String imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        ib.setImageBitmap(getBitmap(imgPath));
                        upImage(imgPath);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                } else if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap image = extras.getParcelable("data");
                        if (image != null) {
                            ib.setImageBitmap(image);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Decodes a reduced preview: the decoder rounds inSampleSize down to a power of two, so 10
     * acts as 8 and a 4000x3000 photo becomes 500x375, at 2 bytes per pixel with RGB_565.
     */
    public Bitmap getBitmap(String imgPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = false;
        newOpts.inPurgeable = true;
        newOpts.inInputShareable = true;
        newOpts.inSampleSize = 10;
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(imgPath, newOpts);
    }
    /**
     * Uploads the picked file as imgFile with the user id; on retCode 0 the returned filePath
     * replaces urlLicenses[type], which saved sends later.
     */
    private void upImage(String filePath) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("imgFile", new File(filePath));
        params.addBodyParameter("id", getLoginUserId());
        showProgressDialog();
        HttpRequestService.httpUtils(CompanyAuthenticationActivity.this, "https://www.service.example/SFJ_M/upload/uploadFile", params, new OnRequestDataListener() {

            @Override
            public
            void onSuccess(String result) {
                closeProgressDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    int retCode = object.getInt("retCode");
                    if (retCode == 0) {
                            urlLicenses[type]=object.getString("filePath");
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
     * Text fields are sent as typed, without trimming or emptiness checks, but the phone must pass
     * VerificationUtils.isMobile or nothing is sent; any license slot never filled goes out as an
     * empty string.
     */
    private void saved() {
        RequestParams params = new RequestParams();
        if (companyName.getEditableText() != null) {
            params.addBodyParameter("companyName", companyName.getEditableText().toString());
        }
        if (companyTel.getEditableText() != null) {
            if(!VerificationUtils.isMobile(companyTel.getEditableText().toString())){
                showToast("请输入合法手机号");
                return;
            }
            params.addBodyParameter("companyTel", companyTel.getEditableText().toString());
        }
        if (detailAddress.getEditableText() != null) {
            params.addBodyParameter("detailAddress", detailAddress.getEditableText().toString());
        }
        params.addBodyParameter("belongMember", getLoginUserId());
        params.addBodyParameter("businessLicense", urlLicenses[0]);
        params.addBodyParameter("taxRegistrationLicense", urlLicenses[1]);
        params.addBodyParameter("organizationCodeLicense", urlLicenses[2]);

        showProgressDialog();
        HttpRequestService.httpUtils(CompanyAuthenticationActivity.this, "https://www.service.example/SFJ_M/sfjMember/insertAuthentication", params, new OnRequestDataListener() {
            @Override
            public void onSuccess(String result) {
                closeProgressDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    int retCode = object.getInt("retCode");
                    // Success closes the screen; any other retCode keeps the form open and shows
                    // retDesc.
                    if (retCode == 0) {
                        showToast("提交成功");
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
