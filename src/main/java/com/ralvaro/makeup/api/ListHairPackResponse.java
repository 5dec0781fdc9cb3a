/*
 * Cacheable page of style packages from the server: an error code, a time stamp, a total count,
 * the page, pre and mark values, and the StylePackage list. Its page, pre and mark mirror the
 * fields of ListHairPackRequest.
 */
package com.ralvaro.makeup.api;

import com.ralvaro.makeup.annotation.Cacheable;

import java.util.List;

@Cacheable(cached=true)
public class ListHairPackResponse {
	private int error = 0;
	private long timeStamp = 0;
	private long totalNumber = 0;
	private int page = 0;
	/**
	 * pre has no initializer and starts at zero like the other numbers; packageList starts null,
	 * not empty.
	 */
	private int pre;
	private long mark = 0;
	private List<StylePackage> packageList;
	
	public int getError() {
		return this.error;
	}

	public long getMark() {
		return this.mark;
	}

	public List<StylePackage> getPackageList() {
		return this.packageList;
	}

	public int getPage() {
		return this.page;
	}

	public int getPre() {
		return this.pre;
	}
	
	public long getTimeStamp() {
		return this.timeStamp;
	}

	public long getTotalNumber() {
		return this.totalNumber;
	}
	
	public void setError(int error) {
		this.error = error;
	}

	public void setMark(long mark) {
		this.mark = mark;
	}

	public void setPackageList(List<StylePackage> packageList) {
		this.packageList = packageList;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPre(int pre) {
		this.pre = pre;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}
	
	public void setTotalNumber(long totalNumber) {
		this.totalNumber = totalNumber;
	}
}
