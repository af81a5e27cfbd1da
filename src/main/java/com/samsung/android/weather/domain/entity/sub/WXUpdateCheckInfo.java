package com.samsung.android.weather.domain.entity.sub;

/**
 * The app store's answer to an update check: its result code ("2" up to date, "3" an update is
 * offered ...) and the update offered.
 */
public class WXUpdateCheckInfo {
    private final String resultCode;
    private final UpdateInfo updateInfo;

    public WXUpdateCheckInfo(String resultCode, UpdateInfo updateInfo) {
        this.resultCode = resultCode;
        this.updateInfo = updateInfo;
    }

    public String getResultCode() {
        return resultCode;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public static class UpdateInfo {
        private final boolean forced;

        public UpdateInfo(boolean forced) {
            this.forced = forced;
        }

        public boolean isForced() {
            return forced;
        }
    }
}
