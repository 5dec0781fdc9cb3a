/*
 * Payload of an activity item: a web URL or scheme URL, a style package, blog, activity and post
 * ids, an optional feature topic id and a description. fastjson fills it through the setters, and
 * as a Parcelable it is rebuilt by CREATOR through the Parcel constructor, which pairs with
 * writeToParcel.
 */
package com.ralvaro.makeup.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class ActivityData implements Parcelable {
	
	private String url = null;
	private String schemeUrl = null;
	private StylePackage packageData = null;
	private long blogId = 0;
	private long activityId = 0;
	private long postId = 0;
	/**
	 * Boxed so that a missing feature topic stays null; writeValue records the value's type, so
	 * null survives the parcel, which writeLong could not carry.
	 */
	private Long featureTopicId = null;
	private String description;

	public ActivityData() {
	}
	
	/**
	 * Read order must match writeToParcel exactly: url, package, blogId, activityId, description,
	 * postId, schemeUrl, featureTopicId. Any reorder shifts every later field.
	 */
	public ActivityData(Parcel in) {
		// A null Parcel leaves every field at its default: null strings, null package and topic,
		// zero ids.
		if (in != null) {
			url = in.readString();
			// StylePackage's class loader lets the nested Parcelable be rebuilt; a null package
			// written by writeParcelable reads back as null.
			packageData = in.readParcelable(StylePackage.class.getClassLoader());
			blogId = in.readLong();
			activityId = in.readLong();
			description = in.readString();
			postId = in.readLong();
			schemeUrl = in.readString();
			featureTopicId = (Long) in.readValue(Long.class.getClassLoader());
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public long getActivityId() {
		return this.activityId;
	}

	public long getBlogId() {
		return this.blogId;
	}

	public String getDescription() {
		return description;
	}
	
	public Long getFeatureTopicId() {
		return this.featureTopicId;
	}

	/**
	 * The JSON key is "package", a Java keyword that cannot be a property name, so this annotation
	 * and the one on the setter map it to packageData.
	 */
	@JSONField(name="package")
	public StylePackage getPackageData() {
		return packageData;
	}
	
	public long getPostId() {
		return postId;
	}
	
	public String getSchemeUrl() {
		return this.schemeUrl;
	}

	public String getUrl() {
		return this.url;
	}
	
	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}
	
	public void setBlogId(long blogId) {
		this.blogId = blogId;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}

	public void setFeatureTopicId(Long featuredTopicId) {
		this.featureTopicId = featuredTopicId;
	}

	@JSONField(name="package")
	public void setPackageData(StylePackage packageData) {
		this.packageData = packageData;
	}

	public void setPostId(long postId) {
		this.postId = postId;
	}

	public void setSchemeUrl(String schemeUrl) {
		this.schemeUrl = schemeUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		if (out != null) {
			out.writeString(url);
			out.writeParcelable(packageData, flags);
			out.writeLong(blogId);
			out.writeLong(activityId);
			out.writeString(description);
			out.writeLong(postId);
			out.writeString(schemeUrl);
			out.writeValue(featureTopicId);
		}
	}
	
	/**
	 * Android finds this static CREATOR to rebuild an ActivityData, including when it is nested
	 * inside an ActivityItem's parcel.
	 */
	public static final Parcelable.Creator<ActivityData> CREATOR = new Parcelable.Creator<ActivityData>() {
		public ActivityData createFromParcel(Parcel in) {
			return new ActivityData(in);
		}
		
		public ActivityData[] newArray(int size) {
			return new ActivityData[size];
		}
	};
}
