/*
 * Sends a form-encoded POST through xUtils HttpUtils and passes the outcome to an
 * OnRequestDataListener. The response body string goes to onSuccess, and any failure goes to
 * onFail with no details. The list overload copies name/value pairs into RequestParams and then
 * hands off to the params overload.
 */
package com.norvolix.workerhome.net;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.norvolix.workerhome.intef.OnRequestDataListener;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * 网络请求：POST参数，在主线程回调
 */
public class HttpRequestService {

    public static void httpUtils(Context context, String url, RequestParams params, final OnRequestDataListener listener) {
        // A new HttpUtils is made on every call, and the listener is the only way back to the
        // caller, so it must not be null.
        new HttpUtils().send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                listener.onSuccess(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The error and message are dropped here, so callers only learn that the request
                // failed.
                listener.onFail();
            }
        });
    }

    public static void httpUtils(Context context, String url, List<NameValuePair> pairs, OnRequestDataListener listener) {
        RequestParams params = new RequestParams();
        // Each pair is added as a body parameter, in list order.
        for (NameValuePair pair : pairs) {
            params.addBodyParameter(pair.getName(), pair.getValue());
        }
        httpUtils(context, url, params, listener);
    }
}
