/*
 * Reads the messaging-style data that Android keeps in a notification's extras bundle and rebuilds
 * it as plain objects. extractMessagingStyleFromNotification checks for the self display name key
 * and then calls restoreFromCompatExtras. That method reads the display name, the conversation
 * title and the current and historic message arrays. Each array goes through
 * getMessagesFromBundleArray, which keeps at most the last ten entries and turns each Bundle into
 * a UtilMessage through getMessageFromBundle. Getters hand out copies of the message lists, and
 * UtilMessage can render its sender, timestamp and text as JSON.
 */
package com.samsung.accessory.goproviders.sanotificationservice.util;

import android.app.Notification;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.core.app.NotificationCompat;

import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UtilMessagingStyle extends NotificationCompat.Style {
    private static final String TAG = "UtilMessagingStyle";
    private static final String EXTRA_SELF_DISPLAY_NAME = "android.selfDisplayName";
    private static final String EXTRA_CONVERSATION_TITLE = "android.conversationTitle";
    private static final String EXTRA_MESSAGES = "android.messages";
    private static final String EXTRA_HISTORIC_MESSAGES = "android.messages.historic";

    /**
     * Applied separately to each message array in getMessagesFromBundleArray; entries before the
     * last ten are dropped.
     */
    private static final int MAX_NUMBER_OF_MESSAGES = 10;
    private CharSequence mUserDisplayName;
    private CharSequence mConversationTitle;
    /**
     * Can be replaced by null when the extras hold an empty array, because
     * getMessagesFromBundleArray returns null for length zero.
     */
    private List<UtilMessage> mMessages = new ArrayList<>();
    private List<UtilMessage> mHistoricMessages = new ArrayList<UtilMessage>();

    public CharSequence getUserDisplayName() {
        return mUserDisplayName;
    }

    public CharSequence getConversationTitle() {
        return mConversationTitle;
    }

    /**
     * Gives callers a new ArrayList, so changing it does not touch this style's lists. A null
     * source yields an empty list, which covers the null that restoreFromCompatExtras can store.
     */
    private List<UtilMessage> CopyList(final List<UtilMessage> utilMessages){
        final List<UtilMessage> listCopy = new ArrayList<UtilMessage>();
        if(utilMessages != null){
            listCopy.addAll(utilMessages);
        }
        return listCopy;
    }

    public List<UtilMessage> getMessages() {
        return CopyList(mMessages);
    }

    public List<UtilMessage> getHistoricMessages(){
        return CopyList(mHistoricMessages);
    }

    /**
     * Does not use this instance's state; it delegates to the static extractor, so the result is a
     * separate object or null.
     */
    public UtilMessagingStyle getMessagingStyleDetails(Notification notification){
        NSLog.FUNC_START_NO_DUMP(TAG, "getMessagingStyleDetails");
        return extractMessagingStyleFromNotification(notification);
    }

    /**
     * Returns null when the extras lack android.selfDisplayName or when reading them throws
     * ClassCastException; otherwise returns a newly restored style.
     */
    public static UtilMessagingStyle extractMessagingStyleFromNotification(Notification notification) {
        NSLog.FUNC_START_NO_DUMP(TAG, "extractMessagingStyleFromNotification");
        Bundle extras = NotificationCompat.getExtras(notification);
        UtilMessagingStyle messagingStyle = null;
                // The presence of the self display name key is the only test used to decide that
                // the notification carries messaging style.
                if(!extras.containsKey(EXTRA_SELF_DISPLAY_NAME)) {
            NSLog.d(TAG, "does not contain key, so ignore it");
        } else {
            try {
                NSLog.d(TAG, "messaging style noti");
                // Malformed extras raise a ClassCastException; such a notification
                // is treated as having no messaging style.
                UtilMessagingStyle restoredStyle = new UtilMessagingStyle();
                restoredStyle.restoreFromCompatExtras(extras);
                messagingStyle = restoredStyle;
                return messagingStyle;
            } catch (ClassCastException e) {
                //Ignore the ClassCastException
            }
        }
        return messagingStyle;
    }

    @Override
    protected void restoreFromCompatExtras(Bundle extras) {
        // Clearing first means a bundle without android.messages leaves an empty list rather than
        // messages from an earlier restore.
        mMessages.clear();
        mUserDisplayName = extras.getString(EXTRA_SELF_DISPLAY_NAME);
        mConversationTitle = extras.getString(EXTRA_CONVERSATION_TITLE);
        final Parcelable[] messages = extras.getParcelableArray(EXTRA_MESSAGES);
        if (messages != null) {
            mMessages = UtilMessage.getMessagesFromBundleArray(messages);
        }
        final Parcelable[] messagesHistoric = extras.getParcelableArray(EXTRA_HISTORIC_MESSAGES);
        if (messagesHistoric != null && messagesHistoric instanceof Parcelable[]) {
            mHistoricMessages = UtilMessage.getMessagesFromBundleArray(messagesHistoric);
        }
    }

    /**
     * Sets the user name to be displayed for all messages sent by the user.
     *
     * @param userDisplayName the name to be displayed the messages of the user
     */
    public void setUserDisplayName(CharSequence userDisplayName) {
        mUserDisplayName = userDisplayName;
    }

    /**
     * Set the title to be displayed in the conversation
     *
     * @param conversationTitle the title to be displayed for the conversation
     */
    public void setConversationTitle(CharSequence conversationTitle) {
        mConversationTitle = conversationTitle;
    }

    /**
     * Copies the given elements into the existing list instead of keeping the caller's list; null
     * leaves the list empty.
     */
    public void setMessages(List<UtilMessage> messages) {
        mMessages.clear();
        if (messages != null) {
            mMessages.addAll(messages);
        }
    }

    /**
     * Text, timestamp and sender are fixed at construction; the MIME type and URI are optional and
     * are set afterwards through setData.
     */
    public static final class UtilMessage {

        private static final String KEY_TEXT = "text";
        private static final String KEY_TIMESTAMP = "time";
        private static final String KEY_DATA_MIME_TYPE = "type";
        private static final String KEY_DATA_URI = "uri";
        private static final String KEY_SENDER = "sender";

        private final CharSequence mText;
        private final long mTimestamp;
        private final CharSequence mSender;
        private String mDataMimeType;
        private Uri mDataUri;

        public UtilMessage(CharSequence text, long timestamp, CharSequence sender) {
            mText = text;
            mTimestamp = timestamp;
            mSender = sender;
        }

        /**
         * Returns this so the call can be chained right after construction.
         */
        public UtilMessage setData(String dataMimeType, Uri dataUri) {
            mDataMimeType = dataMimeType;
            mDataUri = dataUri;
            return this;
        }

        /**
         * Only the keys mSender, mTimestamp and mText are written; the MIME type and URI are left
         * out. On JSONException the error is logged and the object is returned with whatever was
         * put before the failure.
         */
        public JSONObject getJSONObject(){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("mSender", mSender);
                jsonObject.put("mTimestamp", mTimestamp);
                jsonObject.put("mText", mText);
            } catch (JSONException e) {
                NSLog.d(TAG, "JSONException: "+e.getMessage());
            }
            return jsonObject;
        }

        public CharSequence getText() {
            return mText;
        }

        public long getTimestamp() {
            return mTimestamp;
        }

        public CharSequence getSender() {
            return mSender;
        }

        public String getDataMimeType() {
            return mDataMimeType;
        }

        public Uri getDataUri() {
            return mDataUri;
        }

        //From The Array of messages, it only take the last "MAX_NUMBER_OF_MESSAGES"
        // and ignore the rest of it.
        static List<UtilMessage> getMessagesFromBundleArray(Parcelable[] bundles) {
            List<UtilMessage> messages = null;
            int numMessages = bundles.length;
            if(numMessages <= 0) {
                return null;
            } else if(numMessages > MAX_NUMBER_OF_MESSAGES) {
                NSLog.d(TAG, "Number of messages more than "+MAX_NUMBER_OF_MESSAGES+", Number of messages is "+bundles.length);
                numMessages = MAX_NUMBER_OF_MESSAGES;
            }
            messages = new ArrayList<>(numMessages);
            for (int i = 0; i < numMessages; i++) {
                Parcelable parcelable = null;
                if (bundles[i] instanceof Bundle) {
                    // The offset (bundles.length - numMessages) is zero when no trimming took
                    // place, so the whole array is read from the start.
                    parcelable = (Bundle)bundles[(bundles.length - numMessages) + i];
                    UtilMessage message = getMessageFromBundle((Bundle) parcelable);
                    if (message != null) {
                        messages.add(message);
                    }
                }

            }
            return messages;
        }

        /**
         * Both the text and time keys are required, or null is returned. The sender may be missing
         * and then stays null. A ClassCastException while reading also gives null.
         */
        static UtilMessage getMessageFromBundle(Bundle bundle) {
            NSLog.d(TAG, "getMessageFromBundle");
            try {
                if (!bundle.containsKey(KEY_TEXT) || !bundle.containsKey(KEY_TIMESTAMP)) {
                    return null;
                }
                long temp = bundle.getLong(KEY_TIMESTAMP);
                // 16-digit timestamps are in microseconds; convert them to milliseconds
                if(Long.toString(temp).length() == 16) {
                    // For example, 1234567890123456 (16 digits) becomes 1234567890123; a 13-digit
                    // value passes through unchanged.
                    temp /= 1000;
                    NSLog.d(TAG, "timestamp :: "+temp);
                }
                final UtilMessage message = new UtilMessage(
                        bundle.getCharSequence(KEY_TEXT),
                        temp,
                        bundle.getCharSequence(KEY_SENDER));

                // Data is attached only when both the type and uri keys are present; one without
                // the other is ignored.
                if (bundle.containsKey(KEY_DATA_MIME_TYPE) &&
                        bundle.containsKey(KEY_DATA_URI)) {
                    message.setData(bundle.getString(KEY_DATA_MIME_TYPE),
                            (Uri) bundle.getParcelable(KEY_DATA_URI));
                }
                return message;
            } catch (ClassCastException e) {
                return null;
            }
        }
    }
}
