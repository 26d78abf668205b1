/*
 * Holder for the login answer. String fields start as "" and the phone is parsed into a number on
 * the way in; other setters store their value as given.
 */
package com.gartetor.document;

/**
 * The server's answer to a login or a complete-info submission: resultCode 1 is success, 2 means
 * the account's info must be completed first, anything else failed with message.
 */
public class LoginResultInfo {
	/**
	 * Defaults to 0, which is neither 1 nor 2, so an unfilled result counts as a failure.
	 */
	private int resultCode;
	/**
	 * Starting at "" means a field that is never set reads as empty instead of null; a setter
	 * passed null still stores null.
	 */
	private String message = "";
	private long phone;
	private String email = "";
	private String uid = "";
	private String fid = "";
	/**
	 * A long that stays 0 when setUserId is never called.
	 */
	private long userId;
	private String token = "";
	private String nickname = "";
	private String deptId = "";
	private String roleId = "";
	private String sex = "";
	private String birthday = "";
	private String avatarUrl = "";
	private String authKey = "";

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		// Accepts only 1 to 18 digits, which always fit a long, so parseLong cannot throw.
		// "13800000000" gives 13800000000, while null, "", "+86 138" or a 19-digit string give 0.
		this.phone = phone == null || !phone.matches("\\d{1,18}") ? 0 : Long.parseLong(phone);
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getAuthKey() {
		return authKey;
	}

	public void setAuthKey(String authKey) {
		this.authKey = authKey;
	}
}
