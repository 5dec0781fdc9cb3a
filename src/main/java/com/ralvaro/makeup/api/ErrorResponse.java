/*
 * Error reply holding a numeric code, zero by default, and a message, empty by default; toString
 * prints both.
 */
package com.ralvaro.makeup.api;

public class ErrorResponse {
	private int error = 0;
	private String errorString = "";
	
	public int getError() {
		return error;
	}

	public String getErrorString() {
		return errorString;
	}

	public void setError(int error) {
		this.error = error;
	}

	public void setErrorString(String errorString) {
		this.errorString = errorString;
	}

	@Override
	public String toString() {
		return "ErrorResponse [error=" + error + ", errorString=" + errorString
				+ "]";
	}
	
}
