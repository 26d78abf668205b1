/*
 * Parcelable course record: writeToParcel writes the id as an int and then seven strings. CREATOR
 * reads them back in the same order into an instance built by the no-arg constructor.
 */
package com.gartetor.document;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An open course as the course lists show it.
 */
public class OpenCourseRecommendInfo implements Parcelable {
	/**
	 * An int, so unlike the string ids of other records it defaults to 0 when never set.
	 */
	private int id;
	private String title;
	private String imageUrl;
	private String school;
	private String teacher;
	private String lectureTime;
	private String intro;
	private String duration;

	/**
	 * Used by CREATOR, which fills the fields directly after construction.
	 */
	public OpenCourseRecommendInfo() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public String getLectureTime() {
		return lectureTime;
	}

	public void setLectureTime(String lectureTime) {
		this.lectureTime = lectureTime;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Writes the int first; createFromParcel must call readInt first, or the strings would be
		// read from the wrong place.
		out.writeInt(id);
		// writeString accepts null and readString returns null for it, so unset fields survive the
		// round trip.
		out.writeString(title);
		out.writeString(imageUrl);
		out.writeString(school);
		out.writeString(teacher);
		out.writeString(lectureTime);
		out.writeString(intro);
		out.writeString(duration);
	}

	/**
	 * Must stay public, static and named CREATOR for Android to rebuild the object.
	 */
	public static final Creator<OpenCourseRecommendInfo> CREATOR = new Creator<OpenCourseRecommendInfo>() {
		@Override
		public OpenCourseRecommendInfo createFromParcel(Parcel in) {
			OpenCourseRecommendInfo info = new OpenCourseRecommendInfo();
			info.id = in.readInt();
			info.title = in.readString();
			info.imageUrl = in.readString();
			info.school = in.readString();
			info.teacher = in.readString();
			info.lectureTime = in.readString();
			info.intro = in.readString();
			info.duration = in.readString();
			return info;
		}

		@Override
		public OpenCourseRecommendInfo[] newArray(int size) {
			return new OpenCourseRecommendInfo[size];
		}
	};
}
