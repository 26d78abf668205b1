/*
 * Holds the version, type, unit and user name of a certificate's parameters as plain fields, with
 * nothing checked. Unset numbers read 0 and the user name reads null.
 */
package com.elnoren.reader.document;

/**
 * The parameters that go with a book's certificate.
 */
public class BookCertParamInfo {
    private int version;
    private int type;
    private int unit;
    private String userName;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
