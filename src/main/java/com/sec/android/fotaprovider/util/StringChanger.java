/*
 * Picks Android string resource ids for accessory update, copy, low-memory, low-battery, caution
 * and device-block messages, choosing between a watch-text variant (the _GEARG resources) and a
 * default variant. Each public constant is filled by a private static helper that asks
 * FotaProviderUtil.isSupportWatchText() and returns one of two R.string ids. All constants are
 * computed once, in declaration order, when the class is initialized, so the answer of
 * isSupportWatchText() at that moment fixes every id for as long as the class stays loaded. Some
 * helpers return -1 in one branch instead of a resource id.
 */
package com.sec.android.fotaprovider.util;

import com.sec.android.fotaprovider.R;

/**
 * Holds only static state; callers read the constants directly and never create an instance.
 */
public class StringChanger {

    /**
     * Because these are static finals set by method calls, they are not compile-time constants:
     * they cannot be used as switch case labels, and any setting that isSupportWatchText() reads
     * must already be in place before the first access to this class.
     */
    public static final int STR_ACCESSORY_SWUPDATE_TITLE = 
            getSWUpdateTitle();
    
    public static final int STR_ACCESSORY_CONNECTING_WATCH = 
            getConnectingWatch();
    
    public static final int STR_ACCESSORY_COMMUNICATION_FAIL = 
            getCommunicationFail();
    
    public static final int STR_FOTA_DOWNLOAD_CONFIRM = 
            getDownloadConfirm();
    
    public static final int STR_FOTA_INSTALL_CONFIRM =
            getInstallConfirm();
    
    public static final int STR_FOTA_INSTALL_CONFIRM_FORCE =
            getInstallConfirmForce();
    
    public static final int STR_ACCESSORY_COPY_FAIL =
            getCopyFail();
    
    public static final int STR_ACCESSORY_COPY_FAIL_TRY_LATER =
            getCopyFailTryLater();
    
    public static final int STR_ACCESSORY_COPY_FAIL_TRY_AGAIN_Q =
            getCopyFailTryAgainQ();
    
    public static final int STR_NOTIFICATION_COPY_PROGRESS =
            getCopyProgressNotification();
    
    public static final int STR_ACCESSORY_LOW_MEMORY_DOWNLOAD_WATCH =
            getLowMemoryDownloadWatch();
    
    public static final int STR_ACCESSORY_LOW_MEMORY_COPY_WATCH =
            getLowMemoryCopyWatch();
    
    public static final int STR_ACCESSORY_LOW_MEMORY_INSTALL_WATCH =
            getLowMemoryInstallWatch();
    
    public static final int STR_ACCESSORY_LOW_BATTERY_WATCH =
            getLowBatteryCopyWatch();
    
    public static final int STR_ACCESSORY_DEVICE_MODIFIED_TITLE =
            getDeviceModifiedTitle();
    
    public static final int STR_FOTA_CAUTIONS_DETAILS =
            getCautionsDetails();
    
    /**
     * This and the constants up to STR_FOTA_CAUTIONS_DETAILS_FORCE_2 can hold -1, so code that
     * shows them must check for -1 before resolving the id.
     */
    public static final int STR_FOTA_CAUTIONS_DETAILS_2 =
            getCautionsDetails2();
    
    public static final int STR_FOTA_CAUTIONS_DETAILS_3 =
            getCautionsDetails3();
    
    public static final int STR_FOTA_CAUTIONS_DETAILS_FORCE =
            getCautionsDetailsForce();
    
    public static final int STR_FOTA_CAUTIONS_DETAILS_FORCE_2 =
            getCautionsDetailsForce2();
    
    public static final int STR_SYSTEMPOLICY_BLOCK_DEVICE_NOTICE_TITLE =
            getBlockDeviceNoticeTitle();
    
    public static final int STR_SYSTEMPOLICY_BLOCK_DEVICE_NOTICE =
            getBlockDeviceNotice();
    
    public static final int STR_SYSTEMPOLICY_BLOCK_DEVICE_NOTICE_MORE =
            getBlockDeviceNoticeMore();

    /**
     * Every helper below follows one pattern: a true result from isSupportWatchText() selects the
     * resource with the _GEARG suffix, and false selects the default resource of the same base
     * name.
     */
    private static int getSWUpdateTitle() {
        return FotaProviderUtil.isSupportWatchText() ? 
                R.string.STR_ACCESSORY_SWUPDATE_TITLE_GEARG : R.string.STR_ACCESSORY_SWUPDATE_TITLE;
    }
    
    private static int getConnectingWatch() {
        return FotaProviderUtil.isSupportWatchText() ? 
                R.string.STR_ACCESSORY_CONNECTING_WATCH_GEARG: R.string.STR_ACCESSORY_CONNECTING_WATCH;
    }
    
    private static int getCommunicationFail() {
        return FotaProviderUtil.isSupportWatchText() ? 
                R.string.STR_ACCESSORY_COMMUNICATION_FAIL_GEARG: R.string.STR_ACCESSORY_COMMUNICATION_FAIL;
    }

    private static int getDownloadConfirm() {
        return FotaProviderUtil.isSupportWatchText() ? 
                R.string.STR_FOTA_DOWNLOAD_CONFIRM_GEARG: R.string.STR_FOTA_DOWNLOAD_CONFIRM;
    }
    
    private static int getInstallConfirm() {
        return FotaProviderUtil.isSupportWatchText() ? 
                R.string.STR_FOTA_INSTALL_CONFIRM_GEARG: R.string.STR_FOTA_INSTALL_CONFIRM;
    }
    
    private static int getInstallConfirmForce() {
        return FotaProviderUtil.isSupportWatchText() ? 
                R.string.STR_FOTA_INSTALL_CONFIRM_FORCE_GEARG: R.string.STR_FOTA_INSTALL_CONFIRM_FORCE;
    }
    
    private static int getCopyFail() {
        return FotaProviderUtil.isSupportWatchText() ? 
                R.string.STR_ACCESSORY_COPY_FAIL_GEARG: R.string.STR_ACCESSORY_COPY_FAIL;
    }
    
    private static int getCopyFailTryLater() {
        return FotaProviderUtil.isSupportWatchText() ? 
                R.string.STR_ACCESSORY_COPY_FAIL_TRY_LATER_GEARG: R.string.STR_ACCESSORY_COPY_FAIL_TRY_LATER;
    }
    
    private static int getCopyFailTryAgainQ() {
        return FotaProviderUtil.isSupportWatchText() ? 
                R.string.STR_ACCESSORY_COPY_FAIL_TRY_AGAIN_Q_GEARG: R.string.STR_ACCESSORY_COPY_FAIL_TRY_AGAIN_Q;
    }
    
    private static int getCopyProgressNotification() {
        return FotaProviderUtil.isSupportWatchText() ? 
                R.string.STR_NOTIFICATION_COPY_PROGRESS_GEARG: R.string.STR_NOTIFICATION_COPY_PROGRESS;
    }

    private static int getLowMemoryDownloadWatch() {
        return FotaProviderUtil.isSupportWatchText() ? 
                R.string.STR_ACCESSORY_LOW_MEMORY_DOWNLOAD_WATCH_GEARG: R.string.STR_ACCESSORY_LOW_MEMORY_DOWNLOAD_WATCH;
    }
    
    private static int getLowMemoryCopyWatch() {
        return FotaProviderUtil.isSupportWatchText() ? 
                R.string.STR_ACCESSORY_LOW_MEMORY_COPY_WATCH_GEARG: R.string.STR_ACCESSORY_LOW_MEMORY_COPY_WATCH;
    }
    
    private static int getLowMemoryInstallWatch() {
        return FotaProviderUtil.isSupportWatchText() ? 
                R.string.STR_ACCESSORY_LOW_MEMORY_INSTALL_WATCH_GEARG: R.string.STR_ACCESSORY_LOW_MEMORY_INSTALL_WATCH;
    }
    
    private static int getLowBatteryCopyWatch() {
        return FotaProviderUtil.isSupportWatchText() ? 
                R.string.STR_ACCESSORY_LOW_BATTERY_WATCH_GEARG: R.string.STR_ACCESSORY_LOW_BATTERY_WATCH;
    }

    private static int getDeviceModifiedTitle() {
        return FotaProviderUtil.isSupportWatchText() ? 
                R.string.STR_ACCESSORY_DEVICE_MODIFIED_TITLE_GEARG: R.string.STR_ACCESSORY_DEVICE_MODIFIED_TITLE;
    }

    /**
     * Returns STR_FOTA_CAUTIONS_DETAILS_FORCE_GEARG when watch text is supported, the same id that
     * getCautionsDetailsForce() returns in that branch, and STR_FOTA_CAUTIONS_DETAILS otherwise.
     */
    private static int getCautionsDetails() {
        return FotaProviderUtil.isSupportWatchText() ? 
                R.string.STR_FOTA_CAUTIONS_DETAILS_FORCE_GEARG: R.string.STR_FOTA_CAUTIONS_DETAILS;
    }
    
    /**
     * Has a watch-text resource only: when isSupportWatchText() is false the result is -1, so the
     * default layout uses one caution string where the watch-text layout can add a second.
     */
    private static int getCautionsDetails2() {
        return FotaProviderUtil.isSupportWatchText() ? 
                R.string.STR_FOTA_CAUTIONS_DETAILS_2_GEARG: -1;
    }
    
    /**
     * Same shape as getCautionsDetails2(): the third caution line exists only for watch text, and
     * -1 is returned otherwise.
     */
    private static int getCautionsDetails3() {
        return FotaProviderUtil.isSupportWatchText() ? 
                R.string.STR_FOTA_CAUTIONS_DETAILS_3_GEARG: -1;
    }

    private static int getCautionsDetailsForce() {
        return FotaProviderUtil.isSupportWatchText() ? 
                R.string.STR_FOTA_CAUTIONS_DETAILS_FORCE_GEARG: R.string.STR_FOTA_CAUTIONS_DETAILS_FORCE;
    }

    /**
     * Returns the same _2_GEARG id as getCautionsDetails2() when watch text is supported, and -1
     * otherwise.
     */
    private static int getCautionsDetailsForce2() {
        return FotaProviderUtil.isSupportWatchText() ? 
                R.string.STR_FOTA_CAUTIONS_DETAILS_2_GEARG: -1;
    }

    private static int getBlockDeviceNoticeTitle() {
        return FotaProviderUtil.isSupportWatchText() ? 
                R.string.STR_SYSTEMPOLICY_BLOCK_DEVICE_NOTICE_TITLE_GEARG: R.string.STR_SYSTEMPOLICY_BLOCK_DEVICE_NOTICE_TITLE;
    }

    private static int getBlockDeviceNotice() {
        return FotaProviderUtil.isSupportWatchText() ? 
                R.string.STR_SYSTEMPOLICY_BLOCK_DEVICE_NOTICE_GEARG: R.string.STR_SYSTEMPOLICY_BLOCK_DEVICE_NOTICE;
    }

    /**
     * Reverses the usual branch order: a true result from isSupportWatchText() gives -1, and only
     * the default case gets STR_SYSTEMPOLICY_BLOCK_DEVICE_NOTICE_MORE. For example, with watch
     * text on, STR_SYSTEMPOLICY_BLOCK_DEVICE_NOTICE resolves to the _GEARG notice while this
     * constant is -1.
     */
    private static int getBlockDeviceNoticeMore() {
        return FotaProviderUtil.isSupportWatchText() ? 
                -1: R.string.STR_SYSTEMPOLICY_BLOCK_DEVICE_NOTICE_MORE;
    }

}
