/*
 * Loads the stored feedback record for one message ID from the database into a holder of its state
 * string and three JSON arrays of feedback IDs, values and times, which FeedbackManager uses to
 * decide whether to send and what. getFeedback is the only way to build one. It separates "no
 * record", which returns null, from a failed read, which throws DBException.
 */
package com.samsung.android.sdk.ppmt.feedback;

import android.content.Context;

import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.exception.InternalCardException;
import com.samsung.android.sdk.ppmt.storage.DBHandler;

import org.json.JSONArray;

public class Feedback {
    private static final String TAG = Feedback.class.getSimpleName();

    private JSONArray mFbids;
    private JSONArray mFvs;
    private String mState;
    private JSONArray mDts;

    private Feedback(JSONArray fbids, JSONArray fvs, String state, JSONArray ts) {
        mFbids = fbids;
        mFvs = fvs;
        mState = state;
        mDts = ts;
    }

    public static Feedback getFeedback(Context ctx, String mid) throws InternalCardException.DBException {
        Feedback feedback = null;

        // Null arguments only log and return null; they do not throw.
        if (ctx == null || mid == null) {
            Slog.e(TAG, "[" + mid + "] fail to get feedback. invalid params");
        } else {
            DBHandler dbHandler = DBHandler.open(ctx);
            if (dbHandler == null) {
                Slog.e(TAG, "[" + mid + "] fail to get feedback. dbHandler null.");
                throw new InternalCardException.DBException();
            }

            // A missing record is not an error here: the handler is closed and null is returned.
            if (!dbHandler.isFeedbackExist(mid)) {
                // if there is no data in db
                Slog.d(TAG, "[" + mid + "] There is no data in DB. Maybe card is expired after 7 days");
                dbHandler.close();
            } else {
                String state = dbHandler.getFeedbackState(mid);
                JSONArray fbids = dbHandler.getFeedbackFbids(mid);
                JSONArray fvs = dbHandler.getFeedbackFvs(mid);
                JSONArray ts = dbHandler.getFeedbackTimes(mid);
                // The handler is closed before the null check, so it is released even when a read
                // failed and the exception is about to be thrown.
                dbHandler.close();

                // All four values must be present; a single null read fails the whole load.
                if (fbids == null || fvs == null || state == null || ts == null) {
                    Slog.e(TAG, "[" + mid + "] fail to get feedback. fail to read feedback db");
                    throw new InternalCardException.DBException();
                } else {
                    feedback = new Feedback(fbids, fvs, state, ts);
                }
            }
        }
        return feedback;
    }

    public String getState() {
        return mState;
    }

    public JSONArray getFbids() {
        return mFbids;
    }

    public JSONArray getFvs() {
        return mFvs;
    }

    public JSONArray getDts() {
        return mDts;
    }
}
