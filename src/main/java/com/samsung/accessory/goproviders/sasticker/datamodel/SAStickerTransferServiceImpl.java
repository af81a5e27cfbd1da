/*
 * Defines the JSON messages exchanged during a sticker transfer. Each nested class extends
 * FileTransferMessage, which carries an optional transaction id, and implements JsonSerializable.
 * toJSON writes msgId, adds "tID" only when a transaction id has been set, then adds the message's
 * own fields. Every fromJSON shown reads msgId and its fields as required keys but treats tID as
 * optional. Messages that carry lists turn each image or Rect into a JSON object through a small
 * inner helper class and collect the results in a "list" array.
 */
package com.samsung.accessory.goproviders.sasticker.datamodel;

import static com.samsung.accessory.goproviders.sasticker.datamodel.SAAREmojiJSONModel.MSG_ID;
import static com.samsung.accessory.goproviders.sasticker.datamodel.SAAREmojiJSONModel.SA_STICKER_SEND_FACE_DATA;
import static com.samsung.accessory.goproviders.sasticker.datamodel.SAAREmojiJSONModel.SA_STICKER_SEND_START_REQ;

import android.graphics.Rect;
import android.util.Log;

import com.samsung.accessory.goproviders.sasticker.data.SAAREmojiLocalImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAStickerTransferServiceImpl {

    private static final String TAG = SAStickerTransferServiceImpl.class.getSimpleName();

    /**
     * Holds the transaction id shared by every message. -1 means unset, and in that case each
     * toJSON leaves out the tID key.
     */
    public static abstract class FileTransferMessage {
        public static final int TRANSACTION_ID_UNKNOWN = -1;
        public static final String FLD_TRANSACTION_ID = "tID";

        /**
         * fromJSON leaves this untouched when tID is missing or not an int, so a value set earlier
         * survives parsing.
         */
        int mTransactionId = TRANSACTION_ID_UNKNOWN;

        public void setTransactionId(int transactionId) {
            mTransactionId = transactionId;
        }

        public int getTransactionId() {
            return mTransactionId;
        }
    }

    /**
     * The no-arg constructor keeps the default id SA_STICKER_SEND_START_REQ and a null image list,
     * so toJSON on such an instance needs a prior fromJSON.
     */
    public static final class ArTransferStartMsg extends FileTransferMessage
            implements SAAREmojiJSONModel.JsonSerializable {
        public static final String IMAGE_NAME = "fileName";
        public static final String IMAGE_SIZE = "size";
        public static final String LIST = "list";
        public static final String MODE = "mode";

        String mMessageId = SA_STICKER_SEND_START_REQ;

        protected String mMode;

        private List<SAAREmojiLocalImage> mImages;

        public ArTransferStartMsg() {
        }

        /**
         * Copies the caller's list into a new ArrayList, so later edits to that list do not change
         * the message; a null list gives an empty one.
         */
        public ArTransferStartMsg(String messageId,
                                  String mode,
                                  List<SAAREmojiLocalImage> imageList) {
            mMessageId = messageId;
            mMode = mode;
            mImages = new ArrayList<SAAREmojiLocalImage>();
            if (imageList != null) {
                mImages.addAll(imageList);

            }
        }

        /**
         * Example: mode "a", no transaction id and one image titled "x.png" of size 10 gives
         * {"msgId":"sticker-send-start-req","mode":"a","list":[{"size":10,"fileName":"x.png"}]}. A
         * null mode is dropped, because JSONObject.put with a null value removes the key.
         */
        public Object toJSON() throws org.json.JSONException {
            JSONObject json = new JSONObject();

            json.put(MSG_ID, mMessageId);
            json.put(MODE, mMode);
            if (mTransactionId != TRANSACTION_ID_UNKNOWN) {
                json.put(FLD_TRANSACTION_ID, mTransactionId);
            }

            JSONArray arrayData = new JSONArray();

            // This JSONImage only acts as a factory: makeJSON returns a fresh copy for each item,
            // and toJSON is called on that copy.
            JSONImage image = new JSONImage();
            for (SAAREmojiLocalImage item: mImages) {
                JSONObject jsonObject = image.makeJSON(item).toJSON();
                arrayData.put(jsonObject);
            }
            json.put(LIST, arrayData);
            return json;
        }

        /**
         * msgId, mode and list are required, and a missing one throws JSONException. Earlier
         * images are discarded, and each entry becomes a JSONImage holding only a title and a
         * size.
         */
        public void fromJSON(Object obj) throws org.json.JSONException {
            JSONObject json = (JSONObject) obj;
            mMessageId = json.getString(MSG_ID);
            mMode = json.getString(MODE);
            try {
                mTransactionId = json.getInt(FLD_TRANSACTION_ID);
            } catch (Exception ignored) {
            }

            JSONArray arrayData = json.getJSONArray(LIST);
            mImages = new ArrayList<>();
            Log.i(TAG, "AutoSyncListMsg fromJSON - list size : " + arrayData.length());
            for (int i = 0; i < arrayData.length(); i++) {
                JSONImage image = new JSONImage();
                image.fromJSON(arrayData.getJSONObject(i));
                mImages.add(image);
            }
        }

        /**
         * An inner, non-static class, so every instance needs an enclosing ArTransferStartMsg;
         * that is why instances are created only inside its methods. Its fields map to the keys
         * "fileName" and "size".
         */
        public class JSONImage extends SAAREmojiLocalImage {

            public void fromJSON(JSONObject obj) throws org.json.JSONException {
                this.title = obj.getString(IMAGE_NAME);
                this.size = obj.getLong(IMAGE_SIZE);
            }

            public org.json.JSONObject toJSON() throws org.json.JSONException {
                org.json.JSONObject obj = new org.json.JSONObject();
                obj.put(IMAGE_SIZE, this.size);
                obj.put(IMAGE_NAME, this.title);
                return obj;
            }

            /**
             * Ignores this instance's own fields and copies only title and size from the item; any
             * other data in the item is not carried into the JSON.
             */
            public JSONImage makeJSON(SAAREmojiLocalImage item) {
                JSONImage localFile = new JSONImage();

                localFile.title = item.title;
                localFile.size = item.size;

                return localFile;
            }
        }

        /**
         * Returns the message's own list, not a copy, so changes made by the caller show up in
         * later toJSON output.
         */
        public List<SAAREmojiLocalImage> getImages() {
            return mImages;
        }
    }

    /**
     * Carries a message id and a mode. With the one-arg constructor the mode stays "", and toJSON
     * still writes it as an empty string.
     */
    public static final class ArTransferSyncRequestMsg extends FileTransferMessage
            implements SAAREmojiJSONModel.JsonSerializable {

        public static final String MODE = "mode";

        String mMessageId;

        String mMode = "";


        public ArTransferSyncRequestMsg(String msgId) {
            mMessageId = msgId;
        }

        public ArTransferSyncRequestMsg(String msgId, String mode) {
            mMessageId = msgId;
            mMode = mode;
        }

        @Override
        public Object toJSON() throws JSONException {

            JSONObject json = new JSONObject();

            json.put(MSG_ID, mMessageId);
            if (mTransactionId != TRANSACTION_ID_UNKNOWN) {
                json.put(FLD_TRANSACTION_ID, mTransactionId);
            }

            json.put(MODE, mMode);

            return json;
        }

        /**
         * Both msgId and mode must be present; only tID may be absent.
         */
        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject json = (JSONObject) obj;

            mMessageId = json.getString(MSG_ID);
            try {
                mTransactionId = json.getInt(FLD_TRANSACTION_ID);
            } catch (Exception ignored) {
            }

            mMode = json.getString(MODE);
        }
    }

    /**
     * Response that carries a result string plus reason and resultCode ints. The one-arg
     * constructor leaves them as "", 0 and 0, which toJSON still writes.
     */
    public static final class ArTransferSyncStartRspMsg extends FileTransferMessage
            implements SAAREmojiJSONModel.JsonSerializable {

        public static final String RESULT = "result";
        public static final String REASON = "reason";
        public static final String RESULT_CODE = "resultCode";

        String mMessageId;

        String mResult = "";
        int mReason;
        int mResultCode;

        public ArTransferSyncStartRspMsg(String msgId) {
            mMessageId = msgId;
        }

        public ArTransferSyncStartRspMsg(String msgId, String result, int reason, int resultCode) {
            mMessageId = msgId;
            mReason = reason;
            mResult = result;
            mResultCode = resultCode;
        }

        @Override
        public Object toJSON() throws JSONException {

            JSONObject json = new JSONObject();

            json.put(MSG_ID, mMessageId);
            if (mTransactionId != TRANSACTION_ID_UNKNOWN) {
                json.put(FLD_TRANSACTION_ID, mTransactionId);
            }

            json.put(RESULT, mResult);
            json.put(REASON, mReason);
            json.put(RESULT_CODE, mResultCode);

            return json;
        }

        /**
         * When reading, result, reason and resultCode are all required; a missing key or a
         * non-numeric reason or resultCode throws JSONException.
         */
        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject json = (JSONObject) obj;

            mMessageId = json.getString(MSG_ID);
            try {
                mTransactionId = json.getInt(FLD_TRANSACTION_ID);
            } catch (Exception ignored) {
            }

            mResult = json.getString(RESULT);
            mReason = json.getInt(REASON);
            mResultCode = json.getInt(RESULT_CODE);
        }
    }

    /**
     * Reports two feature values as strings under "arEmoji" and "bitmoji", each defaulting to ""
     * when only the id is given.
     */
    public static final class ArTransferSyncFeatureRspMsg extends FileTransferMessage
            implements SAAREmojiJSONModel.JsonSerializable {

        public static final String AREMOJI = "arEmoji";
        public static final String BITMOJI = "bitmoji";

        String mMessageId;

        String mArEmoji = "";
        String mBitmoji = "";

        public ArTransferSyncFeatureRspMsg(String msgId) {
            mMessageId = msgId;
        }

        public ArTransferSyncFeatureRspMsg(String msgId, String arEmoji, String bitmoji) {
            mMessageId = msgId;
            mArEmoji = arEmoji;
            mBitmoji = bitmoji;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();

            json.put(MSG_ID, mMessageId);
            if (mTransactionId != TRANSACTION_ID_UNKNOWN) {
                json.put(FLD_TRANSACTION_ID, mTransactionId);
            }

            json.put(AREMOJI, mArEmoji);
            json.put(BITMOJI, mBitmoji);

            return json;
        }

        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject json = (JSONObject) obj;

            mMessageId = json.getString(MSG_ID);
            try {
                mTransactionId = json.getInt(FLD_TRANSACTION_ID);
            } catch (Exception ignored) {
            }

            // Both feature keys are required when reading.
            mArEmoji = json.getString(AREMOJI);
            mBitmoji = json.getString(BITMOJI);
        }
    }


    /**
     * Outgoing face data: a file name, the face rectangles found in it, and type, packageName and
     * category strings. The message id is fixed to SA_STICKER_SEND_FACE_DATA and has no setter.
     */
    public static final class ArFaceListMsg extends FileTransferMessage
            implements SAAREmojiJSONModel.JsonSerializable {

        public static final String IMAGE_NAME = "fileName";
        public static final String LIST = "list";
        public static final String POS_LEFT = "pos_left";
        public static final String POS_TOP = "pos_top";
        public static final String POS_RIGHT = "pos_right";
        public static final String POS_BOTTOM = "pos_bottom";
        public static final String TYPE = "type";
        public static final String PACKAGE_NAME = "packageName";
        public static final String CATEGORY = "category";

        private List<Rect> mFaceList;
        private String mFileName;
        private String mType = "";
        private String mPackageName = "";
        private String mCategory = "";
        private String mMessageId = SA_STICKER_SEND_FACE_DATA;

        /**
         * Copies the rectangles into a new list, and a null list becomes empty. The Rect objects
         * themselves are shared, so changing one before toJSON changes the output.
         */
        public ArFaceListMsg(String fileName, List<Rect> faceList, String type, String packageName, String category) {
            mFileName = fileName;
            mFaceList = new ArrayList<Rect>();
            if (faceList != null) {
                mFaceList.addAll(faceList);
            }
            mType = type;
            mPackageName = packageName;
            mCategory = category;
        }

        /**
         * Example: fileName "f.jpg" with a single Rect(1,2,3,4) gives
         * "list":[{"pos_left":1,"pos_top":2,"pos_right":3,"pos_bottom":4}], followed by the type,
         * packageName and category keys.
         */
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, mMessageId);
            if (mTransactionId != TRANSACTION_ID_UNKNOWN) {
                json.put(FLD_TRANSACTION_ID, mTransactionId);
            }
            json.put(IMAGE_NAME, mFileName);

            JSONArray arrayData = new JSONArray();

            JSONRect rect = new JSONRect();
            for (Rect item: mFaceList) {
                JSONObject JSONObject = rect.makeJSON(item).toJSON();
                arrayData.put(JSONObject);
            }
            json.put(LIST, arrayData);
            json.put(TYPE, mType);
            json.put(PACKAGE_NAME, mPackageName);
            json.put(CATEGORY, mCategory);
            return json;
        }

        @Override
        public void fromJSON(Object obj) throws JSONException {
        }

        /**
         * Copies a Rect's four edges as they are, with no width or height worked out. makeJSON
         * returns a new instance and leaves this one unchanged.
         */
        public class JSONRect {
            int left = 0;
            int top = 0;
            int right = 0;
            int bottom = 0;

            public JSONObject toJSON() throws JSONException {
                JSONObject obj = new JSONObject();
                obj.put(POS_LEFT, this.left);
                obj.put(POS_TOP, this.top);
                obj.put(POS_RIGHT, this.right);
                obj.put(POS_BOTTOM, this.bottom);
                return obj;
            }

            public JSONRect makeJSON(Rect rectItem) {
                JSONRect data = new JSONRect();
                data.left = rectItem.left;
                data.top = rectItem.top;
                data.right = rectItem.right;
                data.bottom = rectItem.bottom;
                return data;
            }
        }
    }

    /**
     * Stop or cancel message that carries a mode, a reason string and a count. With the one-arg
     * constructor these stay "", "" and 0.
     */
    public static final class ArTransferStopCancelMsg extends FileTransferMessage
            implements SAAREmojiJSONModel.JsonSerializable {
        public static final String REASON = "reason";
        public static final String COUNT = "count";
        public static final String MODE = "mode";

        String mMode = "";
        String mMessageId;
        String mReason = "";
        int mCount;

        public ArTransferStopCancelMsg(String messageId) {
            mMessageId = messageId;
        }

        public ArTransferStopCancelMsg(String messageId, String mode, String reason, int count) {
            mMessageId = messageId;
            mReason = reason;
            mCount = count;
            mMode = mode;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();

            json.put(MSG_ID, mMessageId);
            if (mTransactionId != TRANSACTION_ID_UNKNOWN) {
                json.put(FLD_TRANSACTION_ID, mTransactionId);
            }
            json.put(MODE, mMode);
            json.put(REASON, mReason);
            json.put(COUNT, mCount);
            return json;
        }

        /**
         * mode, reason and count are required; count must be numeric, or JSONException is thrown.
         */
        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject json = (JSONObject) obj;

            mMessageId = json.getString(MSG_ID);
            try {
                mTransactionId = json.getInt(FLD_TRANSACTION_ID);
            } catch (Exception ignored) {
            }
            mMode = json.getString(MODE);
            mReason = json.getString(REASON);
            mCount = json.getInt(COUNT);
        }

        /**
         * Returns "" unless a constructor or fromJSON has set a reason.
         */
        public String getReason() {
            return mReason;
        }
    }
}
