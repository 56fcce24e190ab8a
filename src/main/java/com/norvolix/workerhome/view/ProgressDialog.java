/*
 * Shows a dialog holding a NumberProgressBar, which show returns for the caller to update; cancel
 * dismisses the dialog.
 */
package com.norvolix.workerhome.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.norvolix.workerhome.R;

public class ProgressDialog {

    private Context mContext;
    private Dialog dialog;
    private Window window;
    private NumberProgressBar numberbar;

    public ProgressDialog(Context context) {
        mContext = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        dialog = builder.create();
    }

    /**
     * Each call inflates a fresh layout, so the caller should keep and update the bar that this
     * call returns.
     */
    public NumberProgressBar show() {
        dialog.show();
        window = dialog.getWindow();
        LayoutInflater inflater = (LayoutInflater) mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.progress_dialog, null);
        numberbar = (NumberProgressBar) layout.findViewById(R.id.numberbar);
        window.setContentView(layout);
        // Touching outside the dialog does not dismiss it, so only cancel closes it.
        dialog.setCanceledOnTouchOutside(false);
        return numberbar;
    }

    public void cancel() {
        dialog.dismiss();
    }

}
