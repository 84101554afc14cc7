/*
 * Carries the display data for one photo or media entry and flattens it into an Android Parcel so
 * it can be passed between components. The writeToParcel method and the Parcel constructor must
 * keep the same field order and types.
 */
package com.velrerel.wanba.ott.babyspace.item;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoItem extends Item implements Parcelable {
    public String mediaUrl;
    public String iconUrl;
    public String avatarUrl;
    public String username;
    public String itemId;
    /**
     * Defaults to "img" when nothing assigns it after construction; a parcel round trip replaces
     * it with whatever was written, including null.
     */
    public String mediaType = "img";
    public String datetime;
    public long mediaId;
    public int likeNumber = 0;
    public boolean isShared = false;
    public boolean canLike = true;

    public PhotoItem(int type) {
        super(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type tag goes first because the Parcel constructor must read it before anything else
        // to hand it to the superclass constructor.
        dest.writeInt(type);
        dest.writeString(mediaUrl);
        dest.writeString(iconUrl);
        dest.writeString(avatarUrl);
        dest.writeString(username);
        dest.writeString(itemId);
        dest.writeString(mediaType);
        dest.writeString(datetime);
        dest.writeLong(mediaId);
        dest.writeInt(likeNumber);
        // Booleans travel as ints 1 or 0, and the reader treats only 1 as true, so a written true
        // restores as true.
        dest.writeInt(isShared ? 1 : 0);
        dest.writeInt(canLike ? 1 : 0);
    }

    public static final Parcelable.Creator<PhotoItem> CREATOR =
            new Parcelable.Creator<PhotoItem>() {
                public PhotoItem createFromParcel(Parcel in) {
                    return new PhotoItem(in);
                }

                public PhotoItem[] newArray(int size) {
                    return new PhotoItem[size];
                }
            };

    /**
     * Reads fields in exactly the order writeToParcel wrote them; reordering either side shifts
     * every later value into the wrong field.
     */
    protected PhotoItem(Parcel in) {
        super(in.readInt());
        mediaUrl = in.readString();
        iconUrl = in.readString();
        avatarUrl = in.readString();
        username = in.readString();
        itemId = in.readString();
        mediaType = in.readString();
        datetime = in.readString();
        mediaId = in.readLong();
        likeNumber = in.readInt();
        isShared = in.readInt() == 1;
        canLike = in.readInt() == 1;
    }

}
