/*
 * Stand-in for the okhttputils library (com.zhy.http.okhttp), which no registry serves: the
 * members the app calls, handed on to the real okhttp3.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpUtils instance;
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /** A POST whose params go as a form body. */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** A GET whose params go in the query. */
    public static GetBuilder get() {
        return new GetBuilder();
    }
}
