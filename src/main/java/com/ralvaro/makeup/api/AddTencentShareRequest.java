/*
 * Request for the /share/add_share endpoint. The Builder constructor takes the seven required
 * values, from consumer key and access token to the source URL, and chained setters add comment,
 * summary, images and the nswb flag. @Serialized marks the required fields and @Column the
 * optional ones.
 */
package com.ralvaro.makeup.api;

import com.ralvaro.makeup.annotation.Column;
import com.ralvaro.makeup.annotation.Description;
import com.ralvaro.makeup.annotation.Serialized;
import com.ralvaro.makeup.http.BaseRequest;

@Description(value="/share/add_share")
public class AddTencentShareRequest extends BaseRequest {
	
	public static class Builder {
		private AddTencentShareRequest request = null;
		
		public Builder(String oauth_consumer_key, String access_token, String openid, String title, String url, String site, String fromurl) {
			request = new AddTencentShareRequest();
			request.oauth_consumer_key = oauth_consumer_key;
			request.access_token = access_token;
			request.openid = openid;
			request.title = title;
			request.url = url;
			request.site = site;
			request.fromurl = fromurl;
		}
		
		public AddTencentShareRequest create() {
			return request;
		}
		
		public Builder setComment(String comment) {
			request.comment = comment;
			return this;
		}
		
		public Builder setImages(String images) {
			request.images = images;
			return this;
		}
		
		/**
		 * Stores the text "true" or "false" from String.valueOf, replacing the default "0".
		 */
		public Builder setNSWb(boolean nswb) {
			request.nswb = String.valueOf(nswb);
			return this;
		}
		
		public Builder setSummary(String summary) {
			request.summary = summary;
			return this;
		}
	}

	@Serialized(value="oauth_consumer_key")
	String oauth_consumer_key;
	
	@Serialized(value="access_token")
	String access_token;
	
	@Serialized(value="openid")
	String openid;
	
	@Serialized(value="title")
	String title;
	
	@Serialized(value="url")
	String url;
	
	@Serialized(value="site")
	String site;

	@Serialized(value="fromurl")
	String fromurl;
	
	/**
	 * Private with no setter, so every request carries "4".
	 */
	@Column(name="type")
	private String type = "4";
	
	@Column(name="comment")
	String comment;
	
	@Column(name="summary")
	String summary;
	
	/**
	 * comment, summary and images stay null unless their setters are called.
	 */
	@Column(name="images")
	String images;
	
	@Column(name="nswb")
	String nswb = "0";
}
