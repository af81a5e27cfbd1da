package com.sec.accessory.fotaprovider.socket.request;

/**
 * Why an exchange with the watch failed: 110 no connection, 120 command not sent, 130 file not
 * sent, 140 time-out, 150 connection lost, 160 no space on the watch, 210 different watch, 215
 * changed device id, 220 wrong message, 230 unreadable answer, 240 refused, 250 scan not
 * finished, 260 modified watch, 270 blocked by device policy.
 */
public class SocketError {
    private final int mErrorState;

    private SocketError(int errorState) {
        mErrorState = errorState;
    }

    public static SocketError createSocketError(int errorState) {
        return new SocketError(errorState);
    }

    public int getErrorState() {
        return mErrorState;
    }

    public String displayError() {
        return "socket error " + mErrorState;
    }
}
