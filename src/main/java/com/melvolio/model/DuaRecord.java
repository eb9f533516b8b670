package com.melvolio.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable record for one namaj_list row (a prayer time's name): its id (reference), parent id,
 * type (the position of its namaj_info text), title (translation), "er" title (content), ending
 * (source) and favorite flag. Its fields cross a Parcel in one fixed order, which the constructor
 * and writeToParcel must both keep.
 */
public class DuaRecord implements Parcelable {

    private String parentId, content, reference, source, translation;
    private int position;
    private boolean favorite;

    public DuaRecord() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added, removed or moved
     * on one side only shifts every later read.
     */
    private DuaRecord(final Parcel in) {
        parentId = in.readString();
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

    public void setParentId(final String parentId) {
        this.parentId = parentId;
    }

    public String getContent() {
        return content;
    }

    public void setErTitle(final String content) {
        this.content = content;
    }

    public String getReference() {
        return reference;
    }

    public void setId(final String reference) {
        this.reference = reference;
    }

    public String getSource() {
        return source;
    }

    public void setEndsWith(final String source) {
        this.source = source;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTitle(final String translation) {
        this.translation = translation;
    }

    public int getPosition() {
        return position;
    }

    public void setType(final int position) {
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
        dest.writeString(parentId);
        dest.writeString(content);
        dest.writeString(reference);
        dest.writeString(source);
        dest.writeString(translation);
        dest.writeInt(position);
        dest.writeByte((byte) (favorite ? 1 : 0));
    }
}
