/*
 * Runs the manual send handshake for a set of media-store audio ids. sendFiles looks the ids up in
 * the media database, records each track as waiting in the transfer content provider, keeps the
 * matching items in mSendItemInfoList and sends a manual-start indication listing the tracks. The
 * start-response receiver then either passes every kept id to FileTransferManager or, when the
 * peer reports duplicates, splits the items into duplicate and still-to-send lists and broadcasts
 * both in a local intent. mSendItemInfoList is the state shared by the two steps, so a response is
 * matched against whichever sendFiles call ran last.
 */
package com.samsung.accessory.goproviders.samusictransfer.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.list.query.AllTrackQueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.list.query.QueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.service.message.ManualStartMessage;
import com.samsung.accessory.goproviders.samusictransfer.service.message.data.Track;
import com.samsung.accessory.goproviders.samusictransfer.utils.ContentResolverWrapper;
import com.samsung.accessory.goproviders.samusictransfer.utils.MediaDbUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.MusicContents;
import com.samsung.accessory.goproviders.samusictransfer.utils.TransferPreferenceUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.LogUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class ManualTransferManager {

    private static final String TAG = ManualTransferManager.class.getSimpleName();
    public static final String SEND_INFO = "send_info";
    public static final String DUPLICATE_INFO = "duplicate_info";

    /**
     * Holds the items from the most recent sendFiles call; the response receiver reads and trims
     * it, and its ArrayList type lets it go into the duplicate bundle.
     */
    private final List<SendItemInfo> mSendItemInfoList = new ArrayList<>();
    private final Context mContext;
    private final MessageManager mMessageManager;
    private final FileTransferManager mFileTransferManager;

    public ManualTransferManager(Context context, MessageManager messageManager, FileTransferManager fileTransferManager) {
        mContext = context;
        mMessageManager = messageManager;
        mMessageManager.registerMessageReceiver(mStartResponseReceiver);
        mFileTransferManager = fileTransferManager;
    }

    public void sendFiles(long[] audioIds) {
        iLog.d(TAG, "sendFiles size " + audioIds.length);
        // The send state is set before validation, so it is already 1 even when the lookup fails
        // and the finished broadcast is sent.
        TransferPreferenceUtils.setSendState(mContext, 1);
        // Cleared first, so a failed call leaves no items from an earlier send for the response
        // receiver.
        mSendItemInfoList.clear();
        List<SendItemInfo> sendItemInfos = getSendItemInfosInArray(audioIds);
        // Null covers an empty id array and any chunk whose query returns no rows.
        if (sendItemInfos == null) {
            iLog.e(TAG, "sendFiles - sendItemInfos is null, error toast");
            LogUtils.errorLog(mContext, "sendFiles - sendItemInfos is null, error toast");
            Toast.makeText(mContext, R.string.couldnt_add_tracks_to_watch, Toast.LENGTH_SHORT).show();
            Intent transferInfoIntent = new Intent("samusictransfer_FINISHED");
            BroadcastHelper.sendBroadcast(mContext, transferInfoIntent);
            return;
        }

        List<Track> tracks = new ArrayList<>();
        mSendItemInfoList.addAll(sendItemInfos);

        final ContentResolver resolver = mContext.getContentResolver();
        iLog.d(TAG, "sendFiles : size: " + sendItemInfos.size());

        String waitingStatus = mContext.getString(R.string.music_transfer_waiting);
        List<ContentValues> transferInfos = new ArrayList<>();

        for (SendItemInfo info : sendItemInfos) {
            // The Track carries the file path, album id and size to the peer, while the provider
            // row keeps the source id, title, album id and the localized waiting status.
            tracks.add(new Track(info.mTitle, info.mFileName, info.mAlbumId, info.mSize));
            final ContentValues values = new ContentValues();
            values.put("source_id", info.mSourceId);
            values.put("title", info.mTitle);
            values.put("album_id", info.mAlbumId);
            values.put("status", waitingStatus);
            transferInfos.add(values);
        }

        int bulkInsert = resolver.bulkInsert(
                MusicContents.MusicTransfer.CONTENT_URI,
                transferInfos.toArray(new ContentValues[0])
        );
        iLog.d(TAG, "sendFiles : bulkInsert " + bulkInsert);

        ManualStartMessage manualStartMessage =
                new ManualStartMessage("musictransfer-manual-start-ind", tracks);
        mMessageManager.send(manualStartMessage);
    }

    /**
     * Returns one SendItemInfo per row matched in the media store, or null when nothing can be
     * returned. Ids are bound as ? parameters in chunks of 990, which stays under SQLite's
     * long-standing default limit of 999 bound parameters per statement.
     */
    private List<SendItemInfo> getSendItemInfosInArray(long[] audioIds) {
        if (audioIds == null || audioIds.length == 0) {
            iLog.d(TAG, "getSendItemInfosInArray audioIds is null or length is 0");
            return null;
        }

        final ContentResolver resolver = mContext.getContentResolver();
        final int audioIdsLength = audioIds.length;
        iLog.d(TAG, "getSendItemInfosInArray audioIdsLength: " + audioIdsLength);
        List<SendItemInfo> infos = new ArrayList<>(audioIdsLength);

        int start = 0;
        int end = 0;
        final int UNIT_IN_SQLITE = 990;

        // the ids are queried in chunks of UNIT_IN_SQLITE
        while (end < audioIdsLength) {

            // Example with 2,000 ids: the chunks cover 0-989, 990-1979 and 1980-1999; the last end
            // of 2,970 is clamped to 2,000, which then stops the loop.
            end = start + UNIT_IN_SQLITE;

            if (end > audioIdsLength) {
                end = audioIdsLength;
            }

            final int len = end - start;
            if (len <= 0) {
                iLog.d(TAG, "getSendItemInfosInArray len: " + len);
                return null;
            }

            final StringBuilder selection = new StringBuilder();
            // Rows with an empty title, or not flagged as music, are excluded, so the result can
            // hold fewer items than the ids given.
            selection.append("title != '' AND is_music=1");
            selection.append(" AND ");
            selection.append("_id");
            selection.append(" IN (");

            String[] audioIdSet = new String[len];
            for (int i = 0; i < len; i++) {
                selection.append("?,");
                audioIdSet[i] = String.valueOf(audioIds[start + i]);
            }
            // Drops the trailing comma, turning ?,?,?, into ?,?,? before the closing parenthesis.
            selection.deleteCharAt(selection.lastIndexOf(","));
            selection.append(')');

            final QueryArgs args = new AllTrackQueryArgs();
            args.projection = new String[]{
                    "_id",
                    "title",
                    "_data",
                    "album_id",
                    "_size"
            };

            args.selection = selection.toString();
            args.selectionArgs = audioIdSet;
            args.updateBundle();

            try (Cursor cursor = ContentResolverWrapper.query(mContext, args)) {
                // A chunk with no matching rows makes the whole lookup return null, discarding the
                // items gathered from earlier chunks.
                if (cursor == null || cursor.getCount() == 0) {
                    iLog.d(TAG, "getSendItemInfosInArray cursor: " + cursor);
                    return null;
                }
                cursor.moveToFirst();
                do {
                    // Columns are read by position in projection order: id, title, data path,
                    // album id, size.
                    SendItemInfo info = new SendItemInfo(
                            String.valueOf(cursor.getLong(0)),
                            cursor.getString(1),
                            cursor.getString(2),
                            cursor.getLong(3),
                            cursor.getLong(4)
                    );
                    iLog.d(TAG, "getSendItemInfosInArray : " + info);
                    infos.add(info);
                } while (cursor.moveToNext());

            }
            // Advancing by the fixed unit keeps start equal to the previous end.
            start += UNIT_IN_SQLITE;
        }

        return infos;
    }

    private final MessageManager.MessageReceiver mStartResponseReceiver = new MessageManager.MessageReceiver() {
        @Override
        public void onReceive(MessageManager manager, String message) {
            // While FileTransferManager is already sending, the response is ignored entirely,
            // including its delay and duplicate list.
            if (mFileTransferManager.isSending()) {
                iLog.d(TAG, "mStartResponseReceiver: onReceive. but isSending() is true");
                LogUtils.errorLog(mContext, "mStartResponseReceiver: onReceive. but isSending() is true");
                return;
            }

            try {

                ManualStartMessage response = new ManualStartMessage();
                response.fromJSON(message);

                // The delay from the response is applied before any files are handed over.
                mFileTransferManager.setSendingDelayMillis(response.getSendDelayMillis());

                final List<Track> list = response.getDuplicatedTrackList();
                final int size = list.size();
                iLog.d(TAG, "onReceive size: " + size);

                // With no duplicates, every item kept by sendFiles is sent, its string ids parsed
                // back to longs.
                if (size == 0) {
                    mFileTransferManager.sendFiles(getAudioIds(mSendItemInfoList));
                } else {
                    List<SendItemInfo> duplicateInfo = new ArrayList<>();
                    List<SendItemInfo> removedInfo = new ArrayList<>();

                    // Maps each duplicate's file path to its media-store id, so the matching send
                    // items can be found.
                    HashMap<String, Long> audioIdsMap = MediaDbUtils.getAudioPathToIdMap(
                            mContext, getFilePaths(list));

                    if (audioIdsMap != null) {
                        final int audioIdsMapSize = audioIdsMap.size();
                        // Walks the first audioIdsMapSize tracks of the response list by index; a
                        // path missing from the map yields a null id, which is recorded as the
                        // string null and matches no send item.
                        for (int i = 0; i < audioIdsMapSize; i++) {
                            Track track = list.get(i);
                            Long audioId = audioIdsMap.get(track.mFilename);
                            duplicateInfo.add(new SendItemInfo(
                                    String.valueOf(audioId),
                                    track.mTitle,
                                    track.mFilename,
                                    track.mAlbumId,
                                    track.mSize)
                            );

                            int sendListSize = mSendItemInfoList.size();
                            for (int j = 0; j < sendListSize; j++) {
                                SendItemInfo info = mSendItemInfoList.get(j);
                                // At most one send item is removed for each duplicate track.
                                if (Long.valueOf(info.mSourceId).equals(audioId)) {
                                    removedInfo.add(info);
                                    break;
                                }
                            }
                        }
                    }
                    // Afterwards mSendItemInfoList holds only the items still to send, and this
                    // same list object goes into the broadcast.
                    mSendItemInfoList.removeAll(removedInfo);
                    iLog.d(TAG, "onReceive duplicateInfo size : "
                            + duplicateInfo.size() + ", sendInfo size: " + mSendItemInfoList.size());

                    Intent duplicateIntent = new Intent("com.samsung.accessory.goproviders.samusictransfer.action_duplicate_track_dialog");

                    Bundle extras = new Bundle();
                    extras.putInt("extra_result_code", 10003);
                    // Both casts hold because each list was created as an ArrayList.
                    extras.putParcelableArrayList(DUPLICATE_INFO, (ArrayList<SendItemInfo>) duplicateInfo);
                    extras.putParcelableArrayList(SEND_INFO, (ArrayList<SendItemInfo>) mSendItemInfoList);
                    duplicateIntent.putExtras(extras);

                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(duplicateIntent);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private long[] getAudioIds(List<SendItemInfo> infoList) {
            int size = infoList.size();
            long[] audioIds = new long[size];
            int i = 0;
            for (SendItemInfo info : infoList) {
                // Source ids were written with String.valueOf(long), so they parse back to longs
                // without error.
                audioIds[i++] = Long.valueOf(info.mSourceId);
            }
            return audioIds;
        }

        private String[] getFilePaths(List<Track> list) {
            int size = list.size();
            String[] filePaths = new String[size];
            int i = 0;
            for (Track track : list) {
                filePaths[i++] = track.mFilename;
            }
            return filePaths;
        }

        @Override
        public String getMessageId() {
            return "musictransfer-manual-start-rsp";
        }
    };
}
