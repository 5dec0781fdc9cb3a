/*
 * GET request to /users/show.json for a Weibo user's profile. The Builder takes source and
 * access_token, and setUid or setScreenName name the user; each field's key comes from its @Column
 * name.
 */
package com.ralvaro.makeup.api;

import com.ralvaro.makeup.annotation.Column;
import com.ralvaro.makeup.annotation.Description;
import com.ralvaro.makeup.annotation.RequestMethod;
import com.ralvaro.makeup.http.BaseRequest;

@Description(value="/users/show.json")
@RequestMethod(method="GET")
public class GetWeiboUserInfoRequest extends BaseRequest {

	public static class Builder {
		private GetWeiboUserInfoRequest request = null;
		
		public Builder(String source, String access_token) {
			request = new GetWeiboUserInfoRequest();
			request.source = source;
			request.access_token = access_token;
		}
		
		public GetWeiboUserInfoRequest create() {
			return request;
		}
		
		public Builder setScreenName(String screen_name) {
			request.screen_name = screen_name;
			return this;
		}
		
		public Builder setUid(String uid) {
			request.uid = uid;
			return this;
		}
	}

	@Column(name="source")
	String source;
	
	@Column(name="access_token")
	String access_token;

	/**
	 * uid and screen_name stay null unless set; the Builder requires neither.
	 */
	@Column(name="uid")
	String uid;
	
	@Column(name="screen_name")
	String screen_name;
	
}
