/* Stand-in for okhttputils' request builder (see OkHttpUtils): url and params, then build(). */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected String url;
    protected final Map<String, String> params = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addParams(String key, String val) {
        // Null becomes an empty string here; okhttputils stores the null as given.
        params.put(key, val == null ? "" : val);
        return (T) this;
    }

    public RequestCall build() {
        return new RequestCall(request());
    }

    protected abstract Request request();
}
