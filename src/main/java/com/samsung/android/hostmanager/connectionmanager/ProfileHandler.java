/*
 * Base for connection handlers, one per service type, each owning a StateMachine built for that
 * type and the shared WearableState. requestMessage is the entry point for command messages. It
 * takes the target device from the message bundle and asks the state machine whether the command
 * is allowed now. Accepted commands go to the abstract connect, disconnect or cancel hooks that a
 * subclass implements. ConnectionRetryTask gives subclasses a counter-driven Runnable for repeated
 * attempts.
 */
package com.samsung.android.hostmanager.connectionmanager;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;

import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;
import com.samsung.android.hostmanager.connectionmanager.iface.CVMessage;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;

public abstract class ProfileHandler {
    protected static String TAG = "ProfileHandler";

    protected WearableState mWearableState = null;
    private ConnectionManager mConnectionManager = null;
    private Event.ServiceType mType = null;
    private StateMachine mStateMachine = null;

    /**
     * The state machine gets the same manager and type, so its command checks apply to this
     * handler's service only. WearableState comes from the manager's static context, not from the
     * instance.
     */
    public ProfileHandler(ConnectionManager manager, Event.ServiceType type){
        mConnectionManager = manager;
        mWearableState = WearableState.getInstance( ConnectionManager.getContext());
        mType = type;
        mStateMachine = new StateMachine( mConnectionManager, mType);
    }

    /**
     * Returns null when no manager was supplied, so callers must handle a missing context.
     */
    public Context getContext(){
        return mConnectionManager == null ? null : mConnectionManager.getApplicationContext(); 
    }

    public ConnectionManager getConnectionManager(){
        return mConnectionManager;
    }

    public abstract void initialize() ;
    public abstract void terminate() ;
    
    public abstract boolean onConnectRequested(BluetoothDevice bd, Bundle extras);
    public abstract boolean onDisconnectRequested(BluetoothDevice bd, Bundle extras);
    public abstract boolean onCancelRequested(BluetoothDevice bd, Bundle extras);
    public abstract boolean onConnectionEventReceived(BluetoothDevice bd, Bundle extras);

    /**
     * Returns false when no device can be built from the bundle, or when an accepted command id is
     * not handled here. A rejected command returns true even though no hook ran. A missing service
     * type defaults to ALL, which matches neither SCS nor WIFIP2P, so both flags are false.
     */
    public final boolean requestMessage(CVMessage cvm) {
        Bundle bundle = cvm.getBundle();
        Bundle itemBundle = ( Bundle) bundle.getParcelable( "BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE");
        BluetoothDevice device = DeviceConverter.convertToBluetoothDevice( itemBundle);
        if( device == null){
            return false;
        } else {
            int cmd = cvm.getCmdID();
            String sType = bundle.getString("BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.ALL.name() );
            boolean isSCS = sType.equals( Event.ServiceType.SCS.name() );
            boolean isSupplement = sType.equals( Event.ServiceType.WIFIP2P.name() );
     
            DLog.d_service(TAG, "requestMessage : checkIsAvailableCommand type: "+ sType);
            boolean bReqAccept = mStateMachine.checkIsAvailableCommand(device, cmd, isSCS, isSupplement);
            if( bReqAccept ){
                // Commands 21 and 25 go to connect, 22 and 32 to disconnect, and 36 to cancel. The
                // hook's return value becomes the result.
                switch( cmd){
                case 21:
                case 25:
                    return onConnectRequested(device, bundle);
                case 22:
                case 32:
                    return onDisconnectRequested(device, bundle);
                case 36:
                    return onCancelRequested(device, bundle);
                default:
                    return false;
                }
            } else {
                // Rejected WIFIP2P requests are reported as a connect error event
               if( sType.equals( Event.ServiceType.WIFIP2P.name())){
                  Bundle wifibundle = new Bundle();
                  // The device is turned back into an item bundle so the event carries it under
                  // the same key the request used.
                  Bundle deviceBundle = DeviceConverter.convertToItemBundle(device);
                  wifibundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", deviceBundle);
                  wifibundle.putString("BUNDLE_CMKEY_STRING_ERRORCODE", "WIFIP2P_CONNECT_ERROR");
                  mConnectionManager.publishEvent(578, wifibundle);
                }
                return true;
            }
        }
    }

    /**
     * Non-static inner class, so it needs an enclosing handler. It does nothing until
     * setMode(MODE_RETRY) is called, because the constructor leaves the mode unknown. The
     * constructor's max always replaces the default count.
     */
    public abstract class ConnectionRetryTask implements Runnable{
        public static final int MODE_UNKNOWN = 0;
        public static final int MODE_RETRY = 0x01;
        public static final int MODE_NONE = 0x02;
        private static final int DEFAULT_RETRY_COUNT = 5;

        private int mRetryCount = 0;
        private int mMode = MODE_UNKNOWN;
        private int mMax = DEFAULT_RETRY_COUNT;
        private BluetoothDevice mDevice = null;

        public ConnectionRetryTask(BluetoothDevice device, int max){
            mDevice = device;
            mMax = max;
            mRetryCount = 0;
        }
        public void reset(){
            mRetryCount = 0;
        }

        public int getRetryCount(){
            return mRetryCount;
        }

        public void setMode(int mode){
            mMode = mode;
        }

        public abstract void task(BluetoothDevice device);
        public abstract void endOfMaxRetryTask(BluetoothDevice device);

        private void increase(){
            mRetryCount++;
        }
        private boolean shouldRetry(){
            return mMode == MODE_RETRY ? (mRetryCount < mMax) : false;
        }
        private boolean isMaxRetry(){
            return mMode == MODE_RETRY ? (mRetryCount >= mMax) : false;
        }

        /**
         * With max 5 and mode RETRY, runs at counts 0 through 4 call task and then increment. The
         * sixth run sees count 5, skips task, calls endOfMaxRetryTask and switches the mode to
         * NONE. Later runs call neither hook.
         */
        public void run(){
            if( shouldRetry()){
                task(mDevice);
            } 
            if( isMaxRetry()){
                endOfMaxRetryTask(mDevice);
                mMode = MODE_NONE;
                mRetryCount = 0;
            }
            increase();
        }
    }

}
