/*
 * Parameterless request that its annotation marks to be sent with GET.
 */
package com.ralvaro.makeup.http;

import com.ralvaro.makeup.annotation.RequestMethod;

@RequestMethod(method = "GET")
public class AppConfigRequest extends BaseRequest {

    public AppConfigRequest() {
    }
}
