/*
 * Thrown by getParams when a required request parameter is null.
 */
package com.ralvaro.makeup.http;

public class ParameterException extends Exception {
    public ParameterException(String msg) {
	super(msg);
    }
}
