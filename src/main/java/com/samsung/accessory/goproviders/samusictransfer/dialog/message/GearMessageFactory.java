package com.samsung.accessory.goproviders.samusictransfer.dialog.message;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.dialog.AlertDialogFragment;
import com.samsung.accessory.goproviders.samusictransfer.service.ManualTransferManager;
import com.samsung.accessory.goproviders.samusictransfer.service.SendItemInfo;
import com.samsung.accessory.goproviders.samusictransfer.service.ServiceSendUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.MusicContents;

import java.util.ArrayList;

/**
 * Makes the dialog for the result code of the arguments ("extra_result_code"): 10000 the watch is
 * full (auto sync), 10001 the watch is full (manual send, "total_size" MB not sent), 10003 tracks
 * already on the watch, 10005 auto sync started, 10006 the watch is cooling down, 10007 some shared
 * files can't be played on the watch ("checked_item_ids" can).
 */
public final class GearMessageFactory {

    private GearMessageFactory() {
    }

    public static IDialogMessage obtainMessage(Activity activity, Bundle args) {
        return new GearMessage(activity, args);
    }

    private static final class GearMessage implements IDialogMessage {
        private final Activity mActivity;
        private final Bundle mArgs;
        private final int mCode;

        private GearMessage(Activity activity, Bundle args) {
            mActivity = activity;
            mArgs = args != null ? args : new Bundle();
            mCode = mArgs.getInt("extra_result_code");
        }

        @Override
        public String getTitle() {
            switch (mCode) {
                case 10000:
                case 10001:
                    return mActivity.getString(R.string.not_enough_space_on_watch);
                case 10003:
                    return mActivity.getString(R.string.tracks_already_on_watch);
                default:
                    return null;
            }
        }

        @Override
        public String getContent() {
            switch (mCode) {
                case 10000:
                    return mActivity.getString(R.string.auto_sync_stopped_not_enough_space);
                case 10001:
                    return mActivity.getString(R.string.free_up_n_mb_on_watch, mArgs.getInt("total_size"));
                case 10003:
                    return mActivity.getString(R.string.n_tracks_already_on_watch, getItems(ManualTransferManager.DUPLICATE_INFO).size());
                case 10005:
                    return mActivity.getString(R.string.auto_sync_in_progress);
                case 10006:
                    return mActivity.getString(R.string.watch_cooling_down);
                case 10007:
                    return mActivity.getString(R.string.unsupported_files_wont_added_to_watch);
                default:
                    return mActivity.getString(R.string.couldnt_add_tracks_to_watch);
            }
        }

        @Override
        public String getCheckboxText() {
            return null;
        }

        @Override
        public String getPositiveText() {
            switch (mCode) {
                case 10003:
                    return mActivity.getString(R.string.replace);
                case 10007:
                    return mActivity.getString(R.string.add);
                default:
                    return mActivity.getString(R.string.ok);
            }
        }

        @Override
        public String getNegativeText() {
            switch (mCode) {
                case 10003:
                    return mActivity.getString(R.string.skip);
                case 10007:
                    return mActivity.getString(R.string.cancel);
                default:
                    return null;
            }
        }

        @Override
        public String getNeutralText() {
            return null;
        }

        @Override
        public void doPositive(AlertDialogFragment.ViewHolder vh) {
            Context context = mActivity.getApplicationContext();
            switch (mCode) {
                case 10003:
                    // the tracks the watch has are sent again beside the others
                    ArrayList<SendItemInfo> all = new ArrayList<>(getItems(ManualTransferManager.DUPLICATE_INFO));
                    all.addAll(getItems(ManualTransferManager.SEND_INFO));
                    ServiceSendUtils.sendFilesDirect(context, toIds(all));
                    break;
                case 10007:
                    context.getContentResolver().delete(MusicContents.MusicTransfer.CONTENT_URI, null, null);
                    ServiceSendUtils.sendFilesManual(context, mArgs.getLongArray("checked_item_ids"));
                    break;
                default:
                    mActivity.finish();
                    break;
            }
        }

        @Override
        public void doNegative(AlertDialogFragment.ViewHolder vh) {
            Context context = mActivity.getApplicationContext();
            switch (mCode) {
                case 10003:
                    ArrayList<SendItemInfo> rest = getItems(ManualTransferManager.SEND_INFO);
                    if (rest.isEmpty()) {
                        ServiceSendUtils.cancel(context);
                        mActivity.finish();
                    } else {
                        ServiceSendUtils.sendFilesDirect(context, toIds(rest));
                    }
                    break;
                default:
                    mActivity.finish();
                    break;
            }
        }

        @Override
        public void doNeutral(AlertDialogFragment.ViewHolder vh) {
        }

        @Override
        public boolean handleBackPressed() {
            return mCode != 10003;
        }

        private ArrayList<SendItemInfo> getItems(String key) {
            ArrayList<SendItemInfo> items = mArgs.getParcelableArrayList(key);
            return items != null ? items : new ArrayList<SendItemInfo>();
        }

        private static long[] toIds(ArrayList<SendItemInfo> items) {
            long[] ids = new long[items.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = Long.parseLong(items.get(i).mSourceId);
            }
            return ids;
        }
    }
}
