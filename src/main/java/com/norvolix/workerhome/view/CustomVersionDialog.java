/*
 * Wraps an AlertDialog that shows a custom layout with a title, a message and two buttons.
 * showWindow must be called first, because it shows the dialog, inflates the layout and finds the
 * views that the button and title setters then use.
 */
package com.norvolix.workerhome.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norvolix.workerhome.R;

public class CustomVersionDialog {

    private Context mContext;
    private Dialog dialog;
    private TextView textView;
    private TextView title;
    private Window window;
    private Button sure, cancel;

    public CustomVersionDialog(Context context) {
        this.mContext = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        dialog = builder.create();
    }

    /**
     * Shows the dialog first, then swaps in the inflated layout as the window's content. Each call
     * inflates and binds a new layout.
     */
    public void showWindow(String tip) {
        dialog.show();
        window = dialog.getWindow();
        LayoutInflater inflater = (LayoutInflater) mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_custom, null);
        textView = (TextView) layout.findViewById(R.id.content);
        title = (TextView) layout.findViewById(R.id.title);
        textView.setText(tip);
        sure = (Button) layout.findViewById(R.id.sure);
        cancel = (Button) layout.findViewById(R.id.cancel);
        window.setContentView(layout);
    }

    /**
     * Needs showWindow first, since sure is only assigned there. Nothing here dismisses the
     * dialog, so the listener must call dismissWindow if needed.
     */
    public void setLeftOnClickListener(String left, View.OnClickListener listener) {
        sure.setText(left);
        sure.setOnClickListener(listener);

    }

    /**
     * Needs showWindow first, and also makes the cancel button visible.
     */
    public void setRightOnClickListener(String right, View.OnClickListener listener) {
        cancel.setVisibility(View.VISIBLE);
        cancel.setText(right);
        cancel.setOnClickListener(listener);
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    /**
     * Needs showWindow first, and makes the title visible as well.
     */
    public void setTitle(String str) {
        title.setText(str);
        title.setVisibility(View.VISIBLE);
    }

    public void dismissWindow() {
        dialog.dismiss();
    }

}
