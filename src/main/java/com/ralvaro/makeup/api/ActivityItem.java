/*
 * One entry of the activity list sent by the server: id, creation time, a type code, display width
 * and height, an index, a picture and an ActivityData payload. fastjson fills it through the
 * setters, and as a Parcelable it carries its ActivityData nested inside its own parcel.
 */
package com.ralvaro.makeup.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class ActivityItem implements Parcelable {
	/**
	 * Codes for the type field; setType accepts any int, so nothing forces type to be one of them.
	 */
	public static final int ACTIVITY_TYPE_WEBPAGE       = 1;
	public static final int ACTIVITY_TYPE_HAIR_PACKAGE  = 2;
	public static final int ACTIVITY_TYPE_BLOG          = 3;
	public static final int ACTIVITY_TYPE_STYLISTS      = 4;
	public static final int ACTIVITY_TYPE_POST          = 5;
	public static final int ACTIVITY_DOWNLOAD           = 6;
	public static final int ACTIVITY_FEATURE_TOPIC      = 7;
	
	private long activityId = 0;
	private long createTime = 0;
	/**
	 * Zero, the default, matches none of the ACTIVITY_ codes.
	 */
	private int type = 0;
	private ActivityData data = null;
	private int width = 0;
	private int height = 0;
	private int dataIndex = 0;
	private String pic = null;
	
	public ActivityItem() {
	}
	
	/**
	 * Reads in the exact order writeToParcel writes: activityId, createTime, type, width, height,
	 * dataIndex, data, pic; reordering either side shifts every later field. A null Parcel keeps
	 * the defaults.
	 */
	public ActivityItem(Parcel in) {
		if (in != null) {
			activityId = in.readLong();
			createTime = in.readLong();
			type = in.readInt();
			width = in.readInt();
			height = in.readInt();
			dataIndex = in.readInt();
			// ActivityData's class loader lets its CREATOR rebuild the nested payload; a null data
			// written by writeParcelable reads back as null.
			data = in.readParcelable(ActivityData.class.getClassLoader());
			pic = in.readString();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * The explicit names pin the JSON keys activityId and createTime for both parsing and output.
	 */
	@JSONField(name="activityId")
	public long getActivityId() {
		return this.activityId;
	}

	@JSONField(name="createTime")
	public long getCreateTime() {
		return this.createTime;
	}

	public ActivityData getData() {
		return data;
	}

	public int getDataIndex() {
		return dataIndex;
	}

	public int getHeight() {
		return this.height;
	}
	
	public String getPic() {
		return this.pic;
	}
	
	public int getType() {
		return this.type;
	}
	
	public int getWidth() {
		return this.width;
	}
	
	@JSONField(name="activityId")
	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}

	@JSONField(name="createTime")
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setData(ActivityData data) {
		this.data = data;
	}

	public void setDataIndex(int dataIndex) {
		this.dataIndex = dataIndex;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		if (out != null) {
			out.writeLong(activityId);
			out.writeLong(createTime);
			out.writeInt(type);
			out.writeInt(width);
			out.writeInt(height);
			out.writeInt(dataIndex);
			out.writeParcelable(data, flags);
			out.writeString(pic);
		}
	}
	
	public static final Parcelable.Creator<ActivityItem> CREATOR = new Parcelable.Creator<ActivityItem>() {
		public ActivityItem createFromParcel(Parcel in) {
			return new ActivityItem(in);
		}
		
		public ActivityItem[] newArray(int size) {
			return new ActivityItem[size];
		}
	};
}
