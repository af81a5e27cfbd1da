/*
 * Parcelable record for one local image: database id, title, file path, byte size, modification
 * time and a send state. writeToParcel and readFromParcel move the six fields in the same fixed
 * order, and isContain checks list membership by path alone.
 */
package com.samsung.accessory.goproviders.sasticker.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

public class SAAREmojiLocalImage implements Parcelable {
    /**
     * Android looks up this public static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public SAAREmojiLocalImage createFromParcel(Parcel parcel) {
            return new SAAREmojiLocalImage(parcel);
        }

        @Override
        public SAAREmojiLocalImage[] newArray(int i) {
            return new SAAREmojiLocalImage[i];
        }
    };
    /**
     * Values for sendState; new instances start at STATE_WAIT.
     */
    public static final int STATE_SENDING = 1;
    public static final int STATE_SENT = 2;
    public static final int STATE_WAIT = 0;
    public long id;
    public long modifyDate;
    public String path;
    public int sendState;
    public long size;
    public String title;

    @Override
    public int describeContents() {
        return 0;
    }

    public SAAREmojiLocalImage() {
        this.id = 0;
        this.title = "";
        this.path = "";
        this.size = 0;
        this.modifyDate = 0;
        this.sendState = STATE_WAIT;
    }

    /**
     * Defaults are set first and then overwritten by the parcel's values.
     */
    public SAAREmojiLocalImage(Parcel parcel) {
        this.id = 0;
        this.title = "";
        this.path = "";
        this.size = 0;
        this.modifyDate = 0;
        this.sendState = STATE_WAIT;
        readFromParcel(parcel);
    }

    /**
     * Read order must match writeToParcel field for field; swapping any pair shifts every later
     * field's value.
     */
    private void readFromParcel(Parcel parcel) {
        this.id = parcel.readLong();
        this.title = parcel.readString();
        this.path = parcel.readString();
        this.size = parcel.readLong();
        this.modifyDate = parcel.readLong();
        this.sendState = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(this.id);
        parcel.writeString(this.title);
        parcel.writeString(this.path);
        parcel.writeLong(this.size);
        parcel.writeLong(this.modifyDate);
        parcel.writeInt(this.sendState);
    }

    /**
     * Linear scan comparing paths with equals. It returns true on the first match and false for an
     * empty list, and other fields such as id are ignored.
     */
    public static boolean isContain(ArrayList<SAAREmojiLocalImage> arrayList, SAAREmojiLocalImage sAAREmojiLocalImage) {
        Iterator<SAAREmojiLocalImage> it = arrayList.iterator();
        while (it.hasNext()) {
            if (it.next().path.equals(sAAREmojiLocalImage.path)) {
                return true;
            }
        }
        return false;
    }
}
