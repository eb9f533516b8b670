package com.melvolio.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable record for one dua. Its fields cross a Parcel in one fixed order, which the
 * constructor and writeToParcel must both keep.
 */
public class DuaRecord implements Parcelable {

    private String title, content, reference, source, translation;
    private int position;
    private boolean favorite;

    public DuaRecord() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added, removed or moved
     * on one side only shifts every later read.
     */
    private DuaRecord(final Parcel in) {
        title = in.readString();
        content = in.readString();
        reference = in.readString();
        source = in.readString();
        translation = in.readString();
        position = in.readInt();
        // favorite travels as a single byte, and any nonzero value reads back as true.
        favorite = in.readByte() != 0;
    }

    public static final Creator<DuaRecord> CREATOR = new Creator<DuaRecord>() {
        public DuaRecord createFromParcel(final Parcel source) {
            return new DuaRecord(source);
        }

        public DuaRecord[] newArray(final int size) {
            return new DuaRecord[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(final String content) {
        this.content = content;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(final String reference) {
        this.reference = reference;
    }

    public String getSource() {
        return source;
    }

    public void setSource(final String source) {
        this.source = source;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(final String translation) {
        this.translation = translation;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(final int position) {
        this.position = position;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(final boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * Keep this order in step with the Parcel constructor: five strings, then position, then
     * favorite as 1 or 0.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(reference);
        dest.writeString(source);
        dest.writeString(translation);
        dest.writeInt(position);
        dest.writeByte((byte) (favorite ? 1 : 0));
    }
}
