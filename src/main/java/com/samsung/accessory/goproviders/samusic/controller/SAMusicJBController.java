/*
 * Connects phone music playback to an accessory over SAP sockets. Media broadcasts come in through
 * handleOnStartCommand and are merged into the shared mAudioInfo record, using MediaStore lookups
 * and album art. They then go out as play-state and media-changed messages, and the last of each
 * is kept in SharedPreferences so it can be resent later. Incoming socket bytes are parsed by
 * SAPMessageManager, which calls back into handleReceivedSAPMessage to answer device-name,
 * capability, attribute, sound-path and remote-control requests. Messages built here pass the
 * SAPMessageAllowedHandler check in sendMadeSAPMessage before the listener writes them to the
 * connected socket.
 */
package com.samsung.accessory.goproviders.samusic.controller;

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
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.samsung.accessory.goproviders.samusic.legacy.SAMediaJBEventCommander;
import com.samsung.accessory.goproviders.samusic.message.SAPMessageAllowedHandler;
import com.samsung.accessory.goproviders.samusic.message.SAPMessageConnections;
import com.samsung.accessory.goproviders.samusic.message.SAPMessageListener;
import com.samsung.accessory.goproviders.samusic.message.SAPMessageManager;
import com.samsung.accessory.goproviders.samusic.message.SAPMessageSocket;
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

    protected Context mContext;
    /**
     * Holds the persisted MediaInfo, Playstate, Firstplay and PlayStateInit values;
     * handleBootCompleted wipes all of them.
     */
    protected SharedPreferences mSharedPreferences;
    /**
     * Read once at construction; together with the KitKat check it decides whether a repeated
     * track is suppressed in sendMediaInfo.
     */
    protected boolean mIsSamsungDevice;

    protected SAPMessageConnections mSAPMessageConnections;
    /**
     * Outgoing path to the accessory: sendMadeSAPMessage hands finished messages to it, and
     * addSocketConnection registers it with each new socket.
     */
    protected SAPMessageListener mSAPMessageListener;
    protected HandleSAPMessageListenerImpl mHandleSAPMessageListener;
    /**
     * Parses incoming bytes and builds outgoing messages, reporting both through
     * mHandleSAPMessageListener.
     */
    protected SAPMessageManager mSAPMessageManager;

    /**
     * Checked before every send; when it reports through mAllowedOnMediaChanged that indications
     * are allowed, the stored state is resent.
     */
    protected SAPMessageAllowedHandler mSAPMessageAllowedHandler;
    protected AllowedOnMediaChangedImpl mAllowedOnMediaChanged;

    protected SAMusicAudioManager mSAMusicAudioManager;

    /**
     * Order matters: initSAPMessage installs a default SAPMessageListenerImpl, and the assignment
     * after it replaces that with the caller's listener. The passed listener therefore sends
     * messages and is attached to new sockets. initLegacy runs last and finishes asynchronously.
     */
    public SAMusicJBController(Context context, SAPMessageListener listener) {
        Log.d(TAG, "SAMusicJBController()");

        initValues(context);
        initSAPMessage();
        mSAPMessageListener = listener;
        initLegacy();
    }

    protected void initValues(Context context) {
        mContext = context;
        // Private preference file shared by every getter and setter at the bottom of the class.
        mSharedPreferences = mContext.getSharedPreferences("SAMusicPreference", Context.MODE_PRIVATE);
        mIsSamsungDevice = SAMusicDeviceHelper.isSamsungMobile();
    }

    /**
     * The allowed handler and audio manager take mContext, so initValues must run before this.
     */
    protected void initSAPMessage() {

        mSAPMessageConnections = new SAPMessageConnections();
        mSAPMessageListener = new SAPMessageListenerImpl();

        mHandleSAPMessageListener = new HandleSAPMessageListenerImpl();
        mSAPMessageManager = new SAPMessageManager(mHandleSAPMessageListener);

        mAllowedOnMediaChanged = new AllowedOnMediaChangedImpl();
        mSAPMessageAllowedHandler = new SAPMessageAllowedHandler(mContext, mAllowedOnMediaChanged);

        mSAMusicAudioManager = new SAMusicAudioManager(mContext);
    }

    /**
     * Creates the handler on the calling thread's looper, then enables remote control on a
     * background thread. That thread makes one first attempt plus up to five retries one second
     * apart while the handle stays -1, and gives up silently after that. mSAMediaJBEventCommander
     * is assigned on that thread, which is why sendRemoteControl checks it for null.
     */
    protected void initLegacy() {
        mMainHandler = new Handler(Looper.myLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                mSAMediaJBEventCommander = new SAMediaJBEventCommander();

                int handle = mSAMediaJBEventCommander.enableRemoteControl();

                // Example: if every call returns -1, retries run for retryCnt 0 through 4, so
                // enableRemoteControl is called six times in total over about five seconds.
                for (int retryCnt = 0; (handle == -1) && (retryCnt < 5); retryCnt++) {
                    Log.i(TAG, "handle : " + handle);

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handle = mSAMediaJBEventCommander.enableRemoteControl();
                }

                Log.d(TAG, "initRemoteControlOnJellyBean(): Thread is made.");
            }
        }, "THR:SAMusicJBController").start();
    }

    /**
     * Releases each helper and nulls its field, so a second call skips it; the legacy commander
     * and handler are left untouched.
     */
    public void closeController() {
        if (mSAPMessageManager != null) {
            mSAPMessageManager.close();
            mSAPMessageManager = null;
        }

        if (mSAPMessageConnections != null) {
            mSAPMessageConnections.closeAllSocketConnections();
            mSAPMessageConnections = null;
        }

        if (mSAPMessageAllowedHandler != null) {
            mSAPMessageAllowedHandler.close();
            mSAPMessageAllowedHandler = null;
        }

        if (mSAMusicAudioManager != null) {
            mSAMusicAudioManager.close();
            mSAMusicAudioManager = null;
        }
    }

    /**
     * The socket is tied to mSAPMessageListener, so its received data and connection loss reach
     * that listener. The log says "null" whenever the add did not succeed, including a non-null
     * socket that was rejected.
     */
    public void addSocketConnection(SASocket socket) {
        boolean result = false;
        if (socket != null) {
            result = mSAPMessageConnections.addSocketConnection(socket, mSAPMessageListener);
        }

        Log.d(TAG, "addSocketConnection(): Socket is " + (result ? "added" : "null"));
    }

    /**
     * The intent must not be null. Actions that are neither boot-completed nor in LISTEN_ACTIONS
     * are ignored.
     */
    public void handleOnStartCommand(Intent intent) {
        final String action = intent.getAction();
        if (action != null) {
            if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                handleBootCompleted();
            } else if (SAMusicConstants.MediaAction.LISTEN_ACTIONS.contains(action)) {
                handleMusicStatusChanged(intent);
            }
        }
    }
    /**
     * Current track record shared across broadcasts; it is created lazily on the first status
     * change and then updated in place. Its playerType is set to 2 by a playing mediainfo
     * broadcast and to 1 by a playing com.android.music broadcast, and the gates below treat 0 as
     * owned by neither source.
     */
    protected SAMusicConstants.AudioStructure mAudioInfo;
    /**
     * Projection read by position in getAudioInfoFromUri: 0 id, 1 artist, 2 album, 3 title, 5
     * display name, 6 duration, 7 album id, 8 artist id.
     */
    protected final String[] mCursorCols = new String[] { 
            "audio._id AS _id","artist", "album", "title", "_data","_display_name", "duration", "album_id", "artist_id"
    };

    /**
     * Turns one media broadcast into outgoing play-state and media-info messages, and records in
     * mAudioInfo.playerType which source last reported playing.
     */
    protected void handleMusicStatusChanged(Intent intent) {
        final String action = intent.getAction();

        Log.d(TAG, "handleMusicStatusChanged(" + action + ")");

        if (mAudioInfo == null) {
            mAudioInfo = new SAMusicConstants.AudioStructure();
        }
        if ("com.sec.android.music.musicservicecommnad.mediainfo".equals(action)) {
            boolean playing = intent.getBooleanExtra("isPlaying", false);
            
            // A paused report from this source is dropped while the other source owns the state.
            // Example: with playerType 1 and isPlaying false it only logs. With isPlaying true it
            // always proceeds and takes ownership by setting playerType to 2.
            if ( !playing && mAudioInfo.playerType != 2 && 
                    mAudioInfo.playerType != 0){
                Log.d(TAG, "no need to update mediaonfo, playing: " + playing + ", playerType: " + mAudioInfo.playerType);
            } else {
                Uri uri = intent.getParcelableExtra("uri");
                // Nothing is sent when the broadcast carries no uri.
                if (uri != null) {
                    // Refreshes id, artist, album, title, duration and art in mAudioInfo from the
                    // media store; the returned string is used only for the log.
                    final String uriToInfo = getAudioInfoFromUri(uri); // uri to info
                    Log.d(TAG, "uri=" + uriToInfo);
                    try {
                        // An artist extra, when present, overrides the artist just read from the
                        // store.
                        final String tempArtist = intent.getStringExtra("artist");
                        if (tempArtist != null) {
                            mAudioInfo.mArtist = tempArtist;
                        }
                    } catch (NullPointerException e) {
                        Log.d(TAG, "Google Music artist is null");
                    } 
                    
                    if (playing) { // Music is playing
                        mAudioInfo.mPlaying = "true";
                        // Play state is sent before media info: status 3 for playing, 2 for
                        // paused.
                        sendPlaystate(3, 0); // Play
                    } else {
                        mAudioInfo.mPlaying = "false";
                        sendPlaystate(2, 0); // Pause
                    }

                    if (intent.getBooleanExtra("isfavorite", false)) {
                        mAudioInfo.mFavorite = "true";
                    } else {
                        mAudioInfo.mFavorite = "false";
                    }
                    if (playing) {
                        mAudioInfo.playerType = 2;
                    }
                    sendMediaInfo(mAudioInfo);
                } // uri end 
            }
        } else if ("android.media.VOLUME_CHANGED_ACTION".equals(action) ||
                "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
            // Volume changes and A2DP connection changes both resend the current stream volume.
            Log.d(TAG, "VOLUME Change");
            sendStreamVolume();
        } else if ("com.android.music.playstatechanged".equals(action) ||
                "com.android.music.metachanged".equals(action)) {

            // Broadcasts with a non-zero trackLength are ignored entirely. A missing key or
            // missing extras leaves the value at 0, and the broadcast is processed.
            Bundle extras = intent.getExtras();
            // for Google Music
            long mGoogleMusic = 0;
            try {
                mGoogleMusic = intent.getExtras().getLong("trackLength");
                Log.d(TAG, "Google Music?? mGoogleMusic=" + mGoogleMusic);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mGoogleMusic == 0) {
                boolean playing = intent.getBooleanExtra("playing", false);
            
                // Same ownership gate as the mediainfo branch with the roles swapped: a pause here
                // is dropped while playerType is 2.
                if ( !playing && mAudioInfo.playerType != 1 && 
                        mAudioInfo.playerType != 0){
                    Log.d(TAG, "no need to update playstate, playing: " + playing + ", playerType: " + mAudioInfo.playerType);
                } else {
                    // The previous art is saved before mImage is cleared, so getAudioInfoFromUri
                    // can restore it when the same track returns without loadable art. Clearing
                    // mImage also means the unchanged-id shortcut there is never taken on this
                    // path.
                    mMusicImageT = mAudioInfo.mImage;
                    mAudioInfo.mImage = null;
                    String baseUri = null;
                    long id = 0;
                    final String mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString();

                    try {
                        // Missing extras or a missing key leave baseUri null, which sends the
                        // track down the non-media-store branch.
                        baseUri = extras.getString("base_uri");
                    } catch (NullPointerException e) {
                        Log.d(TAG, "baseUri is null");
                    }

                    try {
                        // getLong yields 0 for a missing key, so a media-store track without an id
                        // is looked up as row 0.
                        id = extras.getLong("id");
                    } catch (NullPointerException e) {
                        Log.d(TAG, "id is null");
                    }

                    // Only an exact string match with the external audio content URI counts as a
                    // media-store track.
                    if (mediaUri.equals(baseUri)) { // track from the media store
                        final Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
                        if (uri != null) {
                            final String uriToInfo = getAudioInfoFromUri(uri); // uri to info
                            Log.d(TAG, "meta changed, samsung uri=" + uriToInfo);
                        }
                    } else { // for non-stock Music
                        // Non-store tracks get id "-1" and take their text from the extras. A
                        // missing key makes toString throw, which is caught and stores null.
                        // Fields the extras cannot supply are cleared so no value from an earlier
                        // track survives.
                        mAudioInfo.mId = "-1";
                        try {
                            mAudioInfo.mArtist = extras.get("artist").toString();
                            Log.d(TAG, "mArtist in metachanged"+mAudioInfo.mArtist);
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
                        mAudioInfo.mIndexofPlaylist = -1;
                        mAudioInfo.mAlbumart_path = null;
                        mAudioInfo.mArtistId = null;
                        mAudioInfo.mAlbumId = null;
                    } // other mobile end

                    try {
                        final String tempArtist = intent.getStringExtra("artist");
                        if (tempArtist != null) {
                            mAudioInfo.mArtist = tempArtist;
                        }
                    } catch (NullPointerException e) {
                        Log.d(TAG, "Google Music artist is null");
                    } 
                    
                    Log.d(TAG, "artist in metachanged"+mAudioInfo.mArtist);
                    if (playing) {
                        mAudioInfo.mPlaying = "true";
                        sendPlaystate(3, 0); // Play
                    } else {
                        mAudioInfo.mPlaying = "false";
                        sendPlaystate(2, 0); // Pause 
                    } // playstate update end
                    if (intent.getBooleanExtra("isfavorite", false)) {
                        mAudioInfo.mFavorite = "true"; 
                    } else {
                        mAudioInfo.mFavorite = "false";
                    }
                    if (playing) {
                        mAudioInfo.playerType = 1;
                    }
                    sendMediaInfo(mAudioInfo);
                }
            } 
        }

    }
    /**
     * Set by getAudioInfoFromUri when a newly loaded row repeats the previous artist, album and
     * title; sendMediaInfo reads it and resets it.
     */
    protected boolean mIsSameMediaInfo = false;

    /**
     * Queries the uri with mCursorCols and copies each row into mAudioInfo, so the last row wins.
     * Returns the fields id, artist, album, title, display name and duration joined with "/;", or
     * null when the query fails or finds no rows. On a query exception the main fields are
     * cleared, so the caller goes on to send blank values.
     */
    protected String getAudioInfoFromUri(Uri uri) {
        Log.d(TAG, "getAudioInfoFromUri()");
        
        Cursor mCursor = null;
        String retAudioInfo = null;
        try {
            mCursor = mContext.getContentResolver().query(uri, mCursorCols, null, null, null);
        } catch (IllegalStateException e) {
            Log.e(TAG,"uri error, " + uri.toString());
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
                    retAudioInfo = mCursor.getString(0) + "/;" + mCursor.getString(1) + "/;" + mCursor.getString(2)
                            + "/;" + mCursor.getString(3) + "/;" + mCursor.getString(5) + "/;" + mCursor.getString(6);
                    Log.d(TAG,"ID-" + mCursor.getString(0) + "\nArtist-" + mCursor.getString(1) + "\nAlbum-" + mCursor.getString(2) + "\nTitle-"
                            + mCursor.getString(3) + "\nDisplay_Name" + mCursor.getString(5) + "\nDuration-" + mCursor.getString(6));
                    Log.d(TAG, "Album_ID-" + mCursor.getString(7) + "\nArtist_ID-" + mCursor.getString(8));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                // Same id with art already loaded keeps every field unchanged; otherwise the art
                // is reloaded from the album id.
                if ((mAudioInfo.mId != null) && mAudioInfo.mId.equals(mCursor.getString(0)) && (mAudioInfo.mImage != null)) {
                    Log.d(TAG, "AudioID didn't change");
                } else {
                    mAudioInfo.mImage = null;

                    if (mCursor.getString(7) != null) {
                        getAlbumArt(mCursor.getLong(7));
                    } else { 
                        mAudioInfo.mImage = null;
                    }

                    // Compared against the old values before they are overwritten below. Example:
                    // a new id with the same artist, album and title and no loadable art restores
                    // mMusicImageT and marks the info as repeated.
                    mIsSameMediaInfo = false;
                    if ((mAudioInfo.mArtist != null) && (mAudioInfo.mAlbum != null) && (mAudioInfo.mTitle != null)) {
                        if (mAudioInfo.mArtist.equals(mCursor.getString(1)) &&
                                mAudioInfo.mAlbum.equals(mCursor.getString(2)) &&
                                mAudioInfo.mTitle.equals(mCursor.getString(3))) {
                            mIsSameMediaInfo = true;
                        } 
                    }

                    if (mIsSameMediaInfo && (mAudioInfo.mImage == null)) {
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
            } // while ends
            mCursor.close();
        } 
    
        return retAudioInfo;
    }

    /**
     * Album art saved by the com.android.music branch before it clears mImage; it is Base64 JPEG
     * text, like mImage.
     */
    protected String mMusicImageT;

    /**
     * Loads the album's art into mAudioInfo.mImage as no-wrap Base64 of a 320x320 JPEG at quality
     * 50. Returns false at once when no descriptor opens; otherwise returns whether mImage is set.
     * Decode failures and caught exceptions are logged and leave mImage as it was.
     */
    protected boolean getAlbumArt(long albumId) {
        Log.d(TAG, "getAlbumArt(" + albumId + ")");

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        ContentResolver res = mContext.getContentResolver();
        Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
        Bitmap mAlbumartBitmap = null;
        Bitmap mAlbumartScaledBitmap = null;
        
        if (uri != null) {
            ParcelFileDescriptor fd = null;
            try {
                fd = res.openFileDescriptor(uri, "r");
                if (fd != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inDither = false;
                    // The first pass reads only the dimensions, so the sample size can be chosen
                    // without decoding the full image.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, options);

                    // Doubles the sample size while both halved dimensions stay at least 500.
                    // Example: for 2000x1600 the halves at size 1 are 1000 and 800, so it becomes
                    // 2. At size 2 the halves are 500 and 400, so it stays 2 and decodes about
                    // 1000x800.
                    int sampleSize = 1;
                    while ((options.outWidth / sampleSize / 2 >= 500)
                            && (options.outHeight / sampleSize / 2 >= 500)) {
                        sampleSize *= 2;
                    }

                    BitmapFactory.Options options2 = new BitmapFactory.Options();
                    options2.inSampleSize = sampleSize;
                    options.inJustDecodeBounds = false;
                    Log.d(TAG, "inSampleSize =" + options2.inSampleSize);

                    mAlbumartBitmap = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null,
                            options2);
                    if (mAlbumartBitmap != null) {
                        // Scaled to a fixed 320x320 regardless of aspect ratio.
                        mAlbumartScaledBitmap = Bitmap.createScaledBitmap(mAlbumartBitmap, 320, 320, true);
                        Log.d(TAG, "Bitmap mAlbumartBitmap size = " + mAlbumartScaledBitmap.getByteCount());
                        mAlbumartScaledBitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                        Log.d(TAG, "compressed stream size  = " + stream.size());
                        if (stream.toByteArray() != null) {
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
                } else {
                    return false;
                }
            } catch (FileNotFoundException | IllegalStateException | NullPointerException e) {
                Log.e(TAG,"getArtworkQuick " + e.getMessage());
            } finally {
                // Runs on every exit, including the early false return, so bitmaps are recycled
                // and the descriptor is closed.
                if (mAlbumartBitmap != null) mAlbumartBitmap.recycle();
                if (mAlbumartScaledBitmap != null) mAlbumartScaledBitmap.recycle();

                if (fd != null) {
                    try {
                        fd.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } // uri ends

        return mAudioInfo.mImage != null;
    }

    /**
     * Runs on a receiver thread; the manager parses the bytes and reports the request back through
     * onParseReceivedSAPMessage.
     */
    protected void receiveSAPMessage(byte[] data) {
        mSAPMessageManager.parseReceivedSAPMessage(data);
    }

    /**
     * While the allowed handler refuses, messages are dropped rather than queued; the stored state
     * goes out later through sendActiveInitMessages.
     */
    protected void sendMadeSAPMessage(boolean isSecured, String message) {
        if (mSAPMessageAllowedHandler.isAllowed()) {
            mSAPMessageListener.onSendSAPMessage(isSecured, message);
        } else {
            Log.d(TAG, "sendMadeSAPMessage(): not allowed.");
        }
    }

    /**
     * Dispatches one parsed request by exact type match; empty or unknown types are ignored. A
     * missing required JSON key throws JSONException, which is logged, and no response is built.
     */
    protected void handleReceivedSAPMessage(String requestType, JSONObject messageObj) {
        if (!TextUtils.isEmpty(requestType)) {
            Log.d(TAG, "handleReceivedSAPMessage(" + requestType + ")");

            if (requestType.compareTo("music-devicename-req") == 0) {
                sendDeviceNameResponse();
            } else if (requestType.compareTo("capability-feature-ind") == 0) {
                sendCapabilityFeatureResponse();
            } else if (requestType.compareTo("music-mediachanged-req") == 0) {
                try {
                    // value must equal "true" ignoring case; a missing timeout becomes 0 through
                    // optInt.
                    final boolean isMusicNotification = messageObj.getString("value").compareToIgnoreCase("true") == 0;
                    final int timeout = messageObj.optInt("timeout");

                    sendMediaChangedRequest(isMusicNotification, timeout);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (requestType.compareTo("music-setattribute-req") == 0) {
                try {
                    // All four keys are required; repeat and shuffle are never null here because
                    // getString throws instead.
                    final String muteStatus = messageObj.getString("mute");
                    final String stepVolume = messageObj.getString("volume");
                    final String repeatStatus = messageObj.getString("repeat");
                    final String shuffleStatus = messageObj.getString("shuffle");

                    sendSetAttributeResponse(muteStatus, stepVolume, repeatStatus, shuffleStatus);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (requestType.compareTo("music-getattribute-req") == 0) {
                sendGetAttributeResponse();
            } else if (requestType.compareTo("music-setsoundpath-req") == 0) {
                try {
                    final String soundPath = messageObj.getString("soundPath");

                    sendSetSoundPathResponse(soundPath);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (requestType.compareTo("music-getsoundpath-req") == 0) {
                sendGetSoundPathResponse();
            } else if (requestType.compareTo("music-remotecontrol-req") == 0) {
                try {
                    final String action = messageObj.getString("action");
                    final String status = messageObj.getString("status");
                    
                    sendRemoteControl(action, status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Resends the stored media info and play state, then an empty queue. After handleBootCompleted
     * wipes the preferences, both stored strings are null, so only the queue message is built.
     */
    protected void sendActiveInitMessages() {
        sendMediaInfo(null);
        sendPlaystate(0, 1);
        sendEmptyQueue();
    }

    /**
     * Builds a media-changed indication from a fresh AudioStructure and a stopped play state;
     * sendPlaystate maps status 0 to 2 and stores it.
     */
    protected void sendEmptyInitMessages() {
        // Just send Media info.
        mSAPMessageManager.makeMediaChangedIndMessage("success", 0, null, new SAMusicConstants.AudioStructure());
        // Stop Playstate
        sendPlaystate(0, 0);
        // Just send empty queue.
        sendEmptyQueue();
    }

    /**
     * A null argument resends the stored MediaInfo string; a record builds a new message, stores
     * it, and marks first play and play-state init. On Samsung devices not above KitKat, a
     * repeated track is skipped once: the flag is reset and nothing is stored or sent.
     */
    protected void sendMediaInfo(SAMusicConstants.AudioStructure mediaInfo) {
        String messageString = null;
        if (mediaInfo == null) { // For Initial
            messageString = getSendMediaInfo();
        } else { // For Change Media
            if (mIsSamsungDevice && !SAMusicDeviceHelper.isAboveKitkat() && mIsSameMediaInfo) {
                mIsSameMediaInfo = false;
                return;
            } else {
                messageString = mSAPMessageManager.makeMediaChangedIndMessageString("success", 0, null, mediaInfo);
                setSendMediaInfo(messageString);
                setFirstPlay();
                setPlayStateInit(true, 0);
            }
        }

        if (!TextUtils.isEmpty(messageString)) {
            sendMadeSAPMessage(false, messageString);
        }

        Log.d(TAG, "sendMediaInfo()");
    }

    /**
     * Maps statuses below 2, and 6 and 7, to 2, so 0 becomes 2 while 3 stays 3. Type 0 builds and
     * stores a new message; any other type resends the stored one, or sends nothing if none is
     * stored. PlayStateInit is written false only for an original status of 7.
     */
    protected void sendPlaystate(int status, int type) {
        final int originStatus = status;

        if ((status < 2) ||
                        6 == status ||
                        7 == status) {
            status = 2;
        }

        Log.d(TAG, "sendPlayState(" + originStatus + "): BEGIN --------- state => " + status);

        String messageString = null;

        if (type == 0) { // For Change Playstate
            messageString = mSAPMessageManager.makePlayStateChangeResponseMessageString("success", 0, null, status);
            setPlayState(messageString);
            Log.d(TAG, "sendPlaystate(): 0, message: " + messageString);
        } else { // For Initial send
            messageString = getPlayState();
            Log.d(TAG, "sendPlaystate(): 1, message: " + messageString);
        }

        if (messageString != null) {
            setFirstPlay();
            setPlayStateInit(originStatus != 7, 0);
            sendMadeSAPMessage(false, messageString);
        }

        Log.d(TAG, "sendPlayState(): END ----------");
    }

    /**
     * Queue contents are always null here; the manager builds the message rather than returning
     * it.
     */
    protected void sendEmptyQueue() {
        Log.d(TAG, "sendEmptyQueue()");
        mSAPMessageManager.makeQueueChangedIndMessage("success", 0, null, null, null);
    }

    /**
     * Device name comes from system settings and may be null if the setting is absent.
     */
    protected void sendDeviceNameResponse() {
        mSAPMessageManager.makeDeviceNameResponseMessage(Settings.System.getString(mContext.getContentResolver(),
                        "device_name"), 0);
    }

    protected void sendCapabilityFeatureResponse() {
        mSAPMessageManager.makeCapabilityFeatureResponseMessage(
                "success",
                0,
                SAMusicDeviceHelper.isAboveKitkat() ? "true" : "false",
                mSAMusicAudioManager.getWarningVolumeMax(mIsSamsungDevice),
                mSAMusicAudioManager.getStreamMaxVolume());
    }

    protected void sendMediaChangedRequest(boolean isMusicNotification, int timeout) {
        mSAPMessageAllowedHandler.receiveMediaChangedRequestMessage(isMusicNotification, timeout);
    }

    /**
     * Success is the AND of every step. Example: the volume is set, but repeatStatus is given and
     * setRepeatAndShuffle returns false in this class, so the reply is "fail". A subclass can
     * override setRepeatAndShuffle.
     */
    protected void sendSetAttributeResponse(String muteStatus, String stepVolume, @Nullable String repeatStatus, @Nullable String shuffleStatus) {
        boolean success = true;
        success &= mSAMusicAudioManager.setMuteAndVolume(muteStatus, stepVolume);
        if (repeatStatus != null) {
            success &= setRepeatAndShuffle(repeatStatus, shuffleStatus);
        }
        mSAPMessageManager.makeSetAttributeResponseMessage(success ? "success" : "fail", 0);
    }

    protected boolean setRepeatAndShuffle(String repeatStatus, String shuffleStatus) {
        return false; // Do nothing in JB.
    }

    /**
     * Repeat and shuffle are reported as fixed off values; only volume and earjack state are live.
     */
    protected void sendGetAttributeResponse() {
        mSAPMessageManager.makeGetAttributeResponseMessage(
                "success", 0, "repeatoff", "off", mSAMusicAudioManager.getStreamVolume(), mSAMusicAudioManager.isAudioEarjack());
    }

    protected void sendSetSoundPathResponse(String soundPath) {
        boolean success = mSAMusicAudioManager.setSoundPath(soundPath);
        mSAPMessageManager.makeSetSoundPathResponseMessage(success ? "success" : "fail", 0);
    }

    protected void sendGetSoundPathResponse() {
        mSAPMessageManager.makeGetSoundPathResponseMessage("success", 0, mSAMusicAudioManager.getSoundPath());
    }

    /**
     * No volume message is built while Bluetooth SCO is on.
     */
    protected void sendStreamVolume() {
        if (!mSAMusicAudioManager.isBluetoothScoOn()){
            mSAPMessageManager.makeVolumeChangedResponseMessage("success", 0, mSAMusicAudioManager.getStreamVolume(), mSAMusicAudioManager.isAudioEarjack());
        }
    }

    /**
     * action and btnStatus are both looked up in SCANCODE_MAP. If either is unknown, or the
     * background thread has not yet created the commander, the request is only logged.
     */
    protected void sendRemoteControl(String action, String btnStatus) {
        Log.e(TAG ,"sendRemoteControl(" + action + ", " + btnStatus + ")");
        Integer keyCode =  SAMusicConstants.SCANCODE_MAP.get(action);
        Integer status = SAMusicConstants.SCANCODE_MAP.get(btnStatus);
        if ((mSAMediaJBEventCommander != null) && (keyCode != null) && (status != null)) {
            mSAMediaJBEventCommander.sendKeyCode(keyCode, status);
        } else {
            Log.d(TAG, "handleRemoteControl(" + keyCode + ", " + status + "): service -> " + mSAMediaJBEventCommander);
        }
    }

    /**
     * Created in initLegacy on the constructing thread's looper.
     */
    protected Handler mMainHandler;
    /**
     * Assigned on the background thread in initLegacy, so it can still be null shortly after
     * construction.
     */
    protected SAMediaJBEventCommander mSAMediaJBEventCommander;

    /**
     * Wipes every stored key, so no stale media info or play state is resent after a reboot.
     */
    protected void handleBootCompleted() {
        Log.d(TAG, "handleBootCompleted()");

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.clear().apply();
    }

    protected String getSendMediaInfo() {
        return mSharedPreferences.getString("MediaInfo", null);
    }

    protected void setSendMediaInfo(String media) {
        mSharedPreferences.edit().putString("MediaInfo", media).apply();
    }

    protected boolean getFirstPlay() {
        return mSharedPreferences.getBoolean("Firstplay", false);
    }

    /**
     * Writes only on the first change from false to true, avoiding repeated commits.
     */
    protected void setFirstPlay() {
        if (!mSharedPreferences.getBoolean("Firstplay", false)) {
            mSharedPreferences.edit().putBoolean("Firstplay", true).apply();
        }
    }

    /**
     * Writes and returns false when type is 0; any other type reads the stored flag, defaulting to
     * false.
     */
    protected boolean setPlayStateInit(boolean playstate, int type) {
        boolean result = false;

        if (type == 0) {
            mSharedPreferences.edit().putBoolean("PlayStateInit", playstate).apply();
        } else {
            result = mSharedPreferences.getBoolean("PlayStateInit", false);
        }
        return result;
    }

    protected String getPlayState() {
        return mSharedPreferences.getString("Playstate", null);
    }

    protected void setPlayState(String state) {
        mSharedPreferences.edit().putString("Playstate", state).apply();
    }

    /**
     * Default socket listener on channel 100; each send and each received payload runs on a new
     * thread so the caller is not blocked by socket IO.
     */
    private class SAPMessageListenerImpl implements SAPMessageListener {
        private static final int SAMUSIC_SAP_CHANNEL_ID = 100;
    
        @Override
        public void onSendSAPMessage(final boolean isSecured, final String message) {
            // A send is refused when the service is disabled, the message is empty, or no socket
            // is connected; each case only logs.
            if (!SAMusicDeviceHelper.isServiceEnabled(mContext)) {
                Log.e(TAG, "onSendSAPMessage(): Notification listener is disabled.");
    
                return;
            } else if (TextUtils.isEmpty(message)) {
                Log.e(TAG, "onSendSAPMessage(): There is no sending message.");
    
                return;
            }
    
            final SAPMessageSocket conn = mSAPMessageConnections.getConnectedSocket();
            if (conn == null) {
                Log.e(TAG, "onSendSAPMessage(): There is no socket connection.");

                return;
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.d(TAG, "sendSAPMessage(" + message + ")");
        
                        // Bytes are encoded with the platform default charset.
                        if (isSecured) {
                            conn.secureSend(SAMUSIC_SAP_CHANNEL_ID, message.getBytes());
                        } else {
                            conn.send(SAMUSIC_SAP_CHANNEL_ID, message.getBytes());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
        
            }, "THR:SAPMessageListenerSender").start();
        }
    
        @Override
        public void onReceiveSAPMessage(int channelId, final byte[] bytes) {
            // A disabled service or an empty payload drops the data; each accepted payload is
            // parsed on its own thread.
            if (!SAMusicDeviceHelper.isServiceEnabled(mContext)) {
                Log.e(TAG, "onReceiveSAPMessage(): Notification listener is disabled.");
    
                return;
            } else if ((bytes == null) || (bytes.length == 0)) {
                Log.e(TAG, "onReceiveSAPMessage(): There is no received data.");
    
                return;
            }
    
            new Thread(new Runnable() {
                @Override
                public void run() {
                    receiveSAPMessage(bytes);
                }
    
            }, "THR:SAPMessageListenerReceiver").start();
        }

        @Override
        public void onConnectionLost(int id) {
            // The log reads "empty" when the removal returns true.
            boolean result = mSAPMessageConnections.removeSocketConnection(id);
            
            Log.d(TAG, "onConnectionLost(" + id + "): " + (result ? "empty" : "not empty"));
        }
    }
    
    /**
     * Adapts manager callbacks: messages it builds go out unsecured through sendMadeSAPMessage,
     * and parsed requests go to handleReceivedSAPMessage.
     */
    private class HandleSAPMessageListenerImpl implements SAPMessageManager.OnHandleSAPMessageListener {
    
        @Override
        public void onMadeSendingSAPMessage(JSONObject sendingMessageObj) {
            sendMadeSAPMessage(false, sendingMessageObj.toString());
        }

        @Override
        public void onParseReceivedSAPMessage(String requestType, JSONObject receivedMessageObj) {
            handleReceivedSAPMessage(requestType, receivedMessageObj);
        }
    }

    /**
     * Resends the stored state each time the allowed handler reports that media-changed
     * indications are allowed.
     */
    private class AllowedOnMediaChangedImpl implements SAPMessageAllowedHandler.OnAllowedOnMediaChangedIndListener {
        @Override
        public void onAllowedOnMediaChangedInd() {
            sendActiveInitMessages();
        }
    }
}
