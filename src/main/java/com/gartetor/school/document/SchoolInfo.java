package com.gartetor.school.document;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.document.NamedInfo;

/**
 * A school (a library unit) as the school list holds it: its area (the login server), its
 * province, how it logs in (0 account and password, 1 dynamic password, 2 a web page at
 * loginUrl) and the hints its login screen shows. action is "add", "update" or "delete" in a
 * sync answer.
 */
public class SchoolInfo extends NamedInfo implements Parcelable {
	private String logoUrl;
	private String homeUrl;
	private String domain;
	private int areaId;
	private int cityId;
	private String accountHint;
	private String passwordHint;
	private String loginNote;
	private String loginUrl;
	private int loginType;
	private String metaSearchUrl;
	private String letter;
	private String action;

	public SchoolInfo() {
	}

	public SchoolInfo(int id, String name, String logoUrl, String homeUrl, String domain, int areaId,
			int cityId, String accountHint, String passwordHint, String loginNote, String loginUrl,
			int loginType, String metaSearchUrl, String letter, String action) {
		setId(id);
		setName(name);
		this.logoUrl = logoUrl;
		this.homeUrl = homeUrl;
		this.domain = domain;
		this.areaId = areaId;
		this.cityId = cityId;
		this.accountHint = accountHint;
		this.passwordHint = passwordHint;
		this.loginNote = loginNote;
		this.loginUrl = loginUrl;
		this.loginType = loginType;
		this.metaSearchUrl = metaSearchUrl;
		this.letter = letter;
		this.action = action;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getHomeUrl() {
		return homeUrl;
	}

	public String getDomain() {
		return domain;
	}

	public int getAreaId() {
		return areaId;
	}

	public int getCityId() {
		return cityId;
	}

	public String getAccountHint() {
		return accountHint;
	}

	public String getPasswordHint() {
		return passwordHint;
	}

	public String getLoginNote() {
		return loginNote;
	}

	public String getLoginUrl() {
		return loginUrl;
	}

	public int getLoginType() {
		return loginType;
	}

	public String getMetaSearchUrl() {
		return metaSearchUrl;
	}

	/** The first letter of the school's name in the alphabet, for the letter index. */
	public String getLetter() {
		return letter;
	}

	public String getAction() {
		return action;
	}

	@Override
	public String toString() {
		return getName();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(getId());
		out.writeString(getName());
		out.writeString(logoUrl);
		out.writeString(homeUrl);
		out.writeString(domain);
		out.writeInt(areaId);
		out.writeInt(cityId);
		out.writeString(accountHint);
		out.writeString(passwordHint);
		out.writeString(loginNote);
		out.writeString(loginUrl);
		out.writeInt(loginType);
		out.writeString(metaSearchUrl);
		out.writeString(letter);
		out.writeString(action);
	}

	public static final Parcelable.Creator<SchoolInfo> CREATOR = new Parcelable.Creator<SchoolInfo>() {
		@Override
		public SchoolInfo createFromParcel(Parcel in) {
			return new SchoolInfo(in.readInt(), in.readString(), in.readString(), in.readString(),
					in.readString(), in.readInt(), in.readInt(), in.readString(), in.readString(),
					in.readString(), in.readString(), in.readInt(), in.readString(), in.readString(),
					in.readString());
		}

		@Override
		public SchoolInfo[] newArray(int size) {
			return new SchoolInfo[size];
		}
	};
}
