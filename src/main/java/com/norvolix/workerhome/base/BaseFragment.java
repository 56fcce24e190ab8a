/*
 * Fragment counterpart of BaseActivity, with the same toast, progress dialog, image loading and
 * preference helpers. Each helper reaches its context through getActivity(), so it works only
 * while the fragment is attached; when detached, getActivity() returns null and the call throws.
 * The ImageLoader reference is taken in onCreate, so loadImageNoRound must not be called before
 * onCreate.
 */
package com.norvolix.workerhome.base;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvolix.workerhome.view.CustomProgressDialog;

/**
 * 应用程序的Fragment基类
 */
public class BaseFragment extends Fragment {
    private CustomProgressDialog pd;
    public Toast toast;
    private ImageLoader imageLoader;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * The toast is bound to the activity that was attached at first use and is reused after that.
     */
    public void showToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(this.getActivity(), msg, Toast.LENGTH_SHORT);
        }
        // 如果Toast已经存在了，就不需要创建新的Toast实例
        toast.setText(msg);
        toast.show();
    }

    /**
     * Uses the same preferences file and key as BaseActivity.getLoginUserId, with default "1".
     */
    public String getUserId() {
        SharedPreferences sp = this.getActivity().getSharedPreferences("workHome", Activity.MODE_PRIVATE);
        return sp.getString("userId", "1");
    }


    public String getMemberType() {
        SharedPreferences sp = this.getActivity().getSharedPreferences("workHome", Activity.MODE_PRIVATE);
        // Defaults to "3", where BaseActivity.getMemberType defaults to "1" for the same key.
        return sp.getString("userType", "3");
    }

    public String getKey() {
        return "1";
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
     * The dialog is created for the activity attached at the first call and then reused, keeping
     * its fixed message.
     */
    public void showProgressDialog() {

        if (pd == null) {
            pd = CustomProgressDialog.createDialog(this.getActivity());
            pd.setMessage("数据载入中，请稍候！");
        }
        pd.show();
    }

    public void closeProgressDialog() {
        if (pd != null)
            pd.dismiss();
    }
}
