// Stand-in for xUtils 2 (not served): the request parameters HttpUtils posts.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    final List<Object[]> bodyParams = new ArrayList<Object[]>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Object[]{name, value});
    }

    /**
     * One list holds text and file values in order, unlike xUtils, which keeps files apart.
     */
    public void addBodyParameter(String name, File file) {
        bodyParams.add(new Object[]{name, file});
    }

    public List<Object[]> getBodyParams() {
        return bodyParams;
    }
}
