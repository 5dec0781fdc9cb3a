/*
 * Callback that receives a parsed response and the request's cache key.
 */
package com.ralvaro.makeup.request;

public interface ResponseListener<T> {
    public void onResponse(T response, String url);
}
