/*
 * Request for the addOpinion.do endpoint, made through its Builder, whose constructor requires ct
 * and whose setters add sid and contact. The annotations give each field's key name.
 */
package com.ralvaro.makeup.api;

import com.ralvaro.makeup.annotation.Column;
import com.ralvaro.makeup.annotation.Description;
import com.ralvaro.makeup.annotation.Serialized;
import com.ralvaro.makeup.http.BaseRequest;

@Description(value="addOpinion.do")
public class AddOpinionRequest extends BaseRequest {
	
	public static class Builder {
		private AddOpinionRequest request = null;
		
		public Builder(String ct) {
			request = new AddOpinionRequest();
			request.ct = ct;
		}
		
		public AddOpinionRequest create() {
			return request;
		}
		
		public Builder setContact(String contact) {
			request.contact = contact;
			return this;
		}
		
		public Builder setSid(String sid) {
			request.sid = sid;
			return this;
		}
	}
	
	@Column(name="sid")
	String sid = "";

	@Serialized(value="ct")
	String ct = "";
	
	/**
	 * contact stays null unless setContact is called, while sid and ct start as empty strings.
	 */
	@Column(name="contact")
	String contact = null;

}
