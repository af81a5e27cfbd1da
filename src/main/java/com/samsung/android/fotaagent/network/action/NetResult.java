package com.samsung.android.fotaagent.network.action;

import com.samsung.android.fotaagent.network.ObjectResponse;
import com.samsung.android.fotaprovider.log.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The outcome of one request to the update or DM server: status 0 with no content when the
 * server could not be reached.
 */
public class NetResult {
    private static final int TIMEOUT_MILLIS = 30000;

    private final ObjectResponse response;

    public NetResult(ObjectResponse response) {
        this.response = response;
    }

    /**
     * Sends body (when not null) to url and reads the answer.
     */
    public static NetResult request(String method, String url, String body) {
        Log.I(method + " " + url);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/xml; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] content = in == null ? new byte[0] : readAll(in);
            return new NetResult(new ObjectResponse(code, content.length == 0 ? null : new String(content, StandardCharsets.UTF_8),
                    connection.getHeaderFields() == null ? new HashMap<>() : new HashMap<>(connection.getHeaderFields())));
        } catch (Exception e) {
            Log.W("request failed: " + e);
            return new NetResult(new ObjectResponse(0, null, new HashMap<>()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        in.close();
        return out.toByteArray();
    }

    public int getStatusCode() {
        return response.getCode();
    }

    public String getContent() {
        return response.getContent();
    }

    public boolean isSuccess() {
        return response.isSuccess();
    }

    /**
     * True when the content is a well-formed XML document (DOCTYPE refused).
     */
    public boolean isParsingSucceeded() {
        if (getContent() == null) {
            return false;
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.newDocumentBuilder().parse(new ByteArrayInputStream(getContent().getBytes(StandardCharsets.UTF_8)));
            return true;
        } catch (Exception e) {
            Log.W("not parsed: " + e);
            return false;
        }
    }
}
