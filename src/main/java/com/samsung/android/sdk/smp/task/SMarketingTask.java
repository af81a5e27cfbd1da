/*
 * Runs a marketing task tied to one message id, the mid. Its task id is the action's base id plus
 * the last three digits of the message's stored display id. Each message therefore gets its own
 * slot inside the action's 1000-wide id range. The mid is also written into the serialized bundle,
 * so that STask.fromBundle can rebuild an SMarketingTask from it.
 */
package com.samsung.android.sdk.smp.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.database.DBHandler;

public class SMarketingTask extends STask {

    protected static final String EXTRA_MID = "EXTRA_MID";
    private final String mMid;

    public SMarketingTask(MarketingAction action, Bundle data, String mid) {
        super(action, data);
        mMid = mid;
    }

    /**
     * The range is half-open, from BASIC up to but not including CLEAR: 9_001_042 is basic, while
     * 9_002_000 is not.
     */
    public static boolean isBasicMarketingTask(int taskId) {
        return MarketingAction.BASIC.id() <= taskId && taskId < MarketingAction.CLEAR.id();
    }

    public String getMid() {
        return mMid;
    }

    @Override
    public String toString() {
        Bundle data = getData();
        String marketingSubAction = null;
        if (data != null) {
            marketingSubAction = data.getString("marketing_sub_action");
        }
        if (TextUtils.isEmpty(marketingSubAction)) {
            return super.toString() + "-" + mMid;
        } else {
            return super.toString() + ":" + marketingSubAction + "-" + mMid;
        }
    }

    @Override
    public int getTaskId(Context context) {
        if (getAction() != null) {
            DBHandler handler = DBHandler.open(context);
            if (handler != null) {
                // For example, display id 12345 with action CLEAR gives 9_002_000 + 345 =
                // 9_002_345. Display ids that share their last three digits map to the same task
                // id. A result of -1 falls through to DEFAULT_TASKID, and so does a failed DB open
                // or a null action.
                int displayId = handler.getMarketingDisplayId(mMid);
                handler.close();
                if (displayId != -1) {
                    return getAction().id() + displayId % 1000;
                }
            }
        }
        return STask.DEFAULT_TASKID;
    }

    @Override
    protected Bundle toBundle(Context context) {
        Bundle bundle = super.toBundle(context);
        // STask.fromBundle reads this value under the literal key "EXTRA_MID", so the key and the
        // literal must stay equal.
        if (mMid != null) {
            bundle.putString(EXTRA_MID, mMid);
        }
        return bundle;
    }
}
