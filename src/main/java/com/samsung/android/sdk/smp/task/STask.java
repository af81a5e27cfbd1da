/*
 * Pairs an Action with an optional data Bundle, and converts it to and from a Bundle. toBundle
 * stores only the task id and the data. fromBundle recovers the action from that id: ids below
 * BASIC, other than DEFAULT_TASKID, are looked up as common actions, and every other id is looked
 * up as a marketing action. The task id also serves as the job id and as the alarm URI suffix in
 * STaskDispatcher.
 */
package com.samsung.android.sdk.smp.task;

import android.content.Context;
import android.os.Bundle;

import java.util.EnumSet;

public class STask {

    /**
     * This is the fallback id when there is no action or no id can be derived; no CommonAction
     * uses 9_000_000.
     */
    protected static final int DEFAULT_TASKID = 9_000_000;
    private static final String EXTRA_TASKID = "EXTRA_TASKID";
    private static final String EXTRA_DATA = "EXTRA_DATA";

    private final Action mAction;
    private final Bundle mData;

    public STask(Action action, Bundle data) {
        mAction = action;
        mData = data;
    }

    public enum CommonAction implements Action {
        UPLOAD_CLIENTS(9_000_002),
        SEND_ACK(9_000_005),
        HANDLE_APP_UPDATE_EVENT(9_000_007),
        HANDLE_INCOMP_MARKETING_REQUESTS(9_000_008),
        SAVE_APP_USAGE(9_000_009),
        INITIALIZE(9_000_010),
        GDPR(9_000_011),
        HANDLE_BOOT_COMPLETED_EVENT(9_000_012),
        DEACTIVATE(9_000_013),
        FCM_SERVICE_COMPLEMENTARY_EVENT(9_000_014),
        UPLOAD_EXTERNAL_FEEDBACK(9_000_015);

        private final int id;

        CommonAction(int id) {
            this.id = id;
        }

        @Override
        public int id() {
            return id;
        }

        /**
         * Matches the id exactly and returns null for an unknown id.
         */
        private static CommonAction getAction(int id) {
            for (CommonAction action : EnumSet.allOf(CommonAction.class)) {
                if (action.id() == id) {
                    return action;
                }
            }
            return null;
        }
    }

    public enum MarketingAction implements Action {
        BASIC(9_001_000),
        CLEAR(9_002_000),
        CUSTOM_FEEDBACK(9_004_000),
        SCREEN_ON(9_005_000),
        CHECK_NOTIFICATION_CLEARED(9_006_000);

        private final int id;

        MarketingAction(int id) {
            this.id = id;
        }

        @Override
        public int id() {
            return id;
        }

        /**
         * Each marketing action owns its base id plus the next 999 ids, so 9_004_345 maps to
         * CUSTOM_FEEDBACK. Ids in gaps, such as 9_003_xxx, return null.
         */
        private static MarketingAction getAction(int id) {
            for (MarketingAction action : EnumSet.allOf(MarketingAction.class)) {
                if (action.id() <= id && id < (action.id() + 1000)) {
                    return action;
                }
            }
            return null;
        }
    }

    public static STask fromBundle(Bundle bundle) {
        int taskId = bundle.getInt(EXTRA_TASKID);
        Bundle data = bundle.getBundle(EXTRA_DATA);

        // DEFAULT_TASKID goes to the marketing branch, where getAction returns null, so the
        // rebuilt task has no action. A bundle without EXTRA_TASKID yields 0, which takes the
        // common branch and also ends with a null action.
        if (taskId != DEFAULT_TASKID && taskId < MarketingAction.BASIC.id()) {
            return new STask(CommonAction.getAction(taskId), data);
        } else {
            // This literal must match SMarketingTask.EXTRA_MID.
            String mid = bundle.getString("EXTRA_MID");
            return new SMarketingTask(MarketingAction.getAction(taskId), data, mid);
        }
    }

    public Bundle getData() {
        return mData;
    }

    @Override
    public String toString() {
        return mAction != null ? mAction.toString() : "";
    }

    public int getTaskId(Context context) {
        return mAction != null ? mAction.id() : DEFAULT_TASKID;
    }

    protected Bundle toBundle(Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TASKID, getTaskId(context));
        if (mData != null) {
            bundle.putBundle(EXTRA_DATA, mData);
        }
        return bundle;
    }

    public Action getAction() {
        return mAction;
    }

    public interface Action {
        int id();
    }
}
