package com.samsung.android.gearoplugin.activity.banner;

import com.samsung.android.gearoplugin.BasePresenter;
import com.samsung.android.gearoplugin.BaseView;

/**
 * Contract between the store banner card and its presenter, which fetches the banners and their
 * images.
 */
public interface BannerInterface {
    interface View extends BaseView<Presenter> {
        /** The banner image at the watch's index was saved under the name. */
        void setImageFromDevice(int imageIndexAtWatch, String allBackupBannerName);

        /** Shows the banners already saved, without asking the server. */
        void setAdapterWithoutSync();

        void setViewNetworkErrorCase();

        void setViewDisableCase();
    }

    interface Presenter extends BasePresenter {
        void copyBannerViewPref(int to, int from);

        void clearSharedPref();
    }
}
