/*
 * Maps a file extension, given with or without its leading dot and in any letter case, to an
 * immutable format value that holds the dotted lowercase extension, and carries that value across
 * Android Parcels. fromExtension selects one of six factory methods. The static name checks use
 * the same two-spelling, case-insensitive match, and the instance checks run that match on the
 * stored extension.
 */
package com.elnoren.reader;

import android.os.Parcel;
import android.os.Parcelable;

public class BookFormat implements Parcelable {

    /**
     * Returns null for any extension outside the six listed, including null, because
     * equalsIgnoreCase on a literal returns false for a null argument. For example, "PDZ" matches
     * the fifth branch and yields pdz(), which holds ".pdz".
     */
    public static BookFormat fromExtension(String extension) {
        if (".epub".equalsIgnoreCase(extension) || "epub".equalsIgnoreCase(extension))
            return epub();
        else if (".txt".equalsIgnoreCase(extension) || "txt".equalsIgnoreCase(extension))
            return txt();
        else if (".pdf".equalsIgnoreCase(extension) || "pdf".equalsIgnoreCase(extension))
            return pdf();
        else if (".pdg".equalsIgnoreCase(extension) || "pdg".equalsIgnoreCase(extension))
            return pdg();
        else if (".pdz".equalsIgnoreCase(extension) || "pdz".equalsIgnoreCase(extension))
            return pdz();
        else if (".pdzx".equalsIgnoreCase(extension) || "pdzx".equalsIgnoreCase(extension))
            return pdzx();
        else
            return null;
    }

    /**
     * Each call builds a new instance and the class does not override equals, so two formats built
     * for the same extension are different references and must be compared through the is checks.
     */
    public static BookFormat epub() {
        return new BookFormat(".epub");
    }

    public static BookFormat pdf() {
        return new BookFormat(".pdf");
    }

    public static BookFormat txt() {
        return new BookFormat(".txt");
    }

    public static BookFormat pdg() {
        return new BookFormat(".pdg");
    }

    public static BookFormat pdz() {
        return new BookFormat(".pdz");
    }

    public static BookFormat pdzx() {
        return new BookFormat(".pdzx");
    }

    public static boolean isEpubName(String extension) {
        return ".epub".equalsIgnoreCase(extension) || "epub".equalsIgnoreCase(extension);
    }

    public static boolean isTxtName(String extension) {
        return ".txt".equalsIgnoreCase(extension) || "txt".equalsIgnoreCase(extension);
    }

    public static boolean isPdzxName(String extension) {
        return ".pdzx".equalsIgnoreCase(extension) || "pdzx".equalsIgnoreCase(extension);
    }

    /**
     * The factories always store the dotted form; an instance rebuilt from a Parcel holds whatever
     * string was written there.
     */
    private final String extension;

    private BookFormat(String extension) {
        this.extension = extension;
    }

    /**
     * Works because the two-spelling match accepts the dotted form that the factories store.
     */
    public boolean isEpub() {
        return isEpubName(extension);
    }

    public boolean isTxt() {
        return isTxtName(extension);
    }

    public boolean isPdzx() {
        return isPdzxName(extension);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the extension is written, and the Parcel constructor reads that single string back,
        // so any field added later must be written and read in the same order.
        dest.writeString(this.extension);
    }

    protected BookFormat(Parcel in) {
        this.extension = in.readString();
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances and arrays from
     * a Parcel.
     */
    public static final Creator<BookFormat> CREATOR = new Creator<BookFormat>() {
        @Override
        public BookFormat createFromParcel(Parcel in) {
            return new BookFormat(in);
        }

        @Override
        public BookFormat[] newArray(int size) {
            return new BookFormat[size];
        }
    };
}
