package com.samsung.android.hostmanager.aidl;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The watch-face categories that the app ships for a watch, in its assets folder: the folder's
 * CategoryListVersion.txt names the version (first line) and the files to copy (next lines).
 */
public class Category {
    private static final String VERSION_FILE = "CategoryListVersion.txt";
    private final String mAssetFolder;

    public Category(String assetFolder) {
        mAssetFolder = assetFolder;
    }

    public String getCategoryAssetFolder() {
        return mAssetFolder;
    }

    /** The version and file names, null when the app ships no categories for the watch. */
    public List<String> getCategoryListInfo(Context context) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(mAssetFolder + "/" + VERSION_FILE)))) {
            List<String> lines = new ArrayList<String>();
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                lines.add(line.trim());
            }
            return lines;
        } catch (IOException e) {
            return null;
        }
    }
}
