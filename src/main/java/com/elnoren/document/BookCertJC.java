/*
 * Holds the values of a book certificate, filled one element at a time through set(name, value)
 * and read through getters. Text elements are kept as given, and numeric ones are parsed into
 * ints. Fields stay null or 0 until set() sees their element, and a later call for the same name
 * overwrites the earlier value.
 */
package com.elnoren.document;

/**
 * A book's certificate as its XML gives it: who may read the book, until when, what they may do
 * with it, and the auth code that binds these together.
 */
public class BookCertJC {
	private String bookKey;
	private String createDate;
	private String certExpdate;
	private String userName;
	private String userId;
	private String ssid;
	private String auth;
	private int downloadPermission;
	private int printPermission;
	private int copyPermission;
	private int spreadPermission;
	private int availableTime;
	private int encrypt;
	private int binddingType;

	/** Sets the field that an element of the certificate names (any case); unknown names are ignored. */
	public void set(String name, String value) {
		// Lowercasing with Locale.US keeps matching the same in every locale; under Turkish rules,
		// for example, "USERID" would lowercase with a dotless ı and miss "userid".
		String key = name.toLowerCase(java.util.Locale.US);
		if (key.equals("bookkey")) {
			bookKey = value;
		} else if (key.equals("createdate")) {
			createDate = value;
		} else if (key.equals("certexpdate")) {
			certExpdate = value;
		} else if (key.equals("username")) {
			userName = value;
		} else if (key.equals("userid")) {
			userId = value;
		} else if (key.equals("ssid")) {
			ssid = value;
		} else if (key.equals("auth")) {
			auth = value;
		} else if (key.equals("downloadpermission")) {
			// The permission and number elements go through toInt, so text that is not a number
			// stores 0, the same as an absent element.
			downloadPermission = toInt(value);
		} else if (key.equals("printpermission")) {
			printPermission = toInt(value);
		} else if (key.equals("copypermission")) {
			copyPermission = toInt(value);
		} else if (key.equals("spreadpermission")) {
			spreadPermission = toInt(value);
		} else if (key.equals("availabletime")) {
			availableTime = toInt(value);
		} else if (key.equals("encrypt")) {
			encrypt = toInt(value);
		} else if (key.equals("binddingtype")) {
			binddingType = toInt(value);
		}
	}

	private static int toInt(String value) {
		try {
			// trim() lets " 3 " parse as 3, while "3.5", "" or "3000000000" (beyond int range)
			// give 0. For numeric names the value must not be null, because trim() would throw a
			// NullPointerException that is not caught here.
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getBookKey() {
		return bookKey;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getCertExpdate() {
		return certExpdate;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserId() {
		return userId;
	}

	public String getSsid() {
		return ssid;
	}

	public String getAuth() {
		return auth;
	}

	public int getDownloadPermission() {
		return downloadPermission;
	}

	public int getPrintPermission() {
		return printPermission;
	}

	public int getCopyPermission() {
		return copyPermission;
	}

	public int getSpreadPermission() {
		return spreadPermission;
	}

	public int getAvailableTime() {
		return availableTime;
	}

	public int getEncrypt() {
		return encrypt;
	}

	public int getBinddingType() {
		return binddingType;
	}
}
