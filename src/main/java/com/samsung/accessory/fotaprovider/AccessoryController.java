package com.samsung.accessory.fotaprovider;

import com.sec.accessory.fotaprovider.backend.FotaSAAgent;
import com.sec.accessory.fotaprovider.socket.request.SocketActionInitDevice;
import com.sec.accessory.fotaprovider.socket.request.SocketConnect;
import com.sec.accessory.fotaprovider.socket.request.SocketError;
import com.sec.accessory.fotaprovider.socket.request.SocketReceiver;
import com.sec.accessory.fotaprovider.socket.request.SocketResult;
import com.sec.android.fotaprovider.FotaProviderApplication;
import com.sec.android.fotaprovider.common.Log;

/**
 * The client's hold on the watch: reading the watch's identity into the watch record, and letting
 * the connection go when the watch leaves.
 */
public class AccessoryController {
    private static final AccessoryController INSTANCE = new AccessoryController();
    private final ConnectionController mConnectionController = new ConnectionController();

    public static AccessoryController getInstance() {
        return INSTANCE;
    }

    public ConnectionController getConnectionController() {
        return mConnectionController;
    }

    public static class ConnectionController {

        public void releaseDevice() {
            FotaSAAgent agent = FotaProviderApplication.getBackendAgent();
            if (agent != null) {
                agent.closeConnection();
            }
        }

        public void initializeDeviceOnly() {
            initializeDevice(null);
        }

        /**
         * Asks the watch for its identity (fota-initdevice) and stores it; the receiver gets true
         * once it is stored.
         */
        public void initializeDevice(final DeviceInitializeListener listener) {
            SocketConnect socketConnect = new SocketConnect();
            if (!socketConnect.onPrepare(FotaProviderApplication.getBackendAgent())) {
                Log.W("watch not reachable now");
                if (listener != null) {
                    listener.onInitialized(false);
                }
                return;
            }
            SocketActionInitDevice action = new SocketActionInitDevice();
            action.setSocketReceiver(new SocketReceiver() {
                @Override
                public void onResponse(SocketResult result, SocketError error) {
                    boolean success = result != null && result.isSuccess();
                    if (success) {
                        result.getConsumerInfo().setConsumerDB();
                    } else {
                        Log.W(error == null ? "no result" : error.displayError());
                    }
                    if (listener != null) {
                        listener.onInitialized(success);
                    }
                }

                @Override
                public void onFileTransferStart() {
                }

                @Override
                public void onFileProgress(int percentage) {
                }
            });
            socketConnect.onRequest(action);
        }
    }

    public interface DeviceInitializeListener {
        void onInitialized(boolean success);
    }
}
