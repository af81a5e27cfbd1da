package com.samsung.accessory.goproviders.sacallhandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The call handler's JSON messages with the watch. Each starts with its "identifier", the kind
 * the watch tells them apart by (and the sender's queue matches on: "voicemail_request...",
 * "missed_call_...", "identifier_call_state_change").
 */
class SACallHandlerCallModelImpl {

    private static JSONObject message(String identifier) throws JSONException {
        return new JSONObject().put("identifier", identifier);
    }

    /** A command with one value, both ways: the phone's states and the watch's requests. */
    static class GeneralCommandJson {
        static final String IDENTIFIER = "general_command";
        private String mCommand;
        private String mExtra;

        void setCommand(String command) {
            mCommand = command;
        }

        void setExtra(String extra) {
            mExtra = extra;
        }

        JSONObject toJSON() throws JSONException {
            return message(IDENTIFIER).put("command", mCommand).put("extra", mExtra);
        }
    }

    /** state: RINGING, OFFHOOK or IDLE; number: the other party, when known. */
    static class CallStateJson {
        private final String mState;
        private final String mNumber;

        CallStateJson(String state, String number) {
            mState = state;
            mNumber = number;
        }

        JSONObject toJSON() throws JSONException {
            return message("identifier_call_state_change").put("state", mState).put("number", mNumber);
        }
    }

    static class MissedCallJson {
        private List<String> mList;
        private List<String> mNameList;
        private List<Long> mTimeList;
        private List<Long> mIDList;
        private long mTime;
        private boolean mBlock;

        void setList(List<String> list) {
            mList = list;
        }

        void setNameList(List<String> nameList) {
            mNameList = nameList;
        }

        void setTimeList(List<Long> timeList) {
            mTimeList = timeList;
        }

        void setIDList(List<Long> idList) {
            mIDList = idList;
        }

        void setTime(long time) {
            mTime = time;
        }

        void setBlock(boolean block) {
            mBlock = block;
        }

        JSONObject toJSON() throws JSONException {
            return message("missed_call_information").put("time", mTime).put("block", mBlock)
                    .put("numbers", array(mList)).put("names", array(mNameList))
                    .put("times", array(mTimeList)).put("ids", array(mIDList));
        }

        private static JSONArray array(List<?> list) {
            JSONArray array = new JSONArray();
            if (list != null) {
                for (Object item : list) {
                    array.put(item == null ? JSONObject.NULL : item);
                }
            }
            return array;
        }
    }

    static class VoiceMailJson {
        private String mNumber;
        private int mCount;
        private long mTime;

        void setNumber(String number) {
            mNumber = number;
        }

        void setCount(int count) {
            mCount = count;
        }

        void setTime(long time) {
            mTime = time;
        }

        JSONObject toJSON() throws JSONException {
            return message("voicemail_request").put("number", mNumber).put("count", mCount).put("time", mTime);
        }
    }

    static class RttStateJson {
        private final boolean mStarted;

        RttStateJson(boolean started) {
            mStarted = started;
        }

        JSONObject toJSON() throws JSONException {
            return message("rtt_state").put("started", mStarted);
        }
    }

    /** The app whose calling service carries the call, with its icon in Base64. */
    static class CallConnectionServiceJSon {
        private final String mPackageName;
        private final String mLabel;
        private final String mIcon;
        private final int mWidth;
        private final int mHeight;

        CallConnectionServiceJSon(String packageName, String label, String icon, int width, int height) {
            mPackageName = packageName;
            mLabel = label;
            mIcon = icon;
            mWidth = width;
            mHeight = height;
        }

        JSONObject toJSON() throws JSONException {
            return message("call_connection_service").put("packageName", mPackageName).put("label", mLabel)
                    .put("icon", mIcon).put("width", mWidth).put("height", mHeight);
        }
    }

    static class ContactNameJson {
        private String mNumber;
        private String mContactName;

        void setNumber(String number) {
            mNumber = number;
        }

        void setContactName(String contactName) {
            mContactName = contactName;
        }

        JSONObject toJSON() throws JSONException {
            return message("contact_name").put("number", mNumber).put("name", mContactName);
        }
    }

    static class ImageStructureJson {
        private final String mNumber;
        private final int mWidth;
        private final int mHeight;
        private final String mData;
        private final boolean mExists;

        ImageStructureJson(String number, int width, int height, String data, boolean exists) {
            mNumber = number;
            mWidth = width;
            mHeight = height;
            mData = data;
            mExists = exists;
        }

        JSONObject toJSON() throws JSONException {
            return message("caller_image").put("number", mNumber).put("width", mWidth).put("height", mHeight)
                    .put("data", mData).put("exists", mExists);
        }
    }

    static class SmartCallItemJson {
        private String mName;
        private String mNumber;

        void setName(String name) {
            mName = name;
        }

        void setNumber(String number) {
            mNumber = number;
        }

        JSONObject toJSON() throws JSONException {
            return message("smart_call_item").put("name", mName).put("number", mNumber);
        }
    }

    /** The network's caller names of the incoming, the active and the held call. */
    static class CnapJson {
        private String mIncomingName;
        private String mActiveName;
        private String mBackgroundName;

        void setIncomingName(String name) {
            mIncomingName = name;
        }

        void setActiveName(String name) {
            mActiveName = name;
        }

        void setBackgroundName(String name) {
            mBackgroundName = name;
        }

        JSONObject toJSON() throws JSONException {
            return message("cnap").put("incoming", mIncomingName).put("active", mActiveName).put("held", mBackgroundName);
        }
    }
}
