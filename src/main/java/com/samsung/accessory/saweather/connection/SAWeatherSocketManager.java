/*
 * A process-wide registry of accessory sockets. send passes each payload to every registered
 * socket on the weather channel, and skips sending entirely in ultra power saving mode. While
 * sockets exist, each send restarts a ten-second timer; when it expires, every socket is closed
 * and the list is cleared. The socket list and the timer are both guarded by the mSockets lock.
 */
package com.samsung.accessory.saweather.connection;

import com.samsung.accessory.saweather.SAWeatherSocket;
import com.samsung.accessory.saweather.common.SAWeatherConstants;
import com.samsung.accessory.saweather.pref.SAWeatherPreferences;
import com.samsung.android.weather.infrastructure.debug.SLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SAWeatherSocketManager {

    private static final String TAG = SAWeatherSocketManager.class.getSimpleName();

    private List<SAWeatherSocket> mSockets;
    private Timer mTimer;

    private static SAWeatherSocketManager INSTANCE = null;

    /**
     * In milliseconds, since it is passed as the Timer.schedule delay, which makes it 10 seconds.
     */
    private static final int CLOSE_CONNECTION_DELAY = 10000;

    private SAWeatherSocketManager() {
        mSockets = new ArrayList<>();
        mTimer = new Timer("T:SAWeatherSocketManager");
    }

    public void registerSocket(SAWeatherSocket socket) {
        if (socket != null) {
            synchronized (mSockets){
                mSockets.add(socket);
            }
        }
    }

    public void close() {
        synchronized (mSockets){
            for (SAWeatherSocket socket : mSockets) {
                socket.close();
            }
            mSockets.clear();
            // The timer is cancelled as well, so an idle shutdown cannot fire again after an
            // explicit close.
            mTimer.cancel();
        }
    }

    public void send(byte[] message) {
        if (SAWeatherPreferences.isUltraPowerSavingMode()) {
            SLog.d(TAG, "isUltraPowerSavingMode is true");
            return;
        }

        // The timer is armed only when sockets exist, and every send pushes the close back: sends
        // at 0 s and 8 s lead to a close at 18 s.
        if(hasConnection()){
            setSocketTimer();
        }

        synchronized (mSockets){
            for (SAWeatherSocket socket : mSockets) {
                try {
                    // An IOException on one socket is logged, and the loop goes on to the rest.
                    socket.send(SAWeatherConstants.WEATHER_CHANNEL_ID, message);
                } catch (IOException e) {
                    SLog.e(TAG, "" + e.getLocalizedMessage());
                }
            }
        }
    }

    public boolean hasConnection(){
        synchronized (mSockets){
            return mSockets.size() > 0;
        }
    }

    private void setSocketTimer(){
        SLog.d(TAG,"socketTimer] start");
        synchronized (mSockets){
            try{
                // A cancelled java.util.Timer rejects new tasks, so a fresh Timer is created after
                // each cancel.
                mTimer.cancel();
            }catch(Exception e){
                SLog.e(TAG,e.getLocalizedMessage());
            }
            mTimer = new Timer("T:SAWeatherSocketManager");
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    SLog.d(TAG,"socketTimer] expired");
                    // Runs on the timer thread and takes the same lock as send, so it cannot
                    // interleave with a broadcast in progress.
                    close();
                }
            }, CLOSE_CONNECTION_DELAY);
        }
    }

    public static SAWeatherSocketManager get() {
        if (INSTANCE == null) {
            synchronized (SAWeatherSocketManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SAWeatherSocketManager();
                }
            }
        }
        return INSTANCE;
    }


    /**
     * The next get builds a new, empty manager, while the old instance's sockets and timer stay as
     * they are.
     */
    public static void clearInstance(){
        INSTANCE = null;
    }
}
