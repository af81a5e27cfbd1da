package com.samsung.android.hostmanager.utils;

import android.content.Context;

import com.samsung.android.hostmanager.aidl.CategoryLists;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.status.StatusUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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

    /** The watch's data folder (where clocklist.xml and the clocks' images are), with a trailing separator. */
    public static String getGMDeviceFolderFullPath(Context context, String deviceId) {
        return new File(StatusUtils.getDataFileDirAsType(context, "clocklist.xml", deviceId)).getParent() + File.separator;
    }

    /**
     * The clock list, null when the file is missing or unreadable: an item a clock, its values in
     * child elements (AppName, PackageName, Version, ClockType, PreLoad, IsShown, SettingFileName,
     * ImageFileName), as the watch writes clocklist.xml.
     */
    public static ArrayList<ClocksSetup> readClockListXML(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                    .getElementsByTagName("item");
            ArrayList<ClocksSetup> list = new ArrayList<ClocksSetup>();
            for (int i = 0; i < nodes.getLength(); i++) {
                Element e = (Element) nodes.item(i);
                ClocksSetup clock = new ClocksSetup(text(e, "PackageName"), text(e, "AppName"), text(e, "Version"),
                        text(e, "ClockType"), Boolean.parseBoolean(text(e, "PreLoad")), Boolean.parseBoolean(text(e, "IsShown")));
                clock.setSettingFileName(text(e, "SettingFileName"));
                clock.setClockImageName(text(e, "ImageFileName"));
                list.add(clock);
            }
            return list;
        } catch (Exception e) {
            Log.e(TAG, "readClockListXML() " + e);
            return null;
        }
    }

    /** The text of the item's child element, null when it has none. */
    private static String text(Element item, String name) {
        NodeList nodes = item.getElementsByTagName(name);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : null;
    }

    public static void writeClocksListXML(String path, ArrayList<ClocksSetup> clocks) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("Clock");
        doc.appendChild(root);
        for (ClocksSetup clock : clocks) {
            Element e = doc.createElement("item");
            String[][] values = {{"AppName", clock.getClockName()}, {"PackageName", clock.getPackageName()},
                    {"Version", clock.getVersion()}, {"ClockType", clock.getClockType()},
                    {"PreLoad", String.valueOf(clock.getPreloadedState())}, {"IsShown", String.valueOf(clock.getShownState())},
                    {"SettingFileName", clock.getSettingFileName()}, {"ImageFileName", clock.getClockImageName()}};
            for (String[] value : values) {
                if (value[1] != null) {
                    Element child = doc.createElement(value[0]);
                    child.setTextContent(value[1]);
                    e.appendChild(child);
                }
            }
            root.appendChild(e);
        }
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(new File(path)));
    }

    /** Copies one file of the app's assets folder into the target folder; false when it is missing. */
    public static boolean CopyCategoryListAssetFile(Context context, String assetFolder, String fileName, String targetPath) {
        try (InputStream in = context.getAssets().open(assetFolder + "/" + fileName);
             OutputStream out = new FileOutputStream(new File(targetPath, fileName))) {
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            Log.d(TAG, "CopyCategoryListAssetFile() " + fileName + " : " + e);
            return false;
        }
    }

    /** Copies every file of the app's assets folder into the target folder. */
    public static void copyFolder(Context context, String assetFolder, String targetPath, String deviceId) {
        try {
            String[] files = context.getAssets().list(assetFolder);
            new File(targetPath).mkdirs();
            for (String file : files == null ? new String[0] : files) {
                CopyCategoryListAssetFile(context, assetFolder, file, targetPath);
            }
        } catch (IOException e) {
            Log.e(TAG, "copyFolder() " + e);
        }
    }

    /** The categories of a category list file: category elements of clock elements. */
    public static ArrayList<CategoryLists> readCategoryListXML(String path) throws Exception {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                .getElementsByTagName("category");
        ArrayList<CategoryLists> list = new ArrayList<CategoryLists>();
        for (int i = 0; i < nodes.getLength(); i++) {
            Element category = (Element) nodes.item(i);
            NodeList clocks = category.getElementsByTagName("clock");
            ArrayList<String> packages = new ArrayList<String>();
            for (int j = 0; j < clocks.getLength(); j++) {
                packages.add(((Element) clocks.item(j)).getAttribute("packageName"));
            }
            list.add(new CategoryLists(category.getAttribute("name"), packages));
        }
        return list;
    }

    /** The categories with only the faces the watch has; a category left empty is dropped. */
    public static ArrayList<CategoryLists> CompareCategoryList(ArrayList<ClocksSetup> clocks, ArrayList<CategoryLists> categories) {
        ArrayList<String> installed = new ArrayList<String>();
        for (ClocksSetup clock : clocks) {
            installed.add(clock.getPackageName());
        }
        ArrayList<CategoryLists> result = new ArrayList<CategoryLists>();
        for (CategoryLists category : categories) {
            ArrayList<String> packages = new ArrayList<String>(category.getPackageNames());
            packages.retainAll(installed);
            if (!packages.isEmpty()) {
                result.add(new CategoryLists(category.getCategoryName(), packages));
            }
        }
        return result;
    }

    public static void writeCategoryListXML(String path, ArrayList<CategoryLists> categories) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("categories");
        doc.appendChild(root);
        for (CategoryLists category : categories) {
            Element e = doc.createElement("category");
            e.setAttribute("name", category.getCategoryName());
            for (String packageName : category.getPackageNames()) {
                Element clock = doc.createElement("clock");
                clock.setAttribute("packageName", packageName);
                e.appendChild(clock);
            }
            root.appendChild(e);
        }
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(new File(path)));
    }
}
