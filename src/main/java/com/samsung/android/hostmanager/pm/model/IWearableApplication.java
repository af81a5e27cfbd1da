package com.samsung.android.hostmanager.pm.model;

import android.net.Uri;

/**
 * A watch app to install or update: where its package was downloaded and who asked for it.
 */
public interface IWearableApplication {
    String getName();

    String getPackageName();

    void setPackageName(String packageName);

    String getVersion();

    String getDownloadedPath();

    void setDownloadedPath(String path);

    /** The package as the store handed it, a content URI. */
    void setDownloadedPath(Uri uri);

    String getImagePath();

    Uri getDownloadedUri();

    void setDownloadedUri(Uri uri);

    int getFromWhere();

    void setFromWhere(int fromWhere);

    boolean isWgtInApk();

    void setWgtInApk(boolean wgtInApk);
}
