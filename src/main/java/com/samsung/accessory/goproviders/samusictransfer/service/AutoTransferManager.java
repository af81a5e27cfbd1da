/*
 * Saves the user's chosen auto-transfer playlists and answers the peer's start and send requests.
 * save posts the choice to a worker handler on the service thread. The worker resolves names,
 * stores ids and names in preferences, then builds a StartMessage from those preferences and sends
 * it through MessageManager. The stored count and per-index ids and names are the shared state
 * behind both the track list and the playlist list. A send request from the peer, when auto
 * transfer is on and no transfer is running, turns the requested file paths into media ids and
 * passes them to FileTransferManager.
 */
package com.samsung.accessory.goproviders.samusictransfer.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.Toast;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.device.DeviceManager;
import com.samsung.accessory.goproviders.samusictransfer.list.query.PlaylistTrackSupportFormatQueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.service.message.SendRequestMessage;
import com.samsung.accessory.goproviders.samusictransfer.service.message.StartMessage;
import com.samsung.accessory.goproviders.samusictransfer.service.message.data.Playlist;
import com.samsung.accessory.goproviders.samusictransfer.service.message.data.Track;
import com.samsung.accessory.goproviders.samusictransfer.utils.ContentResolverWrapper;
import com.samsung.accessory.goproviders.samusictransfer.utils.MediaDbUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.MessageUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.MusicContents;
import com.samsung.accessory.goproviders.samusictransfer.utils.TransferPreferenceUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.UiUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.FeatureLogger;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Handles automatic transfer of the selected playlists to the gear
 */
class AutoTransferManager implements TransferService.Releasable {
    private static final String TAG = AutoTransferManager.class.getSimpleName();

    private final Context mContext;
    private final MessageManager mMessageManager;

    private final FileTransferManager mFileTransferManager;

    private DeviceManager mDeviceManager;

    /**
     * Runs on TransferService.ServiceThread's looper, so preference reads, media queries and
     * StartMessage sends all happen on that thread rather than the caller's.
     */
    private final Handler mWorkerHandler;

    /**
     * Bundle key under which save hands the playlist ids to the worker.
     */
    private static final String KEY_PLAYLIST_IDS = "key_playlist_ids";

    private static final int MSG_SAVE = 1;
    private static final int MSG_SEND = 2;

    /**
     * The receivers are created by field initializers before this body runs, so they exist when
     * registered; they only use mWorkerHandler when a message arrives.
     */
    public AutoTransferManager(Context c, MessageManager mm, FileTransferManager fileTransferManager) {
        mContext = c;
        mMessageManager = mm;
        mMessageManager.registerMessageReceiver(mSendRequestReceiver);
        mMessageManager.registerMessageReceiver(mStartRequestReceiver);

        mFileTransferManager = fileTransferManager;

        mDeviceManager = DeviceManager.getInstance(mContext);
        mDeviceManager.init();

        mWorkerHandler = new WorkerHandler(TransferService.ServiceThread.getLooper());
    }

    /**
     * A null array is logged as 0 and passed on as it is. When hasSamsungMusic is false the input
     * is ignored and replaced by a single fixed id, so the worker saves only that playlist.
     */
    public void save(long[] playlistIds) {
        mDeviceManager.init();

        String gearName = UiUtils.getGearName(mContext);
        iLog.d(TAG, "save - playlistIds:" + (playlistIds != null ? playlistIds.length : 0) + ", gearName: " + gearName);

        if (!mDeviceManager.hasSamsungMusic()) {
            // recently added playlist
            playlistIds = new long[1];
            playlistIds[0] = -14L;
        }

        // The work is posted so that name lookup and preference writes happen on the service
        // thread; only the toast runs on the caller's thread.
        Message msg = mWorkerHandler.obtainMessage();
        msg.what = MSG_SAVE;
        Bundle data = new Bundle();
        data.putLongArray(KEY_PLAYLIST_IDS, playlistIds);
        msg.setData(data);
        mWorkerHandler.removeMessages(0);
        mWorkerHandler.sendMessage(msg);

        Toast.makeText(mContext, mContext.getString(R.string.auto_save_explanation), Toast.LENGTH_LONG).show();
    }

    @Override
    public void release() {

    }

    private final class WorkerHandler extends Handler {

        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            iLog.d(TAG, "handleMessage case: " + msg.what);
            switch (msg.what) {

                case MSG_SAVE:
                    save(msg);
                    break;

                case MSG_SEND:
                    send(msg);
                    break;

                    default:
                        iLog.w(TAG, "invalid what:" + msg.what);
                        break;
            }
        }

        /**
         * Runs in order: resolve names, persist ids and names, then queue a start indication.
         * Names are stored even when the array is empty, so an empty selection still replaces the
         * previous one but sends nothing.
         */
        private void save(Message msg) {
            // Get UI Inputs
            Bundle data = msg.getData();
            long[] playlistIds = data.getLongArray(KEY_PLAYLIST_IDS);

            // Parse and specify names
            String[] names = UiUtils.getPlaylistNames(mContext, playlistIds);

            // Store parsed configs to preference
            TransferPreferenceUtils.setAutoTransferPlaylistInfo(mContext, playlistIds, names);

            if (names.length == 0) {
                return;
            }

            // Send START_MESSAGE to Gear
            Message newMessage = mWorkerHandler.obtainMessage();
            newMessage.what = MSG_SEND;
            newMessage.obj = "musictransfer-start-ind";
            // Dropping any pending MSG_SEND first means a burst of saves or start requests
            // produces one StartMessage built from the latest preferences.
            mWorkerHandler.removeMessages(MSG_SEND);
            mWorkerHandler.sendMessage(newMessage);
        }

        /**
         * The id in obj marks the StartMessage either as an indication queued by save or as a
         * reply to a start request. The state is "enable" only when at least one track was found;
         * for example, an empty playlist gives zero tracks and therefore "disable".
         */
        private void send(Message msg) {
            String messageId = (String) msg.obj;
            StartMessage startMessage;

            List<Track> tracks = null;
            if (mDeviceManager.hasSamsungMusic()) {
                tracks = getTracks();
            } else {
                tracks = getRecentlyAddedPlaylists();
            }

            boolean isEnable = (tracks == null || tracks.size() == 0 ) ? false : true;
            // getPlaylists returns null when hasSamsungMusic is false, so in that case the message
            // carries tracks but no playlist list.
            startMessage = new StartMessage(messageId, "success", isEnable ? "enable" : "disable", tracks, getPlaylists());

            mMessageManager.send(startMessage);
        }

        /**
         * Reads the stored count and walks indexes 0 to count-1, appending each playlist's tracks
         * to one flat list. A missing count defaults to -1, so the loop never runs and an empty
         * list is returned. An index with no stored id is logged and skipped.
         */
        private List<Track> getTracks() {
            SharedPreferences prefs = mContext.getSharedPreferences("com.samsung.accessory.goproviders_music_preferences",
                    Context.MODE_PRIVATE);

            int i, checkedCount = prefs.getInt("music_auto_transfer_playlists_size", -1);
            int key = -1;
            List<Track> trackList = new ArrayList<>();
            for (i = 0; i < checkedCount; i++) {

                // Ids may be stored as int or long. Reading a long with getInt throws
                // ClassCastException, so the value is read again as a long and narrowed to int.
                try {
                    key = prefs.getInt("music_auto_transfer_playlists_ids_" + i, -1);
                } catch (ClassCastException e) {
                    key = (int)prefs.getLong("music_auto_transfer_playlists_ids_" + i, -1);
                }

                if (key != -1) {
                    List<Track> list = getPlaylistTracks(key);

                    if(list != null) {
                        trackList.addAll(list);
                    }
                } else {
                    iLog.e(TAG, "getTracks invalid checked playlist");
                }
            }
            iLog.d(TAG, "getTrack track size: "+ trackList.size());
            return trackList;
        }

        /**
         * Overwrites the stored selection with the single fixed playlist and its localized name,
         * then reads it back through getTracks, so the preferences and the returned tracks match.
         */
        private List<Track> getRecentlyAddedPlaylists() {
            long[] playlistIds = new long[1];
            String[] names = new String[1];
            playlistIds[0] = -14L;
            names[0] = mContext.getResources().getString(R.string.recently_added);
            TransferPreferenceUtils.setAutoTransferPlaylistInfo(mContext, playlistIds, names);
            return getTracks();
        }

        /**
         * Same loop as getTracks, but each playlist becomes a Playlist holding its id, stored name
         * and own tracks. A playlist with no readable tracks is still added, with a null track
         * list.
         */
        private List<Playlist> getPlaylists() {
            if (!mDeviceManager.hasSamsungMusic()) {
                iLog.w(TAG, "getPlayists - there is not native music");
                return null;
            }

            SharedPreferences prefs = mContext.getSharedPreferences("com.samsung.accessory.goproviders_music_preferences",
                    Context.MODE_PRIVATE);

            int i, checkedCount = prefs.getInt("music_auto_transfer_playlists_size", -1);
            int key = -1;
            List<Playlist> playlists = new ArrayList<>();
            for (i = 0; i < checkedCount; i++) {
                try {
                    key = prefs.getInt("music_auto_transfer_playlists_ids_" + i, -1);
                } catch (ClassCastException e) {
                    key = (int)prefs.getLong("music_auto_transfer_playlists_ids_" + i, -1);
                }


                if (key != -1) {
                    String playlistName = prefs.getString("music_auto_transfer_playlists_name_" + i, null);
                    List<Track> trackList = getPlaylistTracks(key);
                    Playlist p = new Playlist(key, playlistName, trackList);
                    playlists.add(p);
                } else {
                    iLog.w(TAG, "getPlaylists invalid checked playlist");
                }
            }
            iLog.d(TAG, "getPlaylists playlists size: "+ playlists.size());
            return playlists;
        }

        /**
         * @return track list of given playlist if playlistId is valid, null
         *         otherwise
         */
        public List<Track> getPlaylistTracks(long playlistId) {
            iLog.d(TAG, "getPlaylistTracks - playlistId : " + playlistId);
            if (playlistId == -1) {
                return null;
            }

            try (Cursor cursor = ContentResolverWrapper.query(mContext,
                    new PlaylistTrackSupportFormatQueryArgs(mContext, playlistId))) {
                if (cursor == null) {
                    iLog.d(TAG, "cursor is null");
                    return null;
                }
                if (cursor.getCount() == 0) {
                    iLog.d(TAG, "count is 0");
                    cursor.close();
                    return null;
                }

                List<Track> trackList = new ArrayList<>();

                int indexOfFilePath = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                int indexOfSize = cursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
                int indexOfTitle = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                int indexOfAlbumId = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);

                // The zero-count check above guarantees at least one row, so moveToFirst succeeds
                // and the do-while reads each row exactly once.
                cursor.moveToFirst();
                do {
                    String filePath = cursor.getString(indexOfFilePath);
                    long size = cursor.getLong(indexOfSize);
                    String title = cursor.getString(indexOfTitle);
                    long albumId = cursor.getLong(indexOfAlbumId);
                    Track track = new Track(title, filePath, albumId, size);
                    trackList.add(track);

                } while (cursor.moveToNext());

                iLog.d(TAG, "getPlaylistTracks - trackList size: " + trackList.size());
                return trackList;
            }
        }
    }

    /**
     * Receives start request message
     */
    private final MessageManager.MessageReceiver mStartRequestReceiver = new MessageManager.MessageReceiver() {

        // Answers a start request with the same StartMessage that save produces, tagged as a
        // response; the payload is not read.
        @Override
        public void onReceive(MessageManager messageManager, String payload) {
            Message newMessage = mWorkerHandler.obtainMessage();
            newMessage.what = MSG_SEND;
            newMessage.obj = "musictransfer-start-rsp";
            mWorkerHandler.removeMessages(MSG_SEND);
            mWorkerHandler.sendMessage(newMessage);
        }

        @Override
        public String getMessageId() {
            return "musictransfer-start-req";
        }
    };

    /**
     * Receives send request message
     */
    private final MessageManager.MessageReceiver mSendRequestReceiver = new MessageManager.MessageReceiver() {

        // Reads the transfer state before parsing, then applies the peer's sending delay even when
        // the request is refused later on.
        @Override
        public void onReceive(MessageManager messageManager, String payload) {
            final boolean isSending = mFileTransferManager.isSending();
            final boolean isAutoEnabled = TransferPreferenceUtils.isAutoEnabled(mContext);
            final long freeSpaceMb = TransferPreferenceUtils.getFreeSpaceMb(mContext);

            SendRequestMessage sendRequestMessage = new SendRequestMessage();
            try {
                sendRequestMessage.fromJSON(payload);

                mFileTransferManager.setSendingDelayMillis(sendRequestMessage.getSendDelayMillis());

                boolean isSendable = sendRequestMessage.isSendable();
                iLog.d(TAG, "SendRequestReceiver isSending: " + isSending + ", isAutoEnabled: " + isAutoEnabled + ", isSendable: " + isSendable +", freeSpace:"+freeSpaceMb+"MB");

                // A refused request (a transfer already running, auto transfer off, or the peer
                // not sendable) ends with the local finished broadcast; nothing is sent back to
                // the peer here.
                if (isSending) {
                    Intent intent = new Intent("samusictransfer_FINISHED");
                    BroadcastHelper.sendBroadcast(mContext, intent);
                    return;
                }

                if (!isAutoEnabled || !isSendable) {
                    Intent intent = new Intent("samusictransfer_FINISHED");
                    BroadcastHelper.sendBroadcast(mContext, intent);
                    return;
                }

                List<MessageUtils.JSONTrack> tracks = sendRequestMessage.getList();
                int count = tracks.size();
                // An empty list only logs the storage-limit flag and returns, without the finished
                // broadcast.
                if (count == 0) {
                    boolean storageLimit = sendRequestMessage.getExceedStorageLimit();
                    iLog.d(TAG, "SendRequestReceiver - exceedStorageLimit : "+storageLimit);
                    return;
                }

                String[] paths = new String[count];
                for (int i= 0; i< count; i++) {
                    paths[i] = tracks.get(i).getFilePath();
                }

                // remove previous transfer items
                mContext.getContentResolver().delete(MusicContents.MusicTransfer.CONTENT_URI, null, null);

                // Earlier transfer rows were cleared just above; the paths are now mapped to media
                // ids. Files are sent, and the send state and feature log recorded, only when the
                // mapping is non-null.
                long[] audioIds = MediaDbUtils.getAudioIds(mContext, paths);
                if (audioIds != null) {
                    mFileTransferManager.sendFiles(audioIds);

                    TransferPreferenceUtils.setSendState(mContext, 2);
                    FeatureLogger.insertLog(mContext, "G046", String.valueOf(count), null);
                } else {
                    iLog.e(TAG, "mSendRequestReceiver : audioIds is null. don't send auto");
                }
            } catch (JSONException e) {
                // If the payload is malformed, processing stops after logging. Because the sending
                // delay is set only after parsing succeeds, it stays unchanged in this case.
                e.printStackTrace();
            }
        }

        @Override
        public String getMessageId() {
            return "musictransfer-send-req";
        }
    };
}
