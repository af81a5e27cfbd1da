package com.sec.accessory.fotaprovider.socket.request;

import com.sec.accessory.fotaprovider.socket.SAMsgDefine;
import com.sec.android.fotaprovider.common.Log;
import com.sec.android.fotaprovider.util.GeneralUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Sends the delta package: the command carries the file's MD5 so the watch can check what it
 * gets; once the watch accepts (resultCode 200) the file follows.
 */
public class SocketActionSendDelta extends SocketAction {
    private String mFilePath = null;

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    @Override
    public String getSocketName() {
        return SAMsgDefine.REQ_SEND_PKG;
    }

    @Override
    public int getType() {
        return TYPE_COMMAND_WITH_FILE;
    }

    @Override
    public String getRequestFilePath() {
        return mFilePath;
    }

    @Override
    protected void addRequestData(JSONObject msg) throws JSONException {
        msg.put(SAMsgDefine.DELTA_MD5, md5(mFilePath));
    }

    @Override
    protected SocketResult createResult() {
        return new SocketResult() {
            @Override
            public void setContent(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    if (!SAMsgDefine.RSP_SEND_PKG.equals(json.getString(SAMsgDefine.MSG_ID))) {
                        mSocketError = SocketError.createSocketError(220);
                    } else if (json.getInt(SAMsgDefine.RESULT_CODE) != 200) {
                        mSocketError = SocketError.createSocketError(240);
                    } else {
                        bSuccess = true;
                    }
                } catch (JSONException e) {
                    Log.E("JSONException : " + e.toString());
                    mSocketError = SocketError.createSocketError(230);
                }
            }
        };
    }

    private static String md5(String filePath) {
        if (filePath == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(new File(filePath));
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            in.close();
            return GeneralUtil.bytesToHex(digest.digest());
        } catch (IOException | java.security.NoSuchAlgorithmException e) {
            Log.W(e.toString());
            return "";
        }
    }
}
