package com.samsung.android.hostmanager.utils;

import android.content.Context;

import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.status.StatusUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * The watch's clocks (watch faces) as the phone keeps them: clocklist.xml and the preview cache.
 */
public class ClockUtils {
    private static final String TAG = "ClockUtils";

    /** Whether the watch keeps its clock list in the first form (its "wc1" feature). */
    public static boolean isWC1(String deviceId) {
        return StatusUtils.isSupportFeatureWearable(deviceId, "wc1");
    }

    /** The folder of the clocks' preview images, with a trailing separator. */
    public static String getClockRscCacheFolderFullPath(Context context, String deviceId) {
        return StatusUtils.getDataFileDirAsType(context, "clockcache", deviceId) + File.separator;
    }

    /** The clock list, null when the file is missing or unreadable. */
    public static ArrayList<ClocksSetup> readClockListXML(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                    .getElementsByTagName("clock");
            ArrayList<ClocksSetup> list = new ArrayList<ClocksSetup>();
            for (int i = 0; i < nodes.getLength(); i++) {
                Element e = (Element) nodes.item(i);
                list.add(new ClocksSetup(e.getAttribute("packageName"), e.getAttribute("name"), e.getAttribute("version"),
                        Integer.parseInt(e.getAttribute("type")), Boolean.parseBoolean(e.getAttribute("preloaded")),
                        Boolean.parseBoolean(e.getAttribute("shown"))));
            }
            return list;
        } catch (Exception e) {
            Log.e(TAG, "readClockListXML() " + e);
            return null;
        }
    }

    public static void writeClocksListXML(String path, ArrayList<ClocksSetup> clocks) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("clocks");
        doc.appendChild(root);
        for (ClocksSetup clock : clocks) {
            Element e = doc.createElement("clock");
            e.setAttribute("packageName", clock.getPackageName());
            e.setAttribute("name", String.valueOf(clock.getClockName()));
            e.setAttribute("version", String.valueOf(clock.getVersion()));
            e.setAttribute("type", String.valueOf(clock.getClockType()));
            e.setAttribute("preloaded", String.valueOf(clock.getPreloadedState()));
            e.setAttribute("shown", String.valueOf(clock.getShownState()));
            root.appendChild(e);
        }
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(new File(path)));
    }
}
