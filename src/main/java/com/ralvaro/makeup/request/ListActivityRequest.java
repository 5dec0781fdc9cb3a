/*
 * Request for the listActivity.do path. It posts a type parameter that starts at 9, uses
 * JsonCacheRequest's parameters and JSON parsing, and has Volley caching turned off.
 */
package com.ralvaro.makeup.request;

import com.android.volley.Response;
import com.ralvaro.makeup.annotation.Description;
import com.ralvaro.makeup.annotation.Serialized;
import com.ralvaro.makeup.api.ListActivityResponse;

@Description(value = "listActivity.do")
public class ListActivityRequest extends JsonCacheRequest<ListActivityResponse> {
    /**
     * Serialized makes this mandatory; set to null, it fails getParams.
     */
    @Serialized(value = "type") Integer type = 9;

    public ListActivityRequest(ResponseListener<ListActivityResponse> listener,  Response.ErrorListener errorListener) {
        super(listener, ListActivityResponse.class, errorListener);
        setShouldCache(false);
    }
}
