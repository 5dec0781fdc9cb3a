/*
 * Carries a numeric code beside the message: -1 for transport failures or no network, -2 for
 * unparseable JSON, otherwise the server's error code.
 */
package com.ralvaro.makeup.http;

public class NetworkException extends Exception {

    private int code = 0;

    private String message = "";

    public NetworkException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "NetWorkException [mCode=" + code + ", mErrorMsg=" + message
                + "]";
    }
}
