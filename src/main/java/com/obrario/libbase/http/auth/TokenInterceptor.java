/*
 * Sits in an OkHttp interceptor chain. Values set through addAddHeaders are kept in a concurrent
 * map, so they can change from any thread while calls are in flight, and each intercepted request
 * is rebuilt with the current set before it proceeds.
 */
package com.obrario.libbase.http.auth;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the stored headers (token, user agent) to every request; a 401 reply is reported to the
 * handler's onFault, every other reply to onSuccess.
 */
public class TokenInterceptor implements Interceptor {

    private static final int UNAUTHORIZED = 401;

    private final AuthHandler handler;
    private final Map<String, String> headers = new ConcurrentHashMap<>();

    public TokenInterceptor(AuthHandler handler) {
        this.handler = handler;
    }

    public void addAddHeaders(String name, String value) {
        // A null value is stored as an empty string, because ConcurrentHashMap rejects null
        // values.
        headers.put(name, value == null ? "" : value);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // header() replaces any value of the same name that the caller already put on the
            // request.
            builder.header(header.getKey(), header.getValue());
        }
        Response response = chain.proceed(builder.build());
        if (handler != null) {
            if (response.code() == UNAUTHORIZED) {
                handler.onFault(response.code(), response.message());
            } else {
                handler.onSuccess(response);
            }
        }
        return response;
    }
}
