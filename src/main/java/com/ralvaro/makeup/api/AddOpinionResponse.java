/*
 * Reply to an opinion submission: an error code, zero by default, and a content string; it is
 * marked cacheable, and toString prints both.
 */
package com.ralvaro.makeup.api;

import com.ralvaro.makeup.annotation.Cacheable;

@Cacheable(cached=true)
public class AddOpinionResponse {
	private int error = 0;
	private String content;

	public String getContent() {
		return this.content;
	}
	
	public int getError() {
		return this.error;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public void setError(int error) {
		this.error = error;
	}
	
	@Override
	public String toString() {
		return "AddOpinionResponse [content=" + content + ", error=" + error + "]";
	}

}
