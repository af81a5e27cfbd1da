/*
 * Turns network conditions or a server reply into an error state with an optional server error
 * code and message. createErrorbyNetwork returns null when Wi-Fi or non-roaming mobile data is
 * usable. createErrorbyResult first maps the HTTP status to a state. If the reply body parsed, it
 * reads the XML code element, and known codes can override that state. An invalid-timestamp code
 * also resets the stored server time.
 */
package com.samsung.android.fotaagent.network;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.fotaagent.network.action.NetResult;
import com.samsung.android.fotaagent.network.osp.OSPTimePref;
import com.samsung.android.fotaprovider.log.Log;
import com.samsung.android.fotaprovider.util.NetworkUtil;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Error states are grouped ints, and error codes are strings taken from the server's XML body.
 */
public class NetError implements Serializable {
    // Error Status
    public static final int EMPTY = 0;
    public static final int PARAMETER = 100;
    public static final int NETWORK = 400;
    public static final int BAD_REQUEST = 430;
    public static final int NOT_EXIST = 440;
    public static final int WIFIONLY_IN_ROAMING = 410;
    public static final int PROCESS = 500;
    public static final int NOT_FOUND = 510;
    public static final int PARSING = 520;
    public static final int UNKNOWN = 600;

    public static final String ERRORCODE_INVAILD_PARAMETER = "FUD_1";
    public static final String ERRORCODE_DEVICE_NOT_REGISTERED = "FUD_3000";
    public static final String ERRORCODE_MODEL_CC_NOT_EXIST = "FUD_3007";
    public static final String ERRORCODE_INVALID_TIMESTAMP = "SSO_8005";

    private int mErrorState;
    private String mErrorCode;
    private String mErrorMessage;

    /**
     * Code and message start empty and are filled only by parseErrorXml.
     */
    public NetError(int code) {
        this.mErrorState = code;
        this.mErrorCode = "";
        this.mErrorMessage = "";
    }

    private void setErrorState(int errorState) {
        mErrorState = errorState;
    }

    public int getErrorState() {
        return mErrorState;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    /**
     * Wi-Fi is checked first, so a device with Wi-Fi counts as usable even while roaming. Roaming
     * is checked before mobile, so roaming data gives WIFIONLY_IN_ROAMING. No connection at all
     * gives NETWORK.
     */
    public static NetError createErrorbyNetwork(Context context) {
        if (NetworkUtil.isWiFiNetworkConnected(context)) {
            return null;

        } else if (NetworkUtil.isRoamingNetworkConnected(context)) {
            return new NetError(WIFIONLY_IN_ROAMING);

        } else if (NetworkUtil.isMobileNetworkConnected(context)) {
            return null;

        } else {
            return new NetError(NETWORK);

        }
    }

    public static NetError createErrorbyResult(Context context, NetResult result) {
        NetError error = null;

        // A status of 0 with no body means nothing was received, so EMPTY is returned without any
        // parsing.
        if (result.getStatusCode() == 0 && result.getContent() == null) {
            return new NetError(EMPTY);
        }

        // 400 maps to BAD_REQUEST, 401, 500 and 501 map to PROCESS, and 404 maps to NOT_FOUND.
        // Every other status, 200 included, maps to UNKNOWN.
        switch (result.getStatusCode()) {
            case HttpURLConnection.HTTP_BAD_REQUEST:
                error = new NetError(BAD_REQUEST);
                break;

            case HttpURLConnection.HTTP_UNAUTHORIZED:
            case HttpURLConnection.HTTP_INTERNAL_ERROR:
            case HttpURLConnection.HTTP_NOT_IMPLEMENTED:
                error = new NetError(PROCESS);
                break;

            case HttpURLConnection.HTTP_NOT_FOUND:
                error = new NetError(NOT_FOUND);
                break;

            default:
                error = new NetError(UNKNOWN);
                break;
        }

        if (result.getContent() != null) {
            // A body that the result reports as unparsed replaces the status-based state with
            // PARSING.
            if (!result.isParsingSucceeded()) {
                error.setErrorState(PARSING);
            } else {
                if (error.parseErrorXml(result.getContent())) {
                    String errorCode = error.getErrorCode();
                    if (!TextUtils.isEmpty(errorCode)) {
                        // This is a substring test, unlike the exact tests below, so any code
                        // containing "FUD_1" becomes PARAMETER. For example, a 404 reply with code
                        // FUD_3000 ends as NOT_EXIST. Codes that match none of these tests keep
                        // the status-based state.
                        if (errorCode.contains(ERRORCODE_INVAILD_PARAMETER)) {
                            error.setErrorState(PARAMETER);
                        } else if (ERRORCODE_DEVICE_NOT_REGISTERED.equals(errorCode)
                                || ERRORCODE_MODEL_CC_NOT_EXIST.equals(errorCode)) {
                            error.setErrorState(NOT_EXIST);
                        } else if (ERRORCODE_INVALID_TIMESTAMP.equals(errorCode)) {
                            error.setErrorState(PROCESS);

                            // The invalid-timestamp case also clears the stored server time
                            // through OSPTimePref.
                            OSPTimePref.instance.resetServerTime(context);
                        }

                    }
                }
            }
        }
        return error;
    }

    /**
     * Returns true once a root element exists, even if it holds no code or message elements. It
     * takes the first "code" and "message" found anywhere under the root. A null response, or any
     * exception during parsing, gives false.
     */
    public boolean parseErrorXml(String Response) {
        try {
            if (Response != null) {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                try {
                    // Rejects DOCTYPE declarations when the parser supports this feature;
                    // otherwise parsing goes on without it.
                    dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) {
                    // parser does not support the feature
                }
                DocumentBuilder db = dbf.newDocumentBuilder();
                // The string is encoded as UTF-8 bytes before the parser reads it.
                InputSource inputSource = new InputSource(new ByteArrayInputStream(Response.getBytes("utf-8")));
                Document doc = db.parse(inputSource);

                if (doc != null) {
                    Element element = doc.getDocumentElement();
                    if (element != null) {
                        NodeList codeElement = element.getElementsByTagName("code");
                        NodeList messageElement = element.getElementsByTagName("message");

                        if (codeElement != null && codeElement.getLength() > 0) {
                            mErrorCode = codeElement.item(0).getTextContent();
                            Log.W("error code:" + mErrorCode);
                        }

                        if (messageElement != null && messageElement.getLength() > 0) {
                            mErrorMessage = messageElement.item(0).getTextContent();
                            Log.W("error message:" + mErrorMessage);
                        }
                        return true;
                    }
                }
            } else {
                Log.W("content is null");
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return false;
    }
}
