package com.samsung.android.gearoplugin.searchable.view;

/**
 * One watch face of the results.
 */
class WatchFaceItemData {
    protected final String watchFaceName;
    protected final String packageName;
    protected final String imageName;

    WatchFaceItemData(String watchFaceName, String packageName, String imageName) {
        this.watchFaceName = watchFaceName;
        this.packageName = packageName;
        this.imageName = imageName;
    }
}
