/*
 * Relays the phone's media state to a connected peer and carries out the peer's requests. Media
 * broadcasts reach handleOnStartCommand, which updates the shared mAudioInfo track record (filled
 * from the media store, with album art as Base64 JPEG) and pushes media-info and play-state
 * messages through SAPMessageManager. Incoming JSON messages arrive through the listener, each on
 * its own thread, and are dispatched by MessageId to responses or key events. The last messages
 * sent are kept in private preferences so they can be replayed when a peer allows media updates.
 * closeController nulls the managers, so no other method may run after it.
 */
package com.samsung.accessory.goproviders.samusic.legacy;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.samsung.accessory.goproviders.samusic.SAMusicRemoteControlService;
import com.samsung.accessory.goproviders.samusic.message.SAPMessageManager;
import com.samsung.accessory.goproviders.samusic.util.SAMusicAudioManager;
import com.samsung.accessory.goproviders.samusic.util.SAMusicConstants;
import com.samsung.accessory.goproviders.samusic.util.SAMusicDeviceHelper;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SAMusicJBController {

    private static final String TAG = SAMusicJBController.class.getSimpleName();

    private Context mContext;
    private Handler mMainHandler;

    /**
     * Holds the keys MediaInfo, Playstate, Firstplay and PlayStateInit written in the preference
     * section; handleBootCompleted clears all of them.
     */
    private SharedPreferences mSharedPreferences;

    private SAPMessageManager mSAPMessageManager;
    private SAPMessageManagerListenerImpl mSAPMessageManagerListener;

    private SAMusicAudioManager mSAMusicAudioManager;
    /**
     * Created on the background thread in initLegacy, so it is null until that thread runs;
     * sendRemoteControl checks for null before using it.
     */
    private SAMusicRemoteControlService mSAMediaJBEventCommander;

    /**
     * Last known track, created lazily on the first media broadcast and updated in place by both
     * broadcast branches and by getAudioInfoFromUri; playerType records which branch last saw
     * playback, 2 for the mediainfo action and 1 for the play-state/meta actions.
     */
    private SAMusicConstants.AudioStructure mAudioInfo;

    /**
     * Read once at construction; together with the platform version check it decides whether an
     * unchanged track is resent in sendMediaInfo.
     */
    private boolean mIsSamsungDevice;

    /**
     * The order matters: initValues supplies the context, handler and preferences that
     * initSAPMessage uses, and initLegacy starts the audio manager that initSAPMessage creates.
     */
    public SAMusicJBController(Context context) {
        Log.d(TAG, "SAMusicJBController()");
        initValues(context);
        initSAPMessage();
        initLegacy();
    }

    /**************************************************************
     * INITIALIZATION
     **************************************************************/

    private void initValues(Context context) {
        mContext = context;
        // Main-looper handler that is handed to SAPMessageManager.
        mMainHandler = new Handler(Looper.getMainLooper());
        mSharedPreferences = mContext.getSharedPreferences("SAMusicPreference", Context.MODE_PRIVATE);
        mIsSamsungDevice = SAMusicDeviceHelper.isSamsungMobile();
    }

    private void initSAPMessage() {
        mSAPMessageManagerListener = new SAPMessageManagerListenerImpl();
        mSAPMessageManager = new SAPMessageManager(mContext, mMainHandler, mSAPMessageManagerListener);
        mSAMusicAudioManager = new SAMusicAudioManager(mContext);
    }

    private void initLegacy() {
        mSAMusicAudioManager.start();

        // Enable remote control in order to control the mobile music player
        final Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Runs on its own thread, so the one-second sleeps below never block the
                // constructor's caller.
                mSAMediaJBEventCommander = new SAMusicRemoteControlService();
                int handle = mSAMediaJBEventCommander.enableRemoteControl();
                int retryCnt = 0;

                // Retries up to 5 times, one second apart, while the handle is -1. The handle is
                // requested again on each pass.
                while (handle == -1 && retryCnt < 5) {
                    Log.i(TAG, "handle : " + handle);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    retryCnt++;
                    handle = mSAMediaJBEventCommander.enableRemoteControl();
                }
                // With five failed retries the loop makes six enableRemoteControl calls over about
                // five seconds and then stops; the commander is kept whatever the final handle is.
                Log.d(TAG, "initRemoteControlOnJellyBean(): Thread is made.");
            }
        }, "THR:SAMusicJBController");
        thread.start();
    }


    /**************************************************************
     * FINALIZATION
     **************************************************************/

    public void closeController() {
        // Each manager is closed once and nulled, so a second closeController call does nothing;
        // afterwards the message and audio paths would dereference null, so the controller must
        // not be used again.
        if (mSAPMessageManager != null) {
            mSAPMessageManager.closeAllSockets();
            mSAPMessageManager = null;
        }

        if (mSAMusicAudioManager != null) {
            mSAMusicAudioManager.close();
            mSAMusicAudioManager = null;
        }
    }

    /**************************************************************
     * SERVICE CALLBACK
     **************************************************************/

    public void addSocketConnection(String peerAgentAppName, SASocket socket) {
        // Needs closeController not to have run, since mSAPMessageManager is used here without a
        // null check.
        mSAPMessageManager.addSocket(peerAgentAppName, socket);
    }

    public void handleOnStartCommand(Intent intent) {
        // Intents with no action are ignored; boot clears stored state, and only actions in
        // LISTEN_ACTIONS reach the music logic.
        String action = intent.getAction();
        if (action != null) {
            if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                handleBootCompleted();
            } else if (SAMusicConstants.MediaAction.LISTEN_ACTIONS.contains(action)) {
                handleMusicStatusChanged(intent);
            }
        }
    }

    /**************************************************************
     * MUSIC LOGIC
     **************************************************************/

    private void handleMusicStatusChanged(Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "handleMusicStatusChanged(" + action + ")");
        // Stays false unless the matching branch below reads a playing extra.
        boolean playing = false;
        if (mAudioInfo == null) {
            mAudioInfo = new SAMusicConstants.AudioStructure();
        }

        if ("com.sec.android.music.musicservicecommnad.mediainfo".equals(action)) {
            playing = intent.getBooleanExtra("isPlaying", false);

            // Updates only if playback is on, or playerType is 2 (this path last saw playback), or
            // playerType is still 0; a paused mediainfo event while the other broadcast family
            // owns playback is dropped.
            if (playing || mAudioInfo.playerType == 2
                    || mAudioInfo.playerType == 0) {
                Uri uri = (Uri) intent.getParcelableExtra("uri");
                if (uri != null) {
                    // Refreshes mAudioInfo from the media store first; the returned string is only
                    // logged.
                    String UriInfo = getAudioInfoFromUri(uri);
                    Log.d(TAG, "uri=" + UriInfo);
                    String tempArtist = null;
                    // An artist extra from the intent, when present, overrides the artist just
                    // read from the media store.
                    try {
                        tempArtist = intent.getStringExtra("artist");
                    } catch (NullPointerException e) {
                        Log.d(TAG, "Google Music artist is null");
                        tempArtist = null;
                    } finally {
                        if (tempArtist != null) {
                            mAudioInfo.mArtist = tempArtist;
                        }
                    }

                    // State 3 is sent when playing and 2 otherwise; both go out as a fresh message
                    // (update flag 0) and are stored as the last play state.
                    if (playing) {
                        mAudioInfo.mPlaying = "true";
                        sendPlaystate(3, 0);
                    } else {
                        mAudioInfo.mPlaying = "false";
                        sendPlaystate(2, 0);
                    }

                    boolean isFavorite = intent.getBooleanExtra("isfavorite", false);
                    if (isFavorite) {
                        mAudioInfo.mFavorite = "true";
                    } else {
                        mAudioInfo.mFavorite = "false";
                    }

                    // Claims playback for this path, so later paused mediainfo events still pass
                    // the check above.
                    if (playing == true) {
                        mAudioInfo.playerType = 2;
                    }

                    // The send may still be skipped in sendMediaInfo when getAudioInfoFromUri
                    // found the same track.
                    sendMediaInfo(mAudioInfo);
                } else {
                    // A mediainfo event without a uri extra sends nothing, not even the play
                    // state.
                    return;
                }
            } else {
                Log.d(TAG, "no need to update mediaonfo, playing: " + playing + ", playerType: " + mAudioInfo.playerType);
                return;
            }

        } else if ("android.media.VOLUME_CHANGED_ACTION".equals(action)
                || "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
            // Both a volume change and an A2DP connection change report the current stream volume.
            Log.d(TAG, "VOLUME Change");
            sendStreamVolume();

        } else if ("com.android.music.playstatechanged".equals(action)
                || "com.android.music.metachanged".equals(action)) {
            Bundle extras = intent.getExtras();
            long mGoogleMusic = 0L;

            try {
                // getExtras() may return null; the resulting exception is caught and mGoogleMusic
                // stays 0, so processing continues with extras null.
                mGoogleMusic = intent.getExtras().getLong("trackLength");
                Log.d(TAG, "Google Music?? mGoogleMusic=" + mGoogleMusic);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A non-zero trackLength makes this branch stop without sending anything.
            if (mGoogleMusic != 0L) {
                return;
            } else {
                playing = intent.getBooleanExtra("playing", false);

                // Mirrors the mediainfo check: it continues if playing, if playerType is 1 (this
                // path last saw playback) or if playerType is still 0.
                if (!playing && mAudioInfo.playerType != 1
                        && mAudioInfo.playerType != 0) {
                    Log.d(TAG, "no need to update playstate, playing: " + playing + ", playerType: " + mAudioInfo.playerType);
                    return;
                }

                // Saves the current image before clearing it, so getAudioInfoFromUri can restore
                // it when the track turns out unchanged.
                mMusicImageT = mAudioInfo.mImage;
                mAudioInfo.mImage = null;

                String baseUri = null;
                long id = 0;
                // Only broadcasts whose base_uri equals the external audio content URI are looked
                // up in the media store by id.
                String mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString();

                try {
                    baseUri = extras.getString("base_uri");
                } catch (NullPointerException e) {
                    Log.d(TAG, "baseUri is null");
                }

                try {
                    // Bundle.getLong returns 0 for a missing key; only a null extras bundle throws
                    // here.
                    id = extras.getLong("id");
                } catch (NullPointerException e) {
                    Log.d(TAG, "id is null");
                }

                if (mediaUri.equals(baseUri)) {
                    Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);

                    if (uri != null) {
                        String UriInfo = getAudioInfoFromUri(uri);
                        Log.d(TAG, "meta changed, samsung uri=" + UriInfo);
                    }
                } else {
                    // Otherwise the track is described only by the extras: id becomes -1 and the
                    // media-store fields are cleared; a missing artist, album or track extra makes
                    // toString() throw, and the catch sets that field to null.
                    mAudioInfo.mId = "-1";
                    try {
                        mAudioInfo.mArtist = extras.get("artist").toString();
                        Log.d(TAG, "mArtist in metachanged" + mAudioInfo.mArtist);
                    } catch (NullPointerException e) {
                        Log.d(TAG, "Google Music artist is null");
                        mAudioInfo.mArtist = null;
                    }

                    try {
                        mAudioInfo.mAlbum = extras.get("album").toString();
                    } catch (NullPointerException e) {
                        Log.d(TAG, "Google Music Album is null");
                        mAudioInfo.mAlbum = null;
                    }

                    try {
                        mAudioInfo.mTitle = extras.get("track").toString();
                    } catch (NullPointerException e) {
                        Log.d(TAG, "Google Music Title is null");
                        mAudioInfo.mTitle = null;
                    }

                    mAudioInfo.mDisplay_Name = null;
                    mAudioInfo.mDuration = null;
                    mAudioInfo.mIndexOfPlaylist = -1;
                    mAudioInfo.mAlbumArtPath = null;
                    mAudioInfo.mArtistId = null;
                    mAudioInfo.mAlbumId = null;
                }

                // As in the mediainfo branch, a non-null artist extra wins over the value set
                // above.
                String tempArtist = null;
                try {
                    tempArtist = intent.getStringExtra("artist");
                } catch (NullPointerException e) {
                    Log.d(TAG, "Google Music artist is null");
                    tempArtist = null;
                } finally {
                    if (tempArtist != null) {
                        mAudioInfo.mArtist = tempArtist;
                    }
                }
                Log.d(TAG, "artist in metachanged" + mAudioInfo.mArtist);

                if (playing == true) {
                    mAudioInfo.mPlaying = "true";
                    sendPlaystate(3, 0);
                } else {
                    mAudioInfo.mPlaying = "false";
                    sendPlaystate(2, 0);
                }

                boolean isFavorite = intent.getBooleanExtra("isfavorite", false);
                if (isFavorite) {
                    mAudioInfo.mFavorite = "true";
                } else {
                    mAudioInfo.mFavorite = "false";
                }

                // Playing here hands playerType to this path (1), which the check at the top of
                // the branch reads next time.
                if (playing == true) {
                    mAudioInfo.playerType = 1;
                }

                sendMediaInfo(mAudioInfo);
            }
        }
    }

    /**
     * Projection read by column index in getAudioInfoFromUri: 0 id, 1 artist, 2 album, 3 title, 4
     * data, 5 display name, 6 duration, 7 album id, 8 artist id; the alias keeps column 0 named
     * _id.
     */
    private final String[] mCursorCols = new String[] {
            "audio._id AS _id",
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.ARTIST_ID
    };

    /**
     * Queries the media store for uri and returns id, artist, album, title, display name and
     * duration joined by "/;", or null when the query fails or finds no rows. Each row also
     * updates mAudioInfo, so with several rows the last one wins.
     */
    private String getAudioInfoFromUri(Uri uri) {
        Log.d(TAG, "getAudioInfoFromUri()");
        String retAudioInfo = null;

        Cursor mCursor = null;
        try {
            // A failing query clears the track fields in mAudioInfo and leaves the cursor null, so
            // the method returns null.
            mCursor = mContext.getContentResolver().query(uri, mCursorCols, null, null, null);
        } catch (IllegalStateException e) {
            Log.e(TAG, "uri error, " + uri.toString());
            mAudioInfo.mImage = null;
            mAudioInfo.mId = null;
            mAudioInfo.mArtist = null;
            mAudioInfo.mAlbum = null;
            mAudioInfo.mTitle = null;
            mAudioInfo.mDuration = null;
            mAudioInfo.mArtistId = null;
            mAudioInfo.mAlbumId = null;
        } catch (NullPointerException e) {
            e.printStackTrace();
            mAudioInfo.mImage = null;
            mAudioInfo.mId = null;
            mAudioInfo.mArtist = null;
            mAudioInfo.mAlbum = null;
            mAudioInfo.mTitle = null;
            mAudioInfo.mDuration = null;
            mAudioInfo.mArtistId = null;
            mAudioInfo.mAlbumId = null;
        }

        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                try {
                    // Column 4 (data) is left out of the returned string.
                    retAudioInfo = mCursor.getString(0) + "/;" +
                            mCursor.getString(1) + "/;" +
                            mCursor.getString(2) + "/;" +
                            mCursor.getString(3) + "/;" +
                            mCursor.getString(5) + "/;" +
                            mCursor.getString(6);
                    Log.d(TAG, "ID-" + mCursor.getString(0) +
                            "\nArtist-" + mCursor.getString(1) +
                            "\nAlbum-" + mCursor.getString(2) +
                            "\nTitle-" + mCursor.getString(3) +
                            "\nDisplay_Name" + mCursor.getString(5) +
                            "\nDuration-" + mCursor.getString(6));
                    Log.d(TAG, "Album_ID-" + mCursor.getString(7) +
                            "\nArtist_ID-" + mCursor.getString(8));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                // The same id with an image already loaded keeps mAudioInfo as it is, so the album
                // art is not decoded again for a repeated broadcast; the returned string is still
                // rebuilt.
                if (mAudioInfo.mId != null && mAudioInfo.mId.equals(mCursor.getString(0)) && mAudioInfo.mImage != null) {
                    Log.d(TAG, "AudioID didn't change");
                } else {
                    // The image is cleared before getAlbumArt, so a failed decode leaves it null
                    // rather than keeping the old track's art.
                    mAudioInfo.mImage = null;

                    if (mCursor.getString(7) != null) {
                        getAlbumArt(mCursor.getLong(7));
                    } else {
                        mAudioInfo.mImage = null;
                    }

                    // The track counts as unchanged when artist, album and title all match the
                    // previous values, even if the id differs; sendMediaInfo reads this flag.
                    if (mAudioInfo.mArtist != null &&
                            mAudioInfo.mAlbum != null &&
                            mAudioInfo.mTitle != null &&
                            mAudioInfo.mArtist.equals(mCursor.getString(1)) &&
                            mAudioInfo.mAlbum.equals(mCursor.getString(2)) &&
                            mAudioInfo.mTitle.equals(mCursor.getString(3))) {
                        mIsSameMediaInfo = true;
                    } else {
                        mIsSameMediaInfo = false;
                    }

                    // An unchanged track with no new art gets back the image saved in
                    // mMusicImageT.
                    if (mIsSameMediaInfo == true && mAudioInfo.mImage == null) {
                        mAudioInfo.mImage = mMusicImageT;
                    }

                    mAudioInfo.mId = mCursor.getString(0);
                    mAudioInfo.mArtist = mCursor.getString(1);
                    mAudioInfo.mAlbum = mCursor.getString(2);
                    mAudioInfo.mTitle = mCursor.getString(3);
                    mAudioInfo.mDuration = mCursor.getString(6);
                    mAudioInfo.mArtistId = mCursor.getString(8);
                    mAudioInfo.mAlbumId = mCursor.getString(7);
                }
            }
            mCursor.close();
        }
        return retAudioInfo;
    }

    /**
     * Image saved just before a play-state/meta broadcast clears mImage; only that branch sets it.
     */
    private String mMusicImageT;
    /**
     * Set for each row in getAudioInfoFromUri and reset in sendMediaInfo when it causes a send to
     * be skipped.
     */
    private boolean mIsSameMediaInfo = false;

    /**
     * Loads the album art for albumId, scales it to 320 by 320, compresses it to JPEG at quality
     * 50 and stores it as Base64 in mAudioInfo.mImage; returns whether mImage is set afterwards. A
     * missing file or decode error is logged and leaves mImage as it was.
     */
    private boolean getAlbumArt(long albumId) {
        Log.d(TAG, "getAlbumArt(" + albumId + ")");
        boolean hasImage = false;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        ContentResolver res = mContext.getContentResolver();
        Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
        if (uri != null) {
            ParcelFileDescriptor fd = null;
            Bitmap mAlbumartBitmap = null;
            Bitmap mAlbumartScaledBitmap = null;
            try {
                fd = res.openFileDescriptor(uri, "r");
                if (fd != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inDither = false;
                    // The first pass reads only the dimensions, so the sample size can be chosen
                    // before any pixels are loaded.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, options);

                    int width = options.outWidth;
                    int height = options.outHeight;
                    int sampleSize = 1;

                    // Halve the sample size until the image is no more than twice 500px on a side
                    while ((width / sampleSize / 2 >= 500) && (height / sampleSize / 2 >= 500)) {
                        sampleSize *= 2;
                    }

                    // Fresh options mean the real decode uses the default config, not the RGB_565
                    // set for the bounds pass.
                    options = new BitmapFactory.Options();
                    options.inSampleSize = sampleSize;
                    options.inJustDecodeBounds = false;
                    Log.d(TAG, "inSampleSize =" + options.inSampleSize);
                    mAlbumartBitmap = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, options);
                    if (mAlbumartBitmap != null) {
                        // A fixed 320 by 320 target does not keep the source aspect ratio.
                        mAlbumartScaledBitmap = Bitmap.createScaledBitmap(mAlbumartBitmap,
                                320,
                                320,
                                true);
                        Log.d(TAG, "Bitmap mAlbumartBitmap size = " + mAlbumartScaledBitmap.getByteCount());
                        mAlbumartScaledBitmap.compress(Bitmap.CompressFormat.JPEG,
                                50,
                                stream);
                        Log.d(TAG, "compressed stream size  = " + stream.size());

                        if (stream.toByteArray() != null) {
                            // NO_WRAP yields a single-line string with no inserted line breaks.
                            mAudioInfo.mImage = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
                            Log.d(TAG, "mImage length =" + mAudioInfo.mImage.length());
                            try {
                                stream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Log.e(TAG, "failed to decode image");
                    }
                }
            } catch (FileNotFoundException fe) {
                Log.e(TAG, "getArtworkQuick " + fe.getMessage());
            } catch (IllegalStateException e) {
                Log.e(TAG, "getArtworkQuick " + e.getMessage());
            } catch (NullPointerException e) {
                Log.e(TAG, "getArtworkQuick " + e.getMessage());
            } finally {
                // Both bitmaps are recycled and the descriptor is closed on every path, including
                // decode failures and caught exceptions.
                if (mAlbumartBitmap != null) {
                    mAlbumartBitmap.recycle();
                }

                if (mAlbumartScaledBitmap != null) {
                    mAlbumartScaledBitmap.recycle();
                }

                if (fd != null) {
                    try {
                        fd.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (mAudioInfo.mImage != null) {
            hasImage = true;
        }
        return hasImage;
    }

    /**************************************************************
     * LISTENERS
     **************************************************************/
    public void allowedOnMediaChanged(String peerAgentAppName) {
        // A peer allowing media updates gets the stored media info and play state replayed,
        // followed by an empty queue.
        sendActiveInitMessages();
    }

    private class SAPMessageManagerListenerImpl implements SAPMessageManager.SAPMessageManagerListener {

        @Override
        public void onReceiveSAPMessage(final JSONObject jsonObject) {
            // Each incoming message gets its own thread, so two messages are not guaranteed to be
            // handled in arrival order.
            final Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    receiveSAPMessage(jsonObject);
                }
            }, "THR:SAPMessageReceiver");
            thread.start();
        }

        @Override
        public void onAllowedOnMediaChanged(String peerAgentAppName) {
            SAMusicJBController.this.allowedOnMediaChanged(peerAgentAppName);
        }
    }

    /**
     * Returns null when the JSON is null or lacks PeerAgentName; the responses then pass that null
     * peer on.
     */
    private String getTargetPeer(JSONObject jsonObject) {
        String peerAgentName = null;
        if (jsonObject != null) {
            try {
                peerAgentName = jsonObject.getString("PeerAgentName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return peerAgentName;
    }

    private int readReceivedMessage(JSONObject jsonObject) {
        int messageId = -1;
        String msgId = "";

        try {
            // MessageId is read before msgId, so a message lacking only msgId keeps its id, while
            // one lacking MessageId gives -1.
            messageId = jsonObject.getInt("MessageId");
            msgId = jsonObject.getString("msgId");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "readReceivedMessage(" + getTargetPeer(jsonObject) + ", " + messageId + ", " + msgId + ")");
        return messageId;
    }

    private void receiveSAPMessage(JSONObject jsonObject) {
        int messageId = readReceivedMessage(jsonObject);
        // An unknown id is only logged here, and the switch then falls to its default branch.
        if (messageId == -1) {
            Log.d(TAG, "receiveSAPMessage(): message id is unknown");
        }

        switch (messageId) {
            case 1:
                sendDeviceNameResponse(jsonObject);
                break;
            case 2:
                sendCapabilityFeatureResponse(jsonObject);
                break;
            case 3:
                setMediaChangedRequest(jsonObject);
                break;
            case 4:
                sendSetAttributeResponse(jsonObject);
                break;
            case 5:
                sendGetAttributeResponse(jsonObject);
                break;
            case 6:
                sendSetSoundPathResponse(jsonObject);
                break;
            case 7:
                sendGetSoundPathResponse(jsonObject);
                break;
            case 8:
                sendRemoteControl(jsonObject);
                break;
            default:
                Log.d(TAG, "handleReceivedSAPMessage(" + messageId + ")");
                break;
        }
    }

    /**
     * After a boot has cleared the preferences, the first two calls find nothing stored and send
     * nothing; only the empty queue goes out.
     */
    private void sendActiveInitMessages() {
        sendMediaInfo(null);
        sendPlaystate(0, 1);
        sendEmptyQueue();
    }

    private void sendEmptyInitMessages() {
        mSAPMessageManager.sendMediaChangedIndLegacy("success", 0, null, new SAMusicConstants.AudioStructure());
        sendPlaystate(0, 0);
        sendEmptyQueue();
    }

    /**
     * With null, replays the stored MediaInfo string if one exists; otherwise sends mediaInfo as a
     * new message, stores it, and marks first play and play-state init as true.
     */
    private void sendMediaInfo(SAMusicConstants.AudioStructure mediaInfo) {
        String message = null;
        if (mediaInfo == null) {
            message = getSentMediaInfo();
            if (!TextUtils.isEmpty(message)) {
                mSAPMessageManager.sendMessage(null, false, message);
            }
        } else {
            // When mIsSamsungDevice is set and the KitKat check is false, a track found unchanged
            // by getAudioInfoFromUri is not resent, and the flag is reset for the next comparison.
            if (mIsSamsungDevice == true && SAMusicDeviceHelper.isAboveKitkat() == false && mIsSameMediaInfo == true) {
                mIsSameMediaInfo = false;
                return;
            } else {
                message = mSAPMessageManager.sendMediaChangedIndLegacy("success", 0, null, mediaInfo);
                setSendMediaInfo(message);
                setFirstPlay();
                setPlayStateInit(true, 0);
            }
        }

        Log.d(TAG, "sendMediaInfo()");
    }

    /**
     * updateFlag 0 sends a new play-state message and stores it; any other value replays the
     * stored one, if any.
     */
    private void sendPlaystate(int state, int updateFlag) {
        String message = null;
        int input = state;

        // States 0, 1, 6 and 7 collapse to 2, and 3 passes through; for example, input 7 is sent
        // as 2 and also records play-state init as false below.
        if ((state < 2) || (state == 6) || (state == 7)) {
            state = 2;
        }

        Log.d(TAG, "sendPlayState(" + input + "): BEGIN --------- state => " + state);

        if (updateFlag == 0) {
            message = mSAPMessageManager.sendPlayStateChangedResponseLegacy("success", 0, null, state);
            setPlayState(message);
            Log.d(TAG, "sendPlaystate(): 0, message: " + message);
        } else {
            message = getSentPlayState();
            if (message != null) {
                mSAPMessageManager.sendMessage(null, false, message);
            }
            Log.d(TAG, "sendPlaystate(): 1, message: " + message);
        }

        // When nothing was sent, as in a replay with no stored state, the preference flags stay as
        // they were.
        if (message != null) {
            setFirstPlay();
            boolean playing = true;
            if (input == 7) {
                playing = false;
            }
            setPlayStateInit(playing, 0);
        }

        Log.d(TAG, "sendPlayState(): END ----------");
    }

    private void sendEmptyQueue() {
        Log.d(TAG, "sendEmptyQueue()");
        mSAPMessageManager.sendQueueChangedInd("success", 0, null, null, null);
    }

    private void sendStreamVolume() {
        // Volume is not reported while Bluetooth SCO is on.
        if (mSAMusicAudioManager.isBluetoothScoOn() == false) {
            mSAPMessageManager.sendVolumeChangedResponse("success", 0, mSAMusicAudioManager.getStreamVolume(), mSAMusicAudioManager.isAudioEarjack());
        }
    }

    private void sendDeviceNameResponse(JSONObject jsonObject) {
        // Sends the device_name system setting back as the device name.
        mSAPMessageManager.sendDeviceNameResponse(getTargetPeer(jsonObject), Settings.System.getString(mContext.getContentResolver(), "device_name"), 0);
    }

    private void sendCapabilityFeatureResponse(JSONObject jsonObject) {
        // Reports a true/false flag for the KitKat check along with the warning and maximum stream
        // volumes.
        mSAPMessageManager.sendCapabilityFeatureResponse(getTargetPeer(jsonObject),
                "success",
                0,
                (SAMusicDeviceHelper.isAboveKitkat() ? "true" : "false"),
                mSAMusicAudioManager.getWarningVolumeMax(mIsSamsungDevice),
                mSAMusicAudioManager.getStreamMaxVolume());
    }

    private void setMediaChangedRequest(JSONObject jsonObject) {
        try {
            // Any casing of true enables updates; a missing timeout reads as 0 through optInt,
            // while a missing value throws and no call is made.
            boolean value = jsonObject.getString("value").compareToIgnoreCase("true") == 0;
            int timeout = jsonObject.optInt("timeout");
            mSAPMessageManager.setMediaChangedRequest(getTargetPeer(jsonObject), value, timeout);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendSetAttributeResponse(JSONObject jsonObject) {
        try {
            // A missing mute, volume, repeat or shuffle key throws JSONException, so no response
            // is sent; otherwise success is reported only if every step returned true.
            boolean success = mSAMusicAudioManager.setMuteAndVolume(jsonObject.getString("mute"), jsonObject.getString("volume"));
            String repeat = jsonObject.getString("repeat");
            if (repeat != null) {
                success &= setRepeatAndShuffle(repeat, jsonObject.getString("shuffle"));
            }

            mSAPMessageManager.sendSetAttributeResponse(getTargetPeer(jsonObject), (success ? "success" : "fail"), 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private boolean setRepeatAndShuffle(String repeat, String shuffle) {
        // Repeat and shuffle are not supported here
        return false;
    }

    private void sendGetAttributeResponse(JSONObject jsonObject) {
        // Repeat and shuffle are always reported as repeatoff and off; volume and earjack state
        // come from the audio manager.
        mSAPMessageManager.sendGetAttributeResponse(getTargetPeer(jsonObject),
                "success", 0,
                "repeatoff",
                "off",
                mSAMusicAudioManager.getStreamVolume(),
                mSAMusicAudioManager.isAudioEarjack());
    }

    private void sendSetSoundPathResponse(JSONObject jsonObject) {
        try {
            // The peer's soundPath string goes straight to the audio manager, and its result picks
            // success or fail.
            boolean success = mSAMusicAudioManager.setSoundPath(jsonObject.getString("soundPath"));
            mSAPMessageManager.sendSetSoundPathResponse(getTargetPeer(jsonObject), (success ? "success" : "fail"), 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendGetSoundPathResponse(JSONObject jsonObject) {
        mSAPMessageManager.sendGetSoundPathResponse(getTargetPeer(jsonObject), "success", 0, mSAMusicAudioManager.getSoundPath());
    }

    private void sendRemoteControl(JSONObject jsonObject) {
        try {
            String action = jsonObject.getString("action");
            String status = jsonObject.getString("status");
            Log.d(TAG, "sendRemoteControl(" + action + ", " + status + ")");
            // Action and status are mapped through SCANCODE_MAP; an unknown name, or a commander
            // not yet created by initLegacy's thread, means no key is sent.
            Integer actionC = SAMusicConstants.SCANCODE_MAP.get(action);
            Integer statusC = SAMusicConstants.SCANCODE_MAP.get(status);
            if (mSAMediaJBEventCommander != null && actionC != null && statusC != null) {
                mSAMediaJBEventCommander.sendKeyCode(actionC.intValue(), statusC.intValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleBootCompleted() {
        Log.d(TAG, "handleBootCompleted()");
        // Clears every stored value, so after a reboot a media-change replay has no media info or
        // play state to send until new ones are stored.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.clear().apply();
    }

    /**************************************************************
     * PREFERENCE
     **************************************************************/

    private String getSentMediaInfo() {
        // Last media-info message as sent; null before the first send or after a boot.
        return mSharedPreferences.getString("MediaInfo", null);
    }

    private void setSendMediaInfo(String media) {
        mSharedPreferences.edit().putString("MediaInfo", media).apply();
    }

    private boolean getFirstPlay() {
        return mSharedPreferences.getBoolean("Firstplay", false);
    }

    private void setFirstPlay() {
        // Writes only on the first change from false to true.
        if (getFirstPlay() == false) {
            mSharedPreferences.edit().putBoolean("Firstplay", true).apply();
        }
    }

    /**
     * Does two jobs: init 0 stores updateFlag and returns false; any other init returns the stored
     * flag (false if unset) without writing.
     */
    private boolean setPlayStateInit(boolean updateFlag, int init) {
        boolean initFlag = false;
        if (init == 0) {
            mSharedPreferences.edit().putBoolean("PlayStateInit", updateFlag).apply();
        } else {
            initFlag = mSharedPreferences.getBoolean("PlayStateInit", false);
        }
        return initFlag;
    }

    private String getSentPlayState() {
        // Last play-state message sent with update flag 0; sendPlaystate replays it for any other
        // update flag.
        return mSharedPreferences.getString("Playstate", null);
    }

    private void setPlayState(String state) {
        mSharedPreferences.edit().putString("Playstate", state).apply();
    }
}
