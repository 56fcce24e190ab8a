// Stand-in for xUtils 2 (not served): sends a request with HttpURLConnection on a worker thread
// (so the JVM's https.proxyHost setting reaches the back end) and answers on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final String BOUNDARY = "----xutils-stand-in";

    /**
     * Answers only onSuccess or onFailure; xUtils also calls onStart and onLoading and returns an
     * HttpHandler that can cancel the request, and this returns nothing.
     */
    public void send(final HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final byte[] body = request(method, url, params);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<String>(new String(body, StandardCharsets.UTF_8)));
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(new HttpException(e.getMessage(), e), String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        });
    }

    /** Sends one request and returns the body of a 2xx answer; throws otherwise. */
    public static byte[] request(HttpMethod method, String url, RequestParams params) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        if (method == HttpMethod.POST) {
            connection.setDoOutput(true);
            boolean multipart = false;
            if (params != null) {
                for (Object[] param : params.getBodyParams()) {
                    multipart |= param[1] instanceof File;
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (multipart) {
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                for (Object[] param : params.getBodyParams()) {
                    StringBuilder head = new StringBuilder("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param[0] + "\"");
                    if (param[1] instanceof File) {
                        head.append("; filename=\"").append(((File) param[1]).getName()).append("\"\r\nContent-Type: application/octet-stream");
                    }
                    out.write(head.append("\r\n\r\n").toString().getBytes(StandardCharsets.UTF_8));
                    out.write(param[1] instanceof File ? Files.readAllBytes(((File) param[1]).toPath())
                            : String.valueOf(param[1]).getBytes(StandardCharsets.UTF_8));
                    out.write("\r\n".getBytes(StandardCharsets.UTF_8));
                }
                out.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
            } else {
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                StringBuilder form = new StringBuilder();
                if (params != null) {
                    for (Object[] param : params.getBodyParams()) {
                        if (form.length() > 0) form.append('&');
                        form.append(URLEncoder.encode(String.valueOf(param[0]), "UTF-8")).append('=')
                                .append(URLEncoder.encode(param[1] == null ? "" : String.valueOf(param[1]), "UTF-8"));
                    }
                }
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (OutputStream os = connection.getOutputStream()) {
                out.writeTo(os);
            }
        }
        int code = connection.getResponseCode();
        // A non-2xx answer reaches onFailure as an IOException wrapped in HttpException with no
        // status code, where xUtils' HttpException carries the code.
        if (code / 100 != 2) {
            throw new java.io.IOException("HTTP " + code + " for " + url);
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            return body.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
