package com.samsung.accessory.goproviders.samusictransfer.list;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.ManualActivity;
import com.samsung.accessory.goproviders.samusictransfer.PlaylistSelectActivity;
import com.samsung.accessory.goproviders.samusictransfer.device.DeviceManager;
import com.samsung.accessory.goproviders.samusictransfer.list.query.PlaylistTrackPreviewQueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.service.ServiceCommand;
import com.samsung.accessory.goproviders.samusictransfer.utils.AppConstants;
import com.samsung.accessory.goproviders.samusictransfer.utils.ContentResolverWrapper;
import com.samsung.accessory.goproviders.samusictransfer.utils.TransferPreferenceUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.UiUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.SAMTransferLogUtil;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

/**
 * The music part of the transfer screen: "Add tracks" opens the track picker; "Auto sync" keeps
 * the chosen playlists (recently added by default) on the watch, and shows them with their number
 * of tracks; with the music app, tapping them opens the playlist chooser.
 */
public class MainFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = MainFragment.class.getSimpleName();
    private Switch mAutoSendSwitch;
    private TextView mAutoSendSummary;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.music_transfer_main_fragment, container, false);
        view.findViewById(R.id.add_tracks).setOnClickListener(this);
        view.findViewById(R.id.auto_send).setOnClickListener(this);
        mAutoSendSwitch = (Switch) view.findViewById(R.id.auto_send_switch);
        mAutoSendSummary = (TextView) view.findViewById(R.id.auto_send_summary);
        mAutoSendSummary.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Context context = getActivity().getApplicationContext();
        mAutoSendSwitch.setChecked(TransferPreferenceUtils.isAutoEnabled(context));
        TransferPreferenceUtils.registerOnSharedPreferenceChangeListener(context, mOnSharedPreferenceChangeListener);
        showPlaylists();
    }

    @Override
    public void onPause() {
        TransferPreferenceUtils.unregisterOnSharedPreferenceChangeListener(getActivity().getApplicationContext(),
                mOnSharedPreferenceChangeListener);
        super.onPause();
    }

    private void showPlaylists() {
        Context context = getActivity().getApplicationContext();
        long[] playlistIds = TransferPreferenceUtils.getAutoTrasnferPlaylist(context);
        int count = 0;
        boolean excludeRemoved = DeviceManager.getInstance(context).supportRecentlyAddedRemoveFlag();
        for (long playlistId : playlistIds) {
            try (Cursor cursor = ContentResolverWrapper.query(context,
                    new PlaylistTrackPreviewQueryArgs(context, playlistId, excludeRemoved))) {
                if (cursor != null && cursor.moveToFirst()) {
                    count += cursor.getInt(PlaylistTrackPreviewQueryArgs.INDEX_COUNT);
                }
            }
        }
        String names = TextUtils.join(", ", UiUtils.getPlaylistNames(context, playlistIds));
        mAutoSendSummary.setText(names + " (" + getResources().getQuantityString(R.plurals.NNNtrack, count, count) + ")");
    }

    @Override
    public void onClick(View view) {
        Context context = getActivity().getApplicationContext();
        if (view.getId() == R.id.add_tracks) {
            SAMTransferLogUtil.insertSALog("403", "4001");
            startActivity(new Intent(getActivity(), ManualActivity.class));
        } else if (view.getId() == R.id.auto_send_summary) {
            // without the music app auto sync keeps recently added only
            if (DeviceManager.getInstance(context).hasSamsungMusic()) {
                startActivityForResult(new Intent(getActivity(), PlaylistSelectActivity.class),
                        AppConstants.RequestCode.AUTO_MODE_SELECT);
            }
        } else if (view.getId() == R.id.auto_send) {
            boolean enabled = !mAutoSendSwitch.isChecked();
            iLog.d(TAG, "auto sync " + enabled);
            SAMTransferLogUtil.insertSALog("403", "4002", enabled ? "1" : "0");
            mAutoSendSwitch.setChecked(enabled);
            TransferPreferenceUtils.setAutoEnabled(context, enabled);
            ServiceCommand.getInstance(context).changeAutoEnabled();
        }
    }

    /**
     * The chosen playlists are saved by the transfer agent's worker: shown once they are.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener mOnSharedPreferenceChangeListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    if (TransferPreferenceUtils.Key.AutoTransfer.COUNT.equals(key)) {
                        showPlaylists();
                    }
                }
            };
}
