// Stand-in for xUtils 2 (not served): an answer handed to a RequestCallBack.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    /**
     * Carries only the result; xUtils' ResponseInfo also gives the status code, reason phrase and
     * headers.
     */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
