package com.obrario.libbase.http.auth;

import okhttp3.Response;

/**
 * Told by TokenInterceptor how each reply went: onFault when the server refuses the session.
 */
public interface AuthHandler {

    void onSuccess(Response response);

    void onFault(int errorCode, String errorMsg);
}
