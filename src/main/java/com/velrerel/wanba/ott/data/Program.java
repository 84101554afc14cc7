/*
 * Describes one program entry and moves it across Android Parcel boundaries. The two static
 * factories copy the same nine fields from either of two API result ProgramInfo types into the
 * shared constructor. The writeToParcel method and the Parcel constructor serialize those fields
 * in one fixed order that both must keep.
 */
package com.velrerel.wanba.ott.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.velrerel.wanba.ott.api.impl.OttUserProgramsPayResult;
import com.velrerel.wanba.ott.api.impl.OttUserProgramsResult;

public class Program implements Parcelable {

    public final String token;
    public final String title;
    public final String media;
    public final String contentCode;
    public final String categoryCode;
    public final boolean isCollect;
    public final int rating;
    /**
     * This is the only non-final field, so unlock state can change after the object is built while
     * every other field stays fixed.
     */
    public boolean isUnlock;
    public final boolean isPay;

    public Program(String token, String title, String media, String contentCode, String categoryCode, boolean isCollect, int rating, boolean isUnlock, boolean isPay) {
        this.token = token;
        this.title = title;
        this.media = media;
        this.contentCode = contentCode;
        this.categoryCode = categoryCode;
        this.isCollect = isCollect;
        this.rating = rating;
        this.isUnlock = isUnlock;
        this.isPay = isPay;
    }

    public static Program buildFromProgram(OttUserProgramsResult.ProgramInfo programInfo) {
        return new Program(programInfo.token,
                programInfo.title,
                programInfo.media,
                programInfo.contentCode,
                programInfo.categoryCode,
                programInfo.isCollect,
                programInfo.rating,
                programInfo.isUnlock,
                programInfo.isPay);
    }

    /**
     * Mirrors buildFromProgram field for field, and only the source type differs; a field added to
     * the constructor has to be added in both factories.
     */
    public static Program buildFromProgramPay(OttUserProgramsPayResult.ProgramInfo programInfo) {
        return new Program(programInfo.token,
                programInfo.title,
                programInfo.media,
                programInfo.contentCode,
                programInfo.categoryCode,
                programInfo.isCollect,
                programInfo.rating,
                programInfo.isUnlock,
                programInfo.isPay);
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in Program(Parcel); swapping two strings
        // would place each value in the other's field.
        dest.writeString(token);
        dest.writeString(title);
        dest.writeString(media);
        dest.writeString(contentCode);
        dest.writeString(categoryCode);
        // Booleans are written as single bytes, 1 for true and 0 for false, matching the readByte
        // calls in the Parcel constructor.
        dest.writeByte((byte) (isCollect ? 1 : 0));
        dest.writeInt(rating);
        dest.writeByte((byte) (isUnlock ? 1 : 0));
        dest.writeByte((byte) (isPay ? 1 : 0));
    }

    public static final Creator<Program> CREATOR = new Creator<Program>() {
        @Override
        public Program createFromParcel(Parcel in) {
            return new Program(in);
        }

        @Override
        public Program[] newArray(int size) {
            return new Program[size];
        }
    };

    protected Program(Parcel in) {
        token = in.readString();
        title = in.readString();
        media = in.readString();
        contentCode = in.readString();
        categoryCode = in.readString();
        // Any nonzero byte reads as true, so the byte 1 written by writeToParcel restores true.
        isCollect = in.readByte() != 0;
        rating = in.readInt();
        isUnlock = in.readByte() != 0;
        isPay = in.readByte() != 0;
    }
}
