package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A category of watch faces (its name and the packages of its faces), as the category list file
 * gives it.
 */
public class CategoryLists implements Parcelable {
    private final String mCategoryName;
    private final ArrayList<String> mPackageNames;

    public static final Parcelable.Creator<CategoryLists> CREATOR = new Parcelable.Creator<CategoryLists>() {
        public CategoryLists createFromParcel(Parcel in) {
            String name = in.readString();
            ArrayList<String> packages = new ArrayList<String>();
            in.readStringList(packages);
            return new CategoryLists(name, packages);
        }

        public CategoryLists[] newArray(int size) {
            return new CategoryLists[size];
        }
    };

    public CategoryLists(String categoryName, ArrayList<String> packageNames) {
        mCategoryName = categoryName;
        mPackageNames = packageNames;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public ArrayList<String> getPackageNames() {
        return mPackageNames;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCategoryName);
        dest.writeStringList(mPackageNames);
    }
}
