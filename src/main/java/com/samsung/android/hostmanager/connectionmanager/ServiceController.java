package com.samsung.android.hostmanager.connectionmanager;

import android.os.Bundle;

import com.samsung.android.hostmanager.connectionmanager.iface.CVMessage;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the profile handler of each service and hands each command to the handler of the service
 * its bundle names (BUNDLE_CMKEY_STRING_SERVICETYPE); a command for ALL goes to every handler.
 */
public class ServiceController {
    private static final String TAG = "ServiceController";
    private final ConnectionManager mConnectionManager;
    private final Map<String, ProfileHandler> mHandlers = new LinkedHashMap<String, ProfileHandler>();

    public ServiceController(ConnectionManager connectionManager) {
        mConnectionManager = connectionManager;
    }

    public void initialize() {
        mHandlers.put(Event.ServiceType.WIFIP2P.name(), new WifiP2pHandler(mConnectionManager));
        for (ProfileHandler handler : mHandlers.values()) {
            handler.initialize();
        }
    }

    public void terminate() {
        for (ProfileHandler handler : mHandlers.values()) {
            handler.terminate();
        }
        mHandlers.clear();
    }

    public ProfileHandler getProfileHandler(String serviceType) {
        return mHandlers.get(serviceType);
    }

    public void requestCommand(int cmd, Bundle bundle) {
        String type = bundle.getString("BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.ALL.name());
        DLog.d_service(TAG, "requestCommand " + cmd + " " + type);
        if (Event.ServiceType.ALL.name().equals(type)) {
            for (ProfileHandler handler : mHandlers.values()) {
                handler.requestMessage(new CVMessage(cmd, bundle));
            }
            return;
        }
        ProfileHandler handler = mHandlers.get(type);
        if (handler == null) {
            DLog.w_service(TAG, "requestCommand no handler for " + type);
        } else {
            handler.requestMessage(new CVMessage(cmd, bundle));
        }
    }
}
