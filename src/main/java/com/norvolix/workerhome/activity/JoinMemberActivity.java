/*
 * Turns a guest into a member by submitting an invitation code. It extends plain Activity rather
 * than BaseActivity, so it reads the user id straight from the "workHome" SharedPreferences and
 * shows its own toasts. When the server accepts the code, it stores the returned memberType as
 * userType in the same preferences and starts MainActivity.
 */
package com.norvolix.workerhome.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.norvolix.workerhome.R;
import com.norvolix.workerhome.intef.OnRequestDataListener;
import com.norvolix.workerhome.net.HttpRequestService;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinMemberActivity extends Activity {
    /** 邀请码输入框 */
    private EditText yaoqingmaEditText;
    /** 确定按钮 */
    private Button quedingBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joinmember);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("加入会员");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("加入会员");
        MobclickAgent.onPause(this);
    }
    private void initView() {
        yaoqingmaEditText = (EditText) findViewById(R.id.yaoqingma);
        quedingBtn = (Button) findViewById(R.id.quedingBtn);
        quedingBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only an empty field is rejected; whitespace-only input passes and is sent
                // untrimmed.
                if (TextUtils.isEmpty(yaoqingmaEditText.getText())) {
                    Toast.makeText(JoinMemberActivity.this, "请输入邀请码", Toast.LENGTH_SHORT).show();
                } else {
                    SharedPreferences sp = getSharedPreferences("workHome", MODE_PRIVATE);
                    // A missing userId defaults to an empty string and is still sent.
                    String userId = sp.getString("userId", "");
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("invitationCode", yaoqingmaEditText.getText().toString());
                    params.addBodyParameter("userId", userId);
                    Log.e("invitationCode", "invitationCode=" + yaoqingmaEditText.getText().toString());
                    Log.e("userId", "userId=" + userId);
                    HttpRequestService.httpUtils(JoinMemberActivity.this, "https://www.service.example/SFJ_M/sfjMember/guestToMember", params, new OnRequestDataListener() {
                        
                        @Override
                        public void onSuccess(String result) {
                            Log.e("result", "result=" + result);
                            JSONObject object;
                            try {
                                object = new JSONObject(result);
                                int retCode = object.getInt("retCode");
                                // A non-zero retCode means rejection, and the server's retDesc
                                // text is shown as it stands.
                                if (0 != retCode) {
                                    Toast.makeText(getApplicationContext(), object.getString("retDesc"), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), "恭喜你，成为会员！", Toast.LENGTH_SHORT).show();
                                    SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("workHome", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    // commit() writes synchronously before MainActivity starts, so
                                    // the new userType is stored by then.
                                    editor.putString("userType", object.getString("memberType")).commit();
                                    // MainActivity is started without finishing this activity or
                                    // setting flags, so this screen stays on the back stack.
                                    startActivity(new Intent(JoinMemberActivity.this, MainActivity.class));
                                    Log.e("startActivity", "startActivity");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFail() {

                        }
                    });

                }
            }

        });
    }

    /**
     * Takes a View so it can serve as a click handler; it closes the screen.
     */
    public void back(View v) {
        finish();
    }
}
