package com.samsung.accessory.goproviders.samusic.message;

import android.graphics.Bitmap;
import android.media.MediaDescription;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.util.Base64;
import android.util.Log;

import com.samsung.accessory.goproviders.samusic.util.SAMusicConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * The music remote's messages: a message from the watch is a JSON object named by its "msgId"
 * ("music-...-req"); each make... method builds the phone's answer or indication (its "msgId",
 * "result", "reason" and data) and hands it to the listener to be sent. The ...String forms only
 * return the JSON text.
 */
public class SAPMessageManager {
    private static final String TAG = SAPMessageManager.class.getSimpleName();

    private OnHandleSAPMessageListener mListener;

    public interface OnHandleSAPMessageListener {
        void onMadeSendingSAPMessage(JSONObject madeMessage);

        void onParseReceivedSAPMessage(String messageID, JSONObject jsonObject);
    }

    public SAPMessageManager(OnHandleSAPMessageListener listener) {
        mListener = listener;
    }

    public void close() {
        mListener = null;
    }

    /** Bytes that are no JSON object are dropped. */
    public void parseReceivedSAPMessage(byte[] data) {
        try {
            JSONObject jsonObject = new JSONObject(new String(data, StandardCharsets.UTF_8));
            String messageID = jsonObject.optString("msgId");
            Log.d(TAG, "parseReceivedSAPMessage(" + messageID + ")");
            if (mListener != null) {
                mListener.onParseReceivedSAPMessage(messageID, jsonObject);
            }
        } catch (JSONException e) {
            Log.e(TAG, "parseReceivedSAPMessage(): " + e.getMessage());
        }
    }

    public void makeDeviceNameResponseMessage(String deviceName, int reason) {
        JSONObject message = newMessage("music-devicename-rsp", "success", reason);
        put(message, "deviceName", deviceName);
        send(message);
    }

    public void makeCapabilityFeatureResponseMessage(String result, int reason, String capability, int warningVolumeMax, int maxVolume) {
        JSONObject message = newMessage("capability-feature-rsp", result, reason);
        put(message, "capability", capability);
        put(message, "warningVolumeMax", warningVolumeMax);
        put(message, "maxVolume", maxVolume);
        send(message);
    }

    public void makeMediaChangedIndMessage(String result, int reason, String appId, MediaMetadata metadata) {
        JSONObject message = newMessage("music-mediachanged-ind", result, reason);
        put(message, "appId", appId);
        if (metadata != null) {
            put(message, "title", metadata.getString(MediaMetadata.METADATA_KEY_TITLE));
            put(message, "artist", metadata.getString(MediaMetadata.METADATA_KEY_ARTIST));
            put(message, "album", metadata.getString(MediaMetadata.METADATA_KEY_ALBUM));
            put(message, "duration", metadata.getLong(MediaMetadata.METADATA_KEY_DURATION));
            Bitmap art = metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
            if (art != null) {
                // the same 320x320 JPEG the pre-Lollipop controllers send
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                Bitmap.createScaledBitmap(art, 320, 320, true).compress(Bitmap.CompressFormat.JPEG, 50, stream);
                put(message, "image", Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP));
            }
        }
        send(message);
    }

    public void makeMediaChangedIndMessage(String result, int reason, String appId, SAMusicConstants.AudioStructure audio) {
        send(mediaChangedIndMessage(result, reason, appId, audio));
    }

    public String makeMediaChangedIndMessageString(String result, int reason, String appId, SAMusicConstants.AudioStructure audio) {
        return mediaChangedIndMessage(result, reason, appId, audio).toString();
    }

    private JSONObject mediaChangedIndMessage(String result, int reason, String appId, SAMusicConstants.AudioStructure audio) {
        JSONObject message = newMessage("music-mediachanged-ind", result, reason);
        put(message, "appId", appId);
        if (audio != null) {
            put(message, "id", audio.mId);
            put(message, "title", audio.mTitle);
            put(message, "artist", audio.mArtist);
            put(message, "album", audio.mAlbum);
            put(message, "duration", audio.mDuration);
            put(message, "image", audio.mImage);
            put(message, "playing", audio.mPlaying);
            put(message, "favorite", audio.mFavorite);
        }
        return message;
    }

    /** state is a PlaybackState state (2 paused, 3 playing). */
    public void makePlayStateChangeResponseMessage(String result, int reason, String appId, int state, long position) {
        JSONObject message = playStateChangeResponseMessage(result, reason, appId, state);
        put(message, "position", position);
        send(message);
    }

    public String makePlayStateChangeResponseMessageString(String result, int reason, String appId, int state) {
        return playStateChangeResponseMessage(result, reason, appId, state).toString();
    }

    private JSONObject playStateChangeResponseMessage(String result, int reason, String appId, int state) {
        JSONObject message = newMessage("music-playstatechange-rsp", result, reason);
        put(message, "appId", appId);
        put(message, "state", state);
        return message;
    }

    /** A null queue goes as an empty list. */
    public void makeQueueChangedIndMessage(String result, int reason, String appId, String appName, List<MediaSession.QueueItem> queue) {
        JSONObject message = newMessage("music-queuechanged-ind", result, reason);
        put(message, "appId", appId);
        put(message, "appName", appName);
        JSONArray items = new JSONArray();
        if (queue != null) {
            for (MediaSession.QueueItem item : queue) {
                MediaDescription description = item.getDescription();
                JSONObject json = new JSONObject();
                put(json, "queueID", String.valueOf(item.getQueueId()));
                put(json, "title", description.getTitle() == null ? null : description.getTitle().toString());
                put(json, "artist", description.getSubtitle() == null ? null : description.getSubtitle().toString());
                items.put(json);
            }
        }
        put(message, "queue", items);
        send(message);
    }

    public void makeVolumeChangedResponseMessage(String result, int reason, int volume, boolean isEarjack) {
        JSONObject message = newMessage("music-volumechange-rsp", result, reason);
        put(message, "volume", volume);
        put(message, "earjack", isEarjack);
        send(message);
    }

    public void makeSetAttributeResponseMessage(String result, int reason) {
        send(newMessage("music-setattribute-rsp", result, reason));
    }

    public void makeGetAttributeResponseMessage(String result, int reason, String repeat, String shuffle, int volume, boolean isEarjack) {
        JSONObject message = newMessage("music-getattribute-rsp", result, reason);
        put(message, "repeat", repeat);
        put(message, "shuffle", shuffle);
        put(message, "volume", volume);
        put(message, "earjack", isEarjack);
        send(message);
    }

    public void makeSetSoundPathResponseMessage(String result, int reason) {
        send(newMessage("music-setsoundpath-rsp", result, reason));
    }

    public void makeGetSoundPathResponseMessage(String result, int reason, String soundPath) {
        JSONObject message = newMessage("music-getsoundpath-rsp", result, reason);
        put(message, "soundPath", soundPath);
        send(message);
    }

    /** playOnPhone: the media app did not answer; the user starts it on the phone first. */
    public void makeRemoteInitExecResponseMessage(String result, int reason, boolean playOnPhone) {
        JSONObject message = newMessage("music-remoteinitexec-rsp", result, reason);
        put(message, "playOnPhone", playOnPhone);
        send(message);
    }

    public void makeCheckingInstallationResponseMessage(String installed, int reason) {
        JSONObject message = newMessage("music-checkinginstallation-rsp", "success", reason);
        put(message, "value", installed);
        send(message);
    }

    /** appList: package name to app name. */
    public void makeAppListResponseMessage(String result, int reason, Map<String, String> appList) {
        JSONObject message = newMessage("music-applist-rsp", result, reason);
        JSONArray apps = new JSONArray();
        if (appList != null) {
            for (Map.Entry<String, String> app : appList.entrySet()) {
                JSONObject json = new JSONObject();
                put(json, "appId", app.getKey());
                put(json, "appName", app.getValue());
                apps.put(json);
            }
        }
        put(message, "appList", apps);
        send(message);
    }

    private JSONObject newMessage(String messageID, String result, int reason) {
        JSONObject message = new JSONObject();
        put(message, "msgId", messageID);
        put(message, "result", result);
        put(message, "reason", reason);
        return message;
    }

    private void put(JSONObject json, String name, Object value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            Log.e(TAG, "put(" + name + "): " + e.getMessage());
        }
    }

    private void send(JSONObject message) {
        if (mListener != null) {
            mListener.onMadeSendingSAPMessage(message);
        }
    }
}
