/*
 * Data holder for one area row, with the server host names as plain strings. It is Parcelable so
 * it can be passed between components. cityId and action are set outside the constructor: the DAO
 * sets cityId after reading, and the parcel code assigns both after the constructor fields.
 */
package com.gartetor.school.document;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.document.NamedInfo;

/**
 * An area: the group of schools served by one login server, with the host names of its reading
 * sites. action is "add", "update" or "delete" in a sync answer.
 */
public class AreaInfo extends NamedInfo implements Parcelable {
	private String logo;
	private String domain;
	private String bookDomain;
	private String engDomain;
	private String journalDomain;
	private String newspaperDomain;
	private String qwDomain;
	private String mcDomain;
	private int cityId;
	private String action;

	public AreaInfo() {
	}

	/**
	 * Takes logo before name, while the table stores name before logo; callers must match this
	 * parameter order.
	 */
	public AreaInfo(int id, String logo, String name, String domain, String bookDomain,
			String engDomain, String journalDomain, String newspaperDomain, String qwDomain,
			String mcDomain) {
		setId(id);
		setName(name);
		this.logo = logo;
		this.domain = domain;
		this.bookDomain = bookDomain;
		this.engDomain = engDomain;
		this.journalDomain = journalDomain;
		this.newspaperDomain = newspaperDomain;
		this.qwDomain = qwDomain;
		this.mcDomain = mcDomain;
	}

	public String getLogo() {
		return logo;
	}

	public String getDomain() {
		return domain;
	}

	public String getBookDomain() {
		return bookDomain;
	}

	public String getEngDomain() {
		return engDomain;
	}

	public String getJournalDomain() {
		return journalDomain;
	}

	public String getNewspaperDomain() {
		return newspaperDomain;
	}

	public String getQwDomain() {
		return qwDomain;
	}

	public String getMcDomain() {
		return mcDomain;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Field order here must match createFromParcel exactly: id, logo, name, the seven domain
		// strings, then cityId and action.
		out.writeInt(getId());
		out.writeString(logo);
		out.writeString(getName());
		out.writeString(domain);
		out.writeString(bookDomain);
		out.writeString(engDomain);
		out.writeString(journalDomain);
		out.writeString(newspaperDomain);
		out.writeString(qwDomain);
		out.writeString(mcDomain);
		out.writeInt(cityId);
		out.writeString(action);
	}

	public static final Parcelable.Creator<AreaInfo> CREATOR = new Parcelable.Creator<AreaInfo>() {
		@Override
		public AreaInfo createFromParcel(Parcel in) {
			// Reads in write order, which lines up with the constructor's (id, logo, name, ...)
			// parameters; cityId and action are assigned directly afterwards.
			AreaInfo area = new AreaInfo(in.readInt(), in.readString(), in.readString(),
					in.readString(), in.readString(), in.readString(), in.readString(),
					in.readString(), in.readString(), in.readString());
			area.cityId = in.readInt();
			area.action = in.readString();
			return area;
		}

		@Override
		public AreaInfo[] newArray(int size) {
			return new AreaInfo[size];
		}
	};
}
