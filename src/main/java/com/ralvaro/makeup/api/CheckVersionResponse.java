/*
 * Version check reply: the latest version string, an update type, release notes in content and a
 * download URL; it is marked cacheable.
 */
package com.ralvaro.makeup.api;

import com.ralvaro.makeup.annotation.Cacheable;

@Cacheable(cached=true)
public class CheckVersionResponse {
	/**
	 * Values of type: no update, optional update or forced update; type starts at TYPE_NO_UPDATE,
	 * so it reads as no update until set.
	 */
	public static final int TYPE_NO_UPDATE      = 0;
	public static final int TYPE_NORMAL_UPDATE  = 1;
	public static final int TYPE_FORCE_UPDATE   = 2;
	
	private String version;
	private int type = TYPE_NO_UPDATE;
	/**
	 * content and updateUrl start as empty strings, while version starts null.
	 */
	private String content = "";
	private String updateUrl = "";

	public String getContent() {
		return this.content;
	}

	public int getType() {
		return this.type;
	}

	public String getUpdateUrl() {
		return this.updateUrl;
	}

	public String getVersion() {
		return version;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public String toString() {
		return "CheckVersionResponse [version=" + version + ", type=" + type
				+ ", content=" + content + ", updateUrl=" + updateUrl + "]";
	}

}
