/*
 * Immutable name and address pair that can be parcelled: writeToParcel writes name then url, and
 * CREATOR reads them back in that order.
 */
package com.gartetor.document;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One page of the personal centre (borrowing information): its name and address.
 */
public class PersonalCenterInfo implements Parcelable {
	private final String name;
	private final String url;

	public PersonalCenterInfo(String name, String url) {
		this.name = name;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(name);
		out.writeString(url);
	}

	public static final Parcelable.Creator<PersonalCenterInfo> CREATOR = new Parcelable.Creator<PersonalCenterInfo>() {
		@Override
		public PersonalCenterInfo createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the first readString yields the name and
			// the second the url, matching the write order.
			return new PersonalCenterInfo(in.readString(), in.readString());
		}

		@Override
		public PersonalCenterInfo[] newArray(int size) {
			return new PersonalCenterInfo[size];
		}
	};
}
