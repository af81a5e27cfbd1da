// Stand-in for the watch itself (a device, not here): it attaches as a peer of the accessory
// framework stand-in, opens service connections to agents, delivers messages from the watch to an
// agent's socket, and prints every message and file that the program sends to the watch. Given
// its app files (setAppFiles), it answers the phone's request for its apps' icons with them. It
// answers the phone's requests for its apps and its information from its own attributes: its model
// (the product id it attached with) and its information (setInfo: swVersion, serial, csc, and its
// features); when the phone says its face resources are not loaded, it offers its face files
// (setFaceFiles) after the answer.
package com.samsung.android.sdk.accessory;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.samsung.android.sdk.accessorymanager.SamAccessoryManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public final class StandInWatch {
    private static final String TAG = "StandInWatch";
    private static SAPeerAgent sPeerAgent;
    private static final List<String> sSent = new ArrayList<String>();
    private static File sAppFiles;
    private static Properties sInfo = new Properties();
    private static File sFaceFiles;

    private StandInWatch() {
    }

    /** The watch comes in reach (Bluetooth), so findPeerAgents finds it. */
    public static synchronized SAPeerAgent attach(String name, String address, String productId) {
        SAPeerAccessory accessory = new SAPeerAccessory(1, name, address, productId, SAPeerAccessory.TRANSPORT_BT, 65536);
        sPeerAgent = new SAPeerAgent("peer-" + address, null, name, "2.0", accessory, 1, 1);
        print("attached " + accessory);
        SamAccessoryManager.linkUp(address);
        return sPeerAgent;
    }

    /** The watch goes out of reach: each open service connection is lost. */
    public static void detach() {
        SAPeerAgent peer = sPeerAgent;
        sPeerAgent = null;
        if (peer == null) {
            return;
        }
        for (SAAgentV2 agent : SAAgentV2.getAgents()) {
            for (SASocket socket : agent.getSockets()) {
                agent.removeSocket(socket);
                socket.lose(SASocket.CONNECTION_LOST_DEVICE_DETACHED);
            }
        }
        print("detached " + peer.getAccessory().getAddress());
        SamAccessoryManager.linkDown(peer.getAccessory().getAddress());
    }

    public static synchronized SAPeerAgent getPeerAgent() {
        return sPeerAgent;
    }

    /**
     * The watch asks the named agent for a service connection, as the framework does when the
     * watch's consumer connects; the agent is made first if it does not exist yet.
     */
    public static SASocket connect(Context context, String agentClass) {
        final SAAgentV2[] agent = new SAAgentV2[1];
        SAAgentV2.requestAgent(context, agentClass, new SAAgentV2.RequestAgentCallback() {
            public void onAgentAvailable(SAAgentV2 available) {
                agent[0] = available;
            }

            public void onError(int errorCode, String message) {
                print("agent " + agentClass + " not available: " + message);
            }
        });
        if (agent[0] == null || sPeerAgent == null) {
            return null;
        }
        SASocket socket = agent[0].getSocket(sPeerAgent);
        if (socket == null) {
            agent[0].onServiceConnectionRequested(sPeerAgent);
            socket = agent[0].getSocket(sPeerAgent);
        }
        print(agentClass + (socket != null ? " connected" : " did not accept the connection"));
        return socket;
    }

    /** The watch sends a message to the named agent on the given channel. */
    public static boolean deliver(Context context, String agentClass, int channelId, byte[] data) {
        SASocket socket = connect(context, agentClass);
        if (socket == null) {
            return false;
        }
        print("-> " + agentClass + " channel " + channelId + ": " + text(data));
        socket.onReceive(channelId, data);
        return true;
    }

    static void received(SASocket socket, int channelId, byte[] data) {
        record("<- " + socket.getName() + " channel " + channelId + ": " + text(data));
        if (sAppFiles != null && text(data).contains("\"mgr_apps_icon_req\"")) {
            answerAppsIcon(socket, channelId);
        } else if (text(data).contains("\"mgr_apps_info_req\"")) {
            answer(socket, channelId, "{\"msgId\":\"mgr_apps_info_res\"}");
        } else if (text(data).contains("\"mgr_watch_info_req\"")) {
            answerWatchInfo(socket, channelId, text(data));
        }
    }

    /** The watch's information: swVersion, serial, csc; every other key is one of its features (e.g. release.version). */
    public static void setInfo(Properties info) {
        sInfo = info;
    }

    /** The watch's face resources (clocklist.xml, the clocks' images, clock_preview/), in a folder. */
    public static void setFaceFiles(File folder) {
        sFaceFiles = folder;
    }

    private static void answer(final SASocket socket, final int channelId, String json) {
        final byte[] answer = json.getBytes(StandardCharsets.UTF_8);
        print("-> " + socket.getName() + " channel " + channelId + ": " + json);
        new Handler(Looper.getMainLooper()).post(() -> socket.onReceive(channelId, answer));
    }

    /**
     * The watch tells its model, software version, serial, sales code and features; when the request
     * says its face resources are not loaded, it names its face files and then offers each.
     */
    private static void answerWatchInfo(SASocket socket, int channelId, String request) {
        try {
            JSONObject req = new JSONObject(request);
            if (!"wearable".equals(req.optString("info", "wearable"))) {
                return; // its battery usage or memory, not its information
            }
            JSONObject features = new JSONObject();
            for (String key : sInfo.stringPropertyNames()) {
                if (!key.equals("swVersion") && !key.equals("serial") && !key.equals("csc")) {
                    features.put(key, sInfo.getProperty(key));
                }
            }
            final List<File> faces = new ArrayList<File>();
            if (sFaceFiles != null && !req.optBoolean("watchfaceResourceLoaded")) {
                list(sFaceFiles, faces);
            }
            JSONArray names = new JSONArray();
            for (File face : faces) {
                names.put(sFaceFiles.toPath().relativize(face.toPath()).toString().replace(File.separatorChar, '/'));
            }
            answer(socket, channelId, new JSONObject().put("msgId", "mgr_watch_info_res")
                    .put("modelName", sPeerAgent.getAccessory().getProductId()).put("swVersion", sInfo.getProperty("swVersion"))
                    .put("serial", sInfo.getProperty("serial")).put("csc", sInfo.getProperty("csc")).put("features", features)
                    .put("watchfaceResources", names).toString());
            new Handler(Looper.getMainLooper()).post(() -> faces.forEach(face -> sendFile(face.getPath())));
        } catch (Exception e) {
            print("watch information: " + e);
        }
    }

    private static void list(File folder, List<File> files) {
        for (File file : folder.listFiles()) {
            if (file.isDirectory()) {
                list(file, files);
            } else {
                files.add(file);
            }
        }
    }

    /** The watch's app files (its app list wapplist.xml and the icons it names), in a folder. */
    public static void setAppFiles(File folder) {
        sAppFiles = folder;
    }

    /** The watch answers the icon request with each of its app files, by name, its bytes in Base64. */
    private static void answerAppsIcon(final SASocket socket, final int channelId) {
        JSONArray files = new JSONArray();
        try {
            for (File file : sAppFiles.listFiles()) {
                files.put(new JSONObject().put("name", file.getName())
                        .put("data", Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP)));
            }
            final byte[] answer = new JSONObject().put("msgId", "mgr_apps_icon_res").put("files", files).toString()
                    .getBytes(StandardCharsets.UTF_8);
            print("-> " + socket.getName() + " channel " + channelId + ": mgr_apps_icon_res with " + files.length() + " files of " + sAppFiles);
            new Handler(Looper.getMainLooper()).post(() -> socket.onReceive(channelId, answer));
        } catch (IOException | JSONException e) {
            print("app files of " + sAppFiles + ": " + e);
        }
    }

    /** The watch offers a file to the phone's agents (each takes it with SAFileTransfer.receive). */
    public static void sendFile(String filePath) {
        print("-> file " + filePath);
        com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer.offer(filePath);
    }

    public static void receivedFile(String agentName, String filePath, long size) {
        record("<- " + agentName + " file " + filePath + " (" + size + " bytes)");
    }

    static void closed(SASocket socket) {
        print("closed " + socket.getName());
    }

    private static void record(String line) {
        synchronized (sSent) {
            sSent.add(line);
        }
        print(line);
    }

    /** Every message and file that the program sent to the watch, oldest first. */
    public static List<String> sent() {
        synchronized (sSent) {
            return new ArrayList<String>(sSent);
        }
    }

    /** The watch goes away and every agent is released, as at a fresh start. */
    public static void reset() {
        detach();
        sAppFiles = null;
        sInfo = new Properties();
        sFaceFiles = null;
        for (SAAgentV2 agent : SAAgentV2.getAgents()) {
            agent.releaseAgent();
        }
        synchronized (sSent) {
            sSent.clear();
        }
    }

    private static String text(byte[] data) {
        if (data == null) {
            return "null";
        }
        for (byte b : data) {
            if (b < 0x20 && b != '\n' && b != '\r' && b != '\t') {
                StringBuilder hex = new StringBuilder(data.length + " bytes:");
                for (byte c : data) {
                    hex.append(String.format(" %02x", c));
                }
                return hex.toString();
            }
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    private static void print(String line) {
        System.out.println("[watch] " + line);
        Log.i(TAG, line);
    }
}
