/*
 * Holds permission names as public string constants so other code can refer to them through a
 * field instead of repeating the literal; nothing here has state or methods.
 */
package com.samsung.android.gearoplugin;

public final class Manifest {

    /**
     * Permissions
     */
    public final static class permission {
        public static final String WELVEZA = "com.samsung.android.geargplugin.permission.WELVEZA";
        public static final String READ = "com.samsung.accessory.messageprovider.READ";
        public static final String WRITE = "com.samsung.accessory.messageprovider.WRITE";
        public static final String READ_SAREMINDER = "com.samsung.accessory.saproviders.sareminder.READ_SAREMINDER";
        public static final String WRITE_SAREMINDER = "com.samsung.accessory.saproviders.sareminder.WRITE_SAREMINDER";
        public static final String ACCESS_CALLBACK = "com.samsung.accessory.permission.ACCESS_CALLBACK";
        public static final String GEARSEIF = "com.samsung.android.gearseinterface.GEARSEIF";
        public static final String ACCESS_GEAR_PLUGIN = "com.samsung.android.gearplugin.permission.ACCESS_GEAR_PLUGIN";
        public static final String RETRY_ALGORITHM = "com.samsung.accessory.saproviders.saemail.RETRY_ALGORITHM";
        public static final String GEAR_DUMP = "com.samsung.android.permission.GEAR_DUMP";
        public static final String SAWEATHER_ACCESS_PROVIDER = "com.samsung.accessory.saweather.SAWEATHER_ACCESS_PROVIDER";
        public static final String ACCESS_WEARABLE_STATE = "com.samsung.android.hostmanager.permission.ACCESS_WEARABLE_STATE";
        public static final String CAMERA_CONTROLLER_PROVIDER = "com.samsung.accessory.saproviders.sacameracontrolprovider.CAMERA_CONTROLLER_PROVIDER";
        /**
         * This one name is lower case because it keeps the final segment exactly as it is spelled
         * in the string.
         */
        public static final String wearablelogrequest = "samsung.permission.wearablelogrequest";
    }
}
