/*
 * Maps each piece of update-related user text to an Android string resource ID, with one set of
 * IDs per device text style. Both constants override the same abstract getters, so callers fetch a
 * text through TextType.get() and do not branch on the style themselves. The active constant is
 * held in a static field that is chosen when the class is initialized, from
 * FotaProviderUtil.isSupportWatchText(), and can be chosen again through reloadTextType(). A
 * getter with no text for a style returns INVALID_ID instead of a resource ID.
 */
package com.sec.android.fotaprovider.util;

import com.sec.android.fotaprovider.R;
import com.sec.android.fotaprovider.common.Log;

/**
 * Use {@link TextType#get()} and its getters
 * to get correspond text based on device type.
 */
public enum TextType {
    /**
     * Selected when FotaProviderUtil.isSupportWatchText() returns true; every getter here returns
     * an ID with the _GEARG suffix except getBlockDeviceNoticeMore.
     */
    WATCH {
        @Override
        public int getSWUpdateTitle() {
            return R.string.STR_ACCESSORY_SWUPDATE_TITLE_GEARG;
        }

        @Override
        public int getConnectingWatch() {
            return R.string.STR_ACCESSORY_CONNECTING_WATCH_GEARG;
        }

        @Override
        public int getCommunicationFail() {
            return R.string.STR_ACCESSORY_COMMUNICATION_FAIL_GEARG;
        }

        @Override
        public int getDownloadConfirm() {
            return R.string.STR_FOTA_DOWNLOAD_CONFIRM_GEARG;
        }

        @Override
        public int getInstallConfirm() {
            return R.string.STR_FOTA_INSTALL_CONFIRM_GEARG;
        }

        @Override
        public int getInstallConfirmForce() {
            return R.string.STR_FOTA_INSTALL_CONFIRM_FORCE_GEARG;
        }

        @Override
        public int getCopyFail() {
            return R.string.STR_ACCESSORY_COPY_FAIL_GEARG;
        }

        @Override
        public int getCopyFailTryLater() {
            return R.string.STR_ACCESSORY_COPY_FAIL_TRY_LATER_GEARG;
        }

        @Override
        public int getCopyFailTryAgainQ() {
            return R.string.STR_ACCESSORY_COPY_FAIL_TRY_AGAIN_Q_GEARG;
        }

        @Override
        public int getCopyProgressNotification() {
            return R.string.STR_NOTIFICATION_COPY_PROGRESS_GEARG;
        }

        @Override
        public int getLowMemoryDownloadWatch() {
            return R.string.STR_ACCESSORY_LOW_MEMORY_DOWNLOAD_WATCH_GEARG;
        }

        @Override
        public int getLowMemoryCopyWatch() {
            return R.string.STR_ACCESSORY_LOW_MEMORY_COPY_WATCH_GEARG;
        }

        @Override
        public int getLowMemoryInstallWatch() {
            return R.string.STR_ACCESSORY_LOW_MEMORY_INSTALL_WATCH_GEARG;
        }

        @Override
        public int getLowBatteryCopyWatch() {
            return R.string.STR_ACCESSORY_LOW_BATTERY_WATCH_GEARG;
        }

        @Override
        public int getDeviceModifiedTitle() {
            return R.string.STR_ACCESSORY_DEVICE_MODIFIED_TITLE_GEARG;
        }

        @Override
        public int getCautionsDetails() {
            return R.string.STR_FOTA_CAUTIONS_DETAILS_FORCE_GEARG;
        }

        @Override
        public int getCautionsDetails2() {
            return R.string.STR_FOTA_CAUTIONS_DETAILS_2_GEARG;
        }

        @Override
        public int getCautionsDetails3() {
            return R.string.STR_FOTA_CAUTIONS_DETAILS_3_GEARG;
        }

        @Override
        public int getCautionsDetailsForce() {
            return R.string.STR_FOTA_CAUTIONS_DETAILS_FORCE_GEARG;
        }

        @Override
        public int getCautionsDetailsForce2() {
            return R.string.STR_FOTA_CAUTIONS_DETAILS_2_GEARG;
        }

        @Override
        public int getBlockDeviceNoticeTitle() {
            return R.string.STR_SYSTEMPOLICY_BLOCK_DEVICE_NOTICE_TITLE_GEARG;
        }

        @Override
        public int getBlockDeviceNotice() {
            return R.string.STR_SYSTEMPOLICY_BLOCK_DEVICE_NOTICE_GEARG;
        }

        // This style has no extra block-device notice, so the getter returns the INVALID_ID
        // marker, which the caller has to test for before any resource lookup.
        @Override
        public int getBlockDeviceNoticeMore() {
            return INVALID_ID;
        }
    },
    /**
     * Selected whenever isSupportWatchText() returns false. Unlike WATCH, this style has a
     * block-device "more" text but no second or third cautions text and no second forced cautions
     * text.
     */
    GEAR {
        @Override
        public int getSWUpdateTitle() {
            return R.string.STR_ACCESSORY_SWUPDATE_TITLE;
        }

        @Override
        public int getConnectingWatch() {
            return R.string.STR_ACCESSORY_CONNECTING_WATCH;
        }

        @Override
        public int getCommunicationFail() {
            return R.string.STR_ACCESSORY_COMMUNICATION_FAIL;
        }

        @Override
        public int getDownloadConfirm() {
            return R.string.STR_FOTA_DOWNLOAD_CONFIRM;
        }

        @Override
        public int getInstallConfirm() {
            return R.string.STR_FOTA_INSTALL_CONFIRM;
        }

        @Override
        public int getInstallConfirmForce() {
            return R.string.STR_FOTA_INSTALL_CONFIRM_FORCE;
        }

        @Override
        public int getCopyFail() {
            return R.string.STR_ACCESSORY_COPY_FAIL;
        }

        @Override
        public int getCopyFailTryLater() {
            return R.string.STR_ACCESSORY_COPY_FAIL_TRY_LATER;
        }

        @Override
        public int getCopyFailTryAgainQ() {
            return R.string.STR_ACCESSORY_COPY_FAIL_TRY_AGAIN_Q;
        }

        @Override
        public int getCopyProgressNotification() {
            return R.string.STR_NOTIFICATION_COPY_PROGRESS;
        }

        @Override
        public int getLowMemoryDownloadWatch() {
            return R.string.STR_ACCESSORY_LOW_MEMORY_DOWNLOAD_WATCH;
        }

        @Override
        public int getLowMemoryCopyWatch() {
            return R.string.STR_ACCESSORY_LOW_MEMORY_COPY_WATCH;
        }

        @Override
        public int getLowMemoryInstallWatch() {
            return R.string.STR_ACCESSORY_LOW_MEMORY_INSTALL_WATCH;
        }

        @Override
        public int getLowBatteryCopyWatch() {
            return R.string.STR_ACCESSORY_LOW_BATTERY_WATCH;
        }

        @Override
        public int getDeviceModifiedTitle() {
            return R.string.STR_ACCESSORY_DEVICE_MODIFIED_TITLE;
        }

        @Override
        public int getCautionsDetails() {
            return R.string.STR_FOTA_CAUTIONS_DETAILS;
        }

        // No second cautions text exists for this style, so a caller that shows one must check for
        // INVALID_ID before resolving it.
        @Override
        public int getCautionsDetails2() {
            return INVALID_ID;
        }

        @Override
        public int getCautionsDetails3() {
            return INVALID_ID;
        }

        @Override
        public int getCautionsDetailsForce() {
            return R.string.STR_FOTA_CAUTIONS_DETAILS_FORCE;
        }

        @Override
        public int getCautionsDetailsForce2() {
            return INVALID_ID;
        }

        @Override
        public int getBlockDeviceNoticeTitle() {
            return R.string.STR_SYSTEMPOLICY_BLOCK_DEVICE_NOTICE_TITLE;
        }

        @Override
        public int getBlockDeviceNotice() {
            return R.string.STR_SYSTEMPOLICY_BLOCK_DEVICE_NOTICE;
        }

        @Override
        public int getBlockDeviceNoticeMore() {
            return R.string.STR_SYSTEMPOLICY_BLOCK_DEVICE_NOTICE_MORE;
        }
    };

    /**
     * Marker for a text that does not exist in the active style. No string resource has this ID,
     * so passing it to Resources.getString would throw Resources.NotFoundException instead of
     * returning a string.
     */
    public static final int INVALID_ID = -1;
    /**
     * Set in the enum's static initializer after WATCH and GEAR are built, because Java places
     * enum constants first, so initTextType always sees non-null constants.
     */
    private static TextType textType = initTextType();
    /**
     * Calls the device check on each run; a true result picks WATCH, and a false result picks
     * GEAR.
     */
    private static TextType initTextType() {
        return FotaProviderUtil.isSupportWatchText()? WATCH : GEAR;
    }

    /**
     * Recomputes the choice for when isSupportWatchText() may now answer differently than it did
     * at class initialization, then logs the new constant's name. Code that kept a TextType from
     * an earlier get() call still holds the old constant; only later get() calls see the new one.
     */
    public static void reloadTextType() {
        textType = initTextType();
        Log.I("reload textType: " + textType);
    }

    /**
     * Returns the stored choice without re-running the device check. The result is never null,
     * because the field is assigned during class initialization.
     */
    public static TextType get() {
        return textType;
    }

    /**
     * Each getter returns an R.string ID, which the caller resolves with a Context, or INVALID_ID.
     * A new abstract getter must be overridden in both WATCH and GEAR, since each constant is an
     * anonymous subclass and the enum will not compile otherwise.
     */
    public abstract int getSWUpdateTitle();
    public abstract int getConnectingWatch();
    public abstract int getCommunicationFail();
    public abstract int getDownloadConfirm();
    public abstract int getInstallConfirm();
    public abstract int getInstallConfirmForce();

    public abstract int getCopyFail();
    public abstract int getCopyFailTryLater();
    public abstract int getCopyFailTryAgainQ();

    public abstract int getCopyProgressNotification();
    public abstract int getLowMemoryDownloadWatch();
    public abstract int getLowMemoryCopyWatch();
    public abstract int getLowMemoryInstallWatch();
    public abstract int getLowBatteryCopyWatch();
    public abstract int getDeviceModifiedTitle();
    /**
     * The extra cautions getters differ by style: GEAR returns INVALID_ID from
     * getCautionsDetails2, getCautionsDetails3 and getCautionsDetailsForce2, while WATCH returns a
     * real ID from all five.
     */
    public abstract int getCautionsDetails();
    public abstract int getCautionsDetails2();
    public abstract int getCautionsDetails3();
    public abstract int getCautionsDetailsForce();
    public abstract int getCautionsDetailsForce2();
    public abstract int getBlockDeviceNoticeTitle();
    public abstract int getBlockDeviceNotice();
    /**
     * Returns INVALID_ID under WATCH and a real ID under GEAR, the reverse of the extra cautions
     * getters above.
     */
    public abstract int getBlockDeviceNoticeMore();

}
