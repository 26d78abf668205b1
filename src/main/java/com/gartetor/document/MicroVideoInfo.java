/*
 * Parcelable video record: writeToParcel writes the eleven fields in a fixed order, and CREATOR
 * reads them back in that same order into a new instance. This lets it pass through an Intent or
 * Bundle; the other members are plain getters and setters.
 */
package com.gartetor.document;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A micro video: its thumbnail (imageUrl), larger cover (coverUrl) and the address it plays from
 * (playUrl).
 */
public class MicroVideoInfo implements Parcelable {
	private String id;
	private String title;
	private String imageUrl;
	private String coverUrl;
	private String intro;
	private String playUrl;
	private String author;
	private String school;
	private String description;
	private int playCount;
	private String duration;

	/**
	 * Needed by CREATOR, which starts from an empty object and assigns the fields directly.
	 */
	public MicroVideoInfo() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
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

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getPlayCount() {
		return playCount;
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	@Override
	public int describeContents() {
		// 0 because no file descriptor is written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The order here is the wire format: createFromParcel must read the same types in the same
		// order, so a new field goes in at the same position in both.
		out.writeString(id);
		out.writeString(title);
		out.writeString(imageUrl);
		out.writeString(coverUrl);
		out.writeString(intro);
		out.writeString(playUrl);
		out.writeString(author);
		out.writeString(school);
		out.writeString(description);
		// The only int, written between strings; the reader must call readInt at exactly this
		// point, or every later value shifts.
		out.writeInt(playCount);
		out.writeString(duration);
	}

	/**
	 * Android looks up this public static field by the name CREATOR to rebuild the object.
	 */
	public static final Creator<MicroVideoInfo> CREATOR = new Creator<MicroVideoInfo>() {
		@Override
		public MicroVideoInfo createFromParcel(Parcel in) {
			MicroVideoInfo info = new MicroVideoInfo();
			info.id = in.readString();
			info.title = in.readString();
			info.imageUrl = in.readString();
			info.coverUrl = in.readString();
			info.intro = in.readString();
			info.playUrl = in.readString();
			info.author = in.readString();
			info.school = in.readString();
			info.description = in.readString();
			info.playCount = in.readInt();
			info.duration = in.readString();
			return info;
		}

		@Override
		public MicroVideoInfo[] newArray(int size) {
			// Gives an empty array of the requested size for parcelled arrays.
			return new MicroVideoInfo[size];
		}
	};
}
