/*
 * Sends the watch an unsecured request for its initial data. The request carries the device id and
 * the app's current locale, adjusted by handleUnsupportableLocaleUpdate. The sync flag picks the
 * message type: CONNECTION_FLOW_PREVIOUS asks for the app-info list, and any other value asks for
 * apps info.
 */
package com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.jsoncontroller.commands.JSONCommand;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.HMLog;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import org.json.JSONObject;

public class GetInitialDataRequest extends JSONCommand {

    private static final String TAG = GetInitialDataRequest.class.getSimpleName();

    private static final int CONNECTION_FLOW_NORMAL = 0;
    private static final int CONNECTION_FLOW_SYNC_FULL_DATA = 1;
    private static final int CONNECTION_FLOW_SYNC_INFO_ONLY = 2;
    private static final int CONNECTION_FLOW_PREVIOUS = -1;

    private final String mDeviceId;
    private final int mSyncRequired;

    public GetInitialDataRequest(String deviceId, int syncRequired) {
        this.mDeviceId = deviceId;
        this.mSyncRequired = syncRequired;
    }

    @Override
    public boolean execute() {
        HMLog.d(TAG, "executed");

        String locale = SharedCommonUtils.handleUnsupportableLocaleUpdate(HMApplication.getAppContext().getResources().getConfiguration().locale).toString();
        // Only -1 selects MGR_APPINFO_LIST_REQ; for example, a sync flag of 0, 1 or 2 all send
        // MGR_APPS_INFO_REQ.
        JSONObject jsonObj = mSyncRequired == CONNECTION_FLOW_PREVIOUS
                ? JSONUtil.toJSON(JSONUtil.HMMessage.MGR_APPINFO_LIST_REQ, mDeviceId, locale)
                : JSONUtil.toJSON(JSONUtil.HMMessage.MGR_APPS_INFO_REQ, mDeviceId, locale);

        JSONSender.getInstance().sendNotSecureMessage(jsonObj.toString());
        // Returns true whenever sending does not throw; exceptions from building or sending
        // propagate to the caller.
        return true;
    }
}
