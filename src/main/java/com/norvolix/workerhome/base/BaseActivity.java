/*
 * Base activity for the app's screens: onCreate registers the activity with the application object
 * and takes the shared ImageLoader instance, and subclasses then call the helpers below. The title
 * and back-button helpers need views with ids head_title and goBack in the subclass layout;
 * without them findViewById returns null and the call throws. The login user id and member type
 * are read from the private "workHome" preferences file. The toast and the progress dialog are
 * created on first use and then reused.
 */
package com.norvolix.workerhome.base;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvolix.workerhome.MyApplication;
import com.norvolix.workerhome.R;
import com.norvolix.workerhome.view.CustomProgressDialog;

/**
 * 应用程序Activity的基类
 */
public class BaseActivity extends FragmentActivity {
    private CustomProgressDialog pd;
    private Toast toast;
    private ImageLoader imageLoader;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MyApplication) getApplication()).addActivity(this);
        // loadImageNoRound uses this field, so it must not be called before onCreate has run.
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * The View parameter lets the method be bound as an onClick handler from XML; the view itself
     * is ignored.
     */
    public void back(View view) {
        finish();
    }

    public void setBaseTitle(String title) {
        ((TextView) findViewById(R.id.head_title)).setText(title);
    }

    public void setBackEnable(boolean isEnable) {
        if (isEnable) {
            findViewById(R.id.goBack).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.goBack).setVisibility(View.GONE);
        }
    }

    /**
     * 通过url地址加载不带圆角的图片
     *
     * @param url
     * @param imageView
     */
    public void loadImageNoRound(String url, ImageView imageView) {
        imageLoader.displayImage(url, imageView);
    }


    /**
     * Reads userId from the "workHome" preferences, falling back to "1" when none is stored.
     * Not named getUserId: ContextWrapper has an int getUserId of its own.
     */
    public String getLoginUserId() {
        SharedPreferences sp = this.getSharedPreferences("workHome", Activity.MODE_PRIVATE);
        return sp.getString("userId", "1");
    }

    /**
     * Defaults to "1" here, while BaseFragment.getMemberType defaults to "3", so a missing value
     * reads differently in activities and fragments.
     */
    public String getMemberType() {
        SharedPreferences sp = this.getSharedPreferences("workHome", Activity.MODE_PRIVATE);
        return sp.getString("userType", "1");
    }

    public String getKey() {
        return "1";
    }

    /**
     * One Toast is kept per activity, so a new message replaces the shown text instead of queueing
     * another toast.
     */
    public void showToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }

        toast.show();
    }

    /**
     * Built once with a fixed message; later calls only show the same dialog again.
     */
    public void showProgressDialog() {

        if (pd == null) {
            pd = CustomProgressDialog.createDialog(this);
            pd.setMessage("数据载入中，请稍候！");
        }
        pd.show();
    }

    /**
     * Does nothing if showProgressDialog was never called.
     */
    public void closeProgressDialog() {
        if (pd != null)
            pd.dismiss();
    }

}
