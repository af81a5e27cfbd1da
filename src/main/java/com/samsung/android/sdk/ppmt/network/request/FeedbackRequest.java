/*
 * Builds the JSON body that sends one Feedback record to a path keyed by the message id.
 * getJsonRequestBody checks its inputs, then fills an "info" object from the feedback, the device
 * time zone and an optional target id. It then has the parent add the shared "ids" block. The body
 * is not gzipped.
 */
package com.samsung.android.sdk.ppmt.network.request;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.exception.PpmtInternalException;
import com.samsung.android.sdk.ppmt.feedback.Feedback;

import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackRequest extends NetworkJSonRequest {
    private final String TAG = FeedbackRequest.class.getSimpleName();

    private final String KEY_INFO = "info";
    private final String KEY_FBID = "fbid";
    private final String KEY_FV = "fv";
    private final String KEY_DTS = "dts";
    private final String KEY_TIMEZONE = "tz";
    private final String KEY_TARGETID = "targetid";
    private final String KEY_PLATFORM = "platform";

    private final String ANDROID_PLATFORM = "android";

    private String mMid;
    private String mTargetid;
    private Feedback mFeedback;
    
    public FeedbackRequest(Context context, String mid, String targetid, Feedback feedback) {
        super(context);
        mMid = mid;
        mTargetid = targetid;
        mFeedback = feedback;
    }
    
    @Override
    public String getServerUrl() {
        return getDomain() + "/v2/app/feedback/" + mMid;
    }
    
    @Override
    public boolean isGzipEnabled() {
        return false;
    }

    @Override
    public JSONObject getJsonRequestBody() throws PpmtInternalException.InvalidDataException {
        // Both values are required: an empty or null mid, or a null feedback, is logged and stops
        // with InvalidDataException instead of sending a partial body.
        if (TextUtils.isEmpty(mMid) || mFeedback == null) {
            Slog.e(TAG, "[" + mMid + "] fail to create network request. mid/feedback null");
            throw new PpmtInternalException.InvalidDataException();
        }

        try {
            JSONObject jo_info = new JSONObject();
            jo_info.put(KEY_FBID, mFeedback.getFbids());
            // fv is left out when the array is null, empty or holds only empty strings; e.g. ["",
            // ""] drops the key while ["", "a"] keeps it.
            if (!isFvEmpty(mFeedback.getFvs())){
                jo_info.put(KEY_FV, mFeedback.getFvs());
            }
            jo_info.put(KEY_DTS, mFeedback.getDts());
            // Uses the device's default zone id at the time the body is built.
            jo_info.put(KEY_TIMEZONE, TimeZone.getDefault().getID());
            if (!TextUtils.isEmpty(mTargetid)) {
                jo_info.put(KEY_TARGETID, mTargetid);
            }
            jo_info.put(KEY_PLATFORM, ANDROID_PLATFORM);

            JSONObject jo_body = new JSONObject();
            jo_body.put(KEY_INFO, jo_info);
            // Adds "ids" (and "test" in test mode) at the top level; missing stored ids throw
            // InvalidDataException, which the catch below does not intercept.
            appendIdsBody(jo_body);
            return jo_body;

        } catch (JSONException e) {
            Slog.e(TAG, "[" + mMid + "] fail to create network request. " + e.toString());
            throw new PpmtInternalException.InvalidDataException();
        }
    }

    /**
     * Returns false at the first element that is not the empty string. Returns true for null,
     * empty or all-empty arrays, and also when reading an element throws, after printing the stack
     * trace.
     */
    private static boolean isFvEmpty(JSONArray fvList){
        if (fvList != null) {
            try {
                for (int i = 0; i < fvList.length(); i++) {
                    if (!"".equals(fvList.get(i))) {
                        return false;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }
}
