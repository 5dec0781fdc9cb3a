/*
 * Request for hairstyleCategory.do with no parameters of its own, annotated as not persistent.
 */
package com.ralvaro.makeup.api;

import com.ralvaro.makeup.annotation.Description;
import com.ralvaro.makeup.annotation.Persistent;
import com.ralvaro.makeup.http.BaseRequest;

@Description(value="hairstyleCategory.do")
@Persistent(persistent=false)
public class HairstyleCategoryRequest extends BaseRequest {

	public HairstyleCategoryRequest() {
	}
	
}
