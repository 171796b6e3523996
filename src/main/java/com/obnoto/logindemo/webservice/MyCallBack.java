/*
 * Result callback for one request in XUtil, called exactly once with either the body or the
 * failure.
 */
package com.obnoto.logindemo.webservice;

/**
 * HttpWebServer的请求结果,在主线程回调
 */
public interface MyCallBack<T> {
    void onSuccess(T result);

    void onError(Throwable ex);
}
