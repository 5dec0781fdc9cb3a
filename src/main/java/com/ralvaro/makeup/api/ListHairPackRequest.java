/*
 * GET request to listHairPack.do for a page of style packages, with page, pre and mark set through
 * the Builder's chained setters or the request's own.
 */
package com.ralvaro.makeup.api;

import com.ralvaro.makeup.annotation.Column;
import com.ralvaro.makeup.annotation.Description;
import com.ralvaro.makeup.annotation.RequestMethod;
import com.ralvaro.makeup.http.BaseRequest;

@Description(value="listHairPack.do")
@RequestMethod(method="GET")
public class ListHairPackRequest extends BaseRequest {
	
	public static class Builder {
		/**
		 * The request is made eagerly, so create() returns the same instance each time and later
		 * Builder calls keep changing it.
		 */
		private ListHairPackRequest request = new ListHairPackRequest();
		
		public Builder() {
		}
		
		public ListHairPackRequest create() {
			return request;
		}
		
		public Builder setMark(long mark) {
			request.setMark(mark);
			return this;
		}
		
		public Builder setPage(int page) {
			request.setPage(page);
			return this;
		}
		
		public Builder setPre(int pre) {
			request.setPre(pre);
			return this;
		}
	}

	/**
	 * Defaults are page 1, pre 20 and mark 0, kept when the matching setter is not called.
	 */
	@Column(name="page")
	int page = 1;
	
	@Column(name="pre")
	int pre = 20;
	
	@Column(name="mark")
	long mark = 0;

	public long getMark() {
		return mark;
	}

	public int getPage() {
		return page;
	}

	public int getPre() {
		return pre;
	}

	public void setMark(long mark) {
		this.mark = mark;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPre(int pre) {
		this.pre = pre;
	}
	
}
