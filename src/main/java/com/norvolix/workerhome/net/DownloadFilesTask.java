/*
 * Downloads the file at urls[0] into the app's external Downloads folder on a worker thread and
 * reports percent progress to the NumberProgressBar. Back on the UI thread it cancels the dialog,
 * then either shows a failure toast or starts the package installer with the file.
 */
package com.norvolix.workerhome.net;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.norvolix.workerhome.view.NumberProgressBar;
import com.norvolix.workerhome.view.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载安装包：进度显示在进度条上，下载完成后交给系统安装
 */
public class DownloadFilesTask extends AsyncTask<String, Integer, File> {
    private final Context context;
    private final ProgressDialog progressDialog;
    private final NumberProgressBar numberProgressBar;

    public DownloadFilesTask(Context context, ProgressDialog progressDialog, NumberProgressBar numberProgressBar) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.numberProgressBar = numberProgressBar;
    }

    @Override
    protected File doInBackground(String... urls) {
        // The file name is the last segment of the URL path, so a later download with the same
        // name overwrites the file.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), Uri.parse(urls[0]).getLastPathSegment());
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            // This is -1 when the server gives no length, and the check below then skips progress
            // updates.
            long length = connection.getContentLength();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                // The loop stops when read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (length > 0) {
                        // done is a long, so done * 100 cannot overflow; for example, 3,000,000 of
                        // 6,000,000 bytes gives 50.
                        publishProgress((int) (done * 100 / length));
                    }
                }
            } finally {
                connection.disconnect();
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            // Removes any partial file, and the null return tells onPostExecute to show the
            // failure toast.
            file.delete();
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        numberProgressBar.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(File file) {
        progressDialog.cancel();
        if (file == null) {
            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // Needed because the context may not be an Activity, and starting an activity from a
        // non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
