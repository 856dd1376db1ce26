/* Stand-in for xUtils 2's RequestParams: ordered form body fields, read back by the app's Helper (stubs/, not the real library). */
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final List<String[]> bodyParams = new ArrayList<String[]>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    /* The pairs as {name, value}, in the order they were added. */
    public List<String[]> getBodyParams() {
        return bodyParams;
    }
}
