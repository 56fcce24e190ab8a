/*
 * A themed Dialog that shows a loading layout with one message line.
 */
package com.norvolix.workerhome.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.norvolix.workerhome.R;

/**
 * 加载中对话框
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Sets the customdialog layout straight away, and setMessage depends on that: findViewById
     * only finds id_tv_loadingmsg once this content view is set, so build instances here rather
     * than with the bare constructor.
     */
    public static CustomProgressDialog createDialog(Context context) {
        CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
        dialog.setContentView(R.layout.customdialog);
        return dialog;
    }

    public void setMessage(String message) {
        ((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(message);
    }
}
