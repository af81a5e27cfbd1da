package com.sec.accessory.fotaprovider.socket.request;

import com.sec.android.fotaprovider.common.Log;
import com.sec.android.fotaprovider.deviceinfo.ProviderInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * One request to the watch: its message, the answer it expects and, for type 20, the file that
 * follows the command.
 */
public abstract class SocketAction {
    public static final int TYPE_COMMAND = 10;
    public static final int TYPE_COMMAND_WITH_FILE = 20;

    private SocketReceiver mSocketReceiver = null;

    public abstract String getSocketName();

    protected abstract SocketResult createResult();

    public int getType() {
        return TYPE_COMMAND;
    }

    /**
     * The request: message id and this phone's id, plus what the action adds.
     */
    public byte[] getRequestData() {
        JSONObject msg = new JSONObject();
        try {
            msg.put("msgId", getSocketName());
            msg.put("from", new ProviderInfo().getDeviceID());
            addRequestData(msg);
        } catch (JSONException e) {
            Log.E("JSONException : " + e.toString());
        }
        return msg.toString().getBytes(Charset.defaultCharset());
    }

    protected void addRequestData(JSONObject msg) throws JSONException {
    }

    public String getRequestFilePath() {
        return null;
    }

    public SocketResult getCmdResult(String data, String peerName) {
        SocketResult result = createResult();
        result.setContent(data, peerName);
        return result;
    }

    public SocketResult getFilTransResult(boolean isSuccess) {
        SocketResult result = new SocketResult();
        result.bSuccess = isSuccess;
        return result;
    }

    public void setSocketReceiver(SocketReceiver receiver) {
        mSocketReceiver = receiver;
    }

    public SocketReceiver getSocketReceiver() {
        return mSocketReceiver;
    }
}
