/*
 * Fans out access tokens to a set of registered observers and announces each token update with a
 * permission-guarded broadcast. Being an observer itself, the single shared instance receives a
 * token through onReceivedToken. If anyone is subscribed, it posts the token to a main-looper
 * handler, which then hands it to every subscriber on the main thread. The broadcast is sent on
 * every call, whether or not anyone is subscribed.
 */
package com.samsung.android.gearoplugin.activity.connection;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SCSSubscriber implements SCSObserver {
    private static final String TAG = SCSSubscriber.class.getSimpleName();

    /**
     * Copy-on-write list, so notifyReceivedToken can iterate while other threads subscribe or
     * unsubscribe without a ConcurrentModificationException.
     */
    private List<SCSObserver> mList = new CopyOnWriteArrayList<>();
    private static final int accesTokenMsg = 1;
    /**
     * Bound to the main looper, so subscriber callbacks run on the UI thread whichever thread
     * delivered the token.
     */
    private Handler accessTokenHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "accessTokenHandler msg:" + msg.what);
            super.handleMessage(msg);
            switch (msg.what) {
                case accesTokenMsg:
                    notifyReceivedToken((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    public static SCSSubscriber getInstance() {
        return Holder.instance;
    }

    /**
     * Null observers are ignored, and add skips an observer already in the list, so each observer
     * is notified once per token.
     */
    public void subscribe(SCSObserver scsObserver) {
        Log.d(TAG, "subscribe [" + scsObserver + "]");
        if(scsObserver != null) {
            add(scsObserver);
        }
    }

    public void unsubscribe(SCSObserver scsObserver) {
        Log.d(TAG, "unsubscribe [" + scsObserver + "]");
        if(scsObserver != null) {
            remove(scsObserver);
        }
    }

    private void add(SCSObserver scsObserver) {
        if(!mList.contains(scsObserver)) {
            mList.add(scsObserver);
        }
    }

    private void remove(SCSObserver scsObserver)  {
        if(mList != null) {
            mList.remove(scsObserver);
        }
    }

    @Override
    public void onReceivedToken(String token) {

        Log.d(TAG, "onReceivedToken");

        if (SharedCommonUtils.DEBUGGABLE()) {
            Log.d(TAG, "onReceivedToken starts, token [" + token + "]");
        }

        // With no subscribers nothing is queued, so an observer that subscribes later never
        // receives this token.
        if(mList != null && mList.size() > 0 && accessTokenHandler != null) {
            accessTokenHandler.obtainMessage(accesTokenMsg, token).sendToTarget();
        }

        sendBroadcastNotify();

        Log.d(TAG, "onReceivedToken ends");
    }

    private void notifyReceivedToken(String token) {

        Log.d(TAG, "notifyReceivedToken");

        if (SharedCommonUtils.DEBUGGABLE()) {
            Log.d(TAG, "notifyReceivedToken starts, token [" + token + "]");
        }

        if(mList != null) {
            for(SCSObserver s: mList) {
                s.onReceivedToken(token);
            }
        }

        Log.d(TAG, "notifyReceivedToken ends");
    }

    private void sendBroadcastNotify() {

        Log.d(TAG, "sendBroadcastNotify");

        BroadcastHelper.sendBroadcast(HostManagerApplication.getAppContext(), new Intent("com.samsung.android.hostmanager.SCSTOKEN_UPDATED"), "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");
    }

    /**
     * The holder class defers creating the instance until the first getInstance call, relying on
     * class initialization for thread safety.
     */
    private static class Holder {
        private static SCSSubscriber instance = new SCSSubscriber();
    }
}
