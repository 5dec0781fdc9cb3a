/*
 * Turns an HTTP response into its trimmed body text, but only for status 200. Any other status, or
 * an I/O error while reading, gives null, and ApiClient passes that null on to the JSON parser.
 * The finally block consumes any entity, so the pooled connection can be reused. handleResponse
 * delegates to extractBody.
 */
package com.ralvaro.makeup.http;

import java.io.IOException;

import com.ralvaro.makeup.util.LogUtils;
import com.ralvaro.makeup.util.StreamUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ResponseHandler;

/**
 * 根据Response解析出字符串。
 */
public class StringResponseHandler implements ResponseHandler<String> {

	public String extractBody(HttpResponse response) throws IOException {
		String result = null;
		try {
			LogUtils.log("http response status = " + response.getStatusLine().getStatusCode());
			LogUtils.log("http response = " + response.toString());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				try {
					result = StreamUtils.readString(response.getEntity().getContent()).trim();
				} catch (IOException e) {
					LogUtils.log("StringResponseHandler:" + e.toString());
					e.printStackTrace();
				}
			} else {
				LogUtils.log("http response:" + response.getStatusLine().getStatusCode());
			}
		} finally {
			if (response != null && response.getEntity() != null) {
				response.getEntity().consumeContent();
			}
		}
		return result;
	}

    public String handleResponse(HttpResponse response) throws IOException {
	return extractBody(response);
    }
}
