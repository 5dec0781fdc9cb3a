/*
 * Cacheable reply holding an error code and the list of ActivityItem entries, read from the JSON
 * key activityList.
 */
package com.ralvaro.makeup.api;

import com.alibaba.fastjson.annotation.JSONField;
import com.ralvaro.makeup.annotation.Cacheable;

import java.util.List;

@Cacheable(cached=true)
public class ListActivityResponse {
	private int error = 0;
	/**
	 * Null until set, so a reply without the list leaves null rather than an empty list.
	 */
	private List<ActivityItem> activityList = null;
	
	@JSONField(name="activityList")
	public List<ActivityItem> getActivityList() {
		return activityList;
	}

	public int getError() {
		return error;
	}

	@JSONField(name="activityList")
	public void setActivityList(List<ActivityItem> activityList) {
		this.activityList = activityList;
	}

	public void setError(int error) {
		this.error = error;
	}
	
}
