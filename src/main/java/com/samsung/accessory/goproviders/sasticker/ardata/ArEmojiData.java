/*
 * Carries one package's set of emoji images between components as a Parcelable: a package name, a
 * list of image names and a count. writeToParcel writes the string, the list and the int in that
 * order, and the Parcel constructor reads them back in the same order, so both must change
 * together. CREATOR is the entry point Android uses to rebuild an instance.
 */
package com.samsung.accessory.goproviders.sasticker.ardata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ArEmojiData implements Parcelable {

    private String packageName;
    /**
     * Starts as an empty list so setImageName can append straight away; the three-argument
     * constructor and unparceling replace it.
     */
    private ArrayList<String> imageName = new ArrayList<String>();
    private Integer numberOfImages;

    public ArEmojiData() {
    }

    public ArEmojiData(Parcel in) {

        packageName = in.readString();
        // The list read here replaces the default empty list.
        imageName = in.readArrayList(null);
        // Reads a plain int; writeToParcel writes a null numberOfImages as 0.
        numberOfImages = in.readInt();
    }


    public ArEmojiData(String packageName, ArrayList<String> imageName,
                       int numberOfImages) {
        this.packageName = packageName;
        // Stores the caller's list itself, so later setImageName calls also add to that list.
        this.imageName = imageName;
        this.numberOfImages = numberOfImages;

    }

    public ArrayList<String> getImageName() {
        return imageName;
    }

    /**
     * Appends one name rather than replacing the list.
     */
    public void setImageName(String imageName) {
        this.imageName.add(imageName);
    }

    public Integer getNumberOfImages() {
        return numberOfImages;
    }

    public void setNumberOfImages(Integer numberOfImages) {
        this.numberOfImages = numberOfImages;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(packageName);
        dest.writeList(imageName);
        dest.writeInt(numberOfImages != null ? numberOfImages : 0);
    }

    public static Parcelable.Creator<ArEmojiData> CREATOR = new Parcelable.Creator<ArEmojiData>() {
        public ArEmojiData createFromParcel(Parcel in) {
            return new ArEmojiData(in);
        }

        public ArEmojiData[] newArray(int size) {
            return new ArEmojiData[size];
        }
    };

}
