// Stand-in for xUtils 2 (not served): loads a picture over HTTP into an ImageView.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class BitmapUtils {
    private final Handler main = new Handler(Looper.getMainLooper());

    public BitmapUtils(Context context) {
    }

    /**
     * Fetches the picture anew on every call, with no memory or disk cache and no loading or
     * failure image, unlike xUtils' BitmapUtils.
     */
    public void display(final ImageView imageView, final String uri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] data = HttpUtils.request(HttpMethod.GET, uri, null);
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bitmap != null) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception ignored) {
                    // the view keeps what it shows
                }
            }
        }).start();
    }
}
