package com.samsung.accessory.goproviders.sacontact.utils;

import java.io.File;

/**
 * Folders of the contacts provider's log files.
 */
public class SAContactB2ContactFile {
    /**
     * True when the folder exists or was made.
     */
    public static boolean makeDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
