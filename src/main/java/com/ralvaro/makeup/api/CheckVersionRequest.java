/*
 * GET request to /checkVersion.do that carries the app's current version under the key "version",
 * set through the Builder constructor.
 */
package com.ralvaro.makeup.api;

import com.ralvaro.makeup.annotation.Description;
import com.ralvaro.makeup.annotation.RequestMethod;
import com.ralvaro.makeup.annotation.Serialized;
import com.ralvaro.makeup.http.BaseRequest;

@Description(value="/checkVersion.do")
@RequestMethod(method="GET")
public class CheckVersionRequest extends BaseRequest {
	
	public static class Builder {
		private CheckVersionRequest request = null;
		
		public Builder(int currentVersion) {
			request = new CheckVersionRequest();
			request.currentVersion = currentVersion;
		}
		
		public CheckVersionRequest create() {
			return request;
		}
	}
	
	@Serialized(value="version")
	int currentVersion = -1;
	
	@Override
	public String toString() {
		// Puts the version before BaseRequest's own text, with no separator between them.
		return "currentVersion:" + currentVersion + super.toString();
	}
	
}
