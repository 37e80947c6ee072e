/* Stand-in for okhttputils' GET builder (see OkHttpUtils): the params go in the query. */
package com.zhy.http.okhttp.builder;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    @Override
    protected Request request() {
        HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            query.addQueryParameter(e.getKey(), e.getValue());
        }
        return new Request.Builder().url(query.build()).build();
    }
}
