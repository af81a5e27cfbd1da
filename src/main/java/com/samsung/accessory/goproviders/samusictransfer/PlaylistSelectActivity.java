package com.samsung.accessory.goproviders.samusictransfer;

import android.content.Intent;
import android.os.Bundle;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.list.PlaylistSelectFragment;
import com.samsung.accessory.goproviders.samusictransfer.service.ServiceSendUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.AppConstants;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

/**
 * The auto sync's playlist chooser, opened for AppConstants.RequestCode.AUTO_MODE_SELECT: Save
 * keeps the checked playlists for auto sync (ServiceSendUtils.saveAuto) and returns their ids.
 */
public class PlaylistSelectActivity extends BaseActivity implements Sendable {
    private static final String TAG = PlaylistSelectActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.playlists);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new PlaylistSelectFragment(), PlaylistSelectFragment.TAG).commit();
        }
    }

    @Override
    public void send() {
        PlaylistSelectFragment fragment = (PlaylistSelectFragment) getSupportFragmentManager()
                .findFragmentByTag(PlaylistSelectFragment.TAG);
        long[] playlistIds = fragment.getListView().getCheckedItemIds();
        iLog.d(TAG, "send size: " + playlistIds.length);
        ServiceSendUtils.saveAuto(getApplicationContext(), playlistIds);
        setResult(RESULT_OK, new Intent().putExtra(AppConstants.Extra.CHECKED_ITEM_IDS, playlistIds));
        finish();
    }
}
