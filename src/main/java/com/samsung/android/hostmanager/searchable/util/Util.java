/*
 * Loads a settings-search index from a bundled XML asset, and records in one private preference
 * file, reached through an encryption-aware context, the last saved index version and the last
 * database insert result. getCurrentXMLVersion and getXMLData pick the same asset with one device
 * check, parse it with DOM, and read element text through getValue. isSearchXmlVersionMismatched
 * compares the asset's version with the stored one so that a caller can decide whether to rebuild,
 * and saveXMLVersionInPref then records the new version. Every preference helper shares the same
 * file name and keys.
 */
package com.samsung.android.hostmanager.searchable.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.searchable.SearchLog;
import com.samsung.android.hostmanager.searchable.model.SearchItem;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Util {

    private static final String TAG = Util.class.getSimpleName();

    /**
     * Asset names: the first is opened when SharedCommonUtils reports true for its device check,
     * and the second is opened otherwise, by both readers below.
     */
    public static final String SEARCH_XML = "search_db.xml";
    public static final String SEARCH_XML_NON_SAM = "search_db_non_sam.xml";

    /**
     * Element names read inside each item element, except version, which is read under the
     * document's first child.
     */
    public static final String SEARCH_XML_TAG_TITLE = "title";
    public static final String SEARCH_XML_TAG_SUBTITLE = "subtitle";
    public static final String SEARCH_XML_TAG_PATH = "path";
    public static final String SEARCH_XML_TAG_ICONPATH = "iconpath";
    public static final String SEARCH_XML_TAG_ITEM = "item";
    public static final String SEARCH_XML_TAG_VERSION = "version";
    public static final String SEARCH_XML_TAG_VALID = "valid";
    public static final String SEARCH_XML_TAG_FRAGMENT = "fragment";
    public static final String SEARCH_XML_TAG_MENUTYPE = "menutype";
    public static final String SEARCH_XML_TAG_DEPTH = "depth";
    public static final String SEARCH_XML_TAG_MENUID = "menuid";
    public static final String SEARCH_XML_TAG_STATE = "state";
    public static final String SEARCH_XML_TAG_CLICK = "clickid";

    /**
     * Preference file and keys shared by the read and write helpers; the stored version is
     * compared as plain text against the asset's version.
     */
    public static final String PREF_FILE_SEARCH = "search_pref";
    public static final String KEY_XML_VERSION = "version";
    public static final String KEY_DB_INSERT = "insert";

    public static boolean isSearchSupport() {
        return false;
    }

    /**
     * Looks up a string resource by its name in this package; getIdentifier returns 0 when no
     * resource has that name, and getString(0) then throws, which getXMLData treats as a bad item.
     */
    public static int getStringIdentifier(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    /**
     * Returns the asset's version text, or an empty string if opening, parsing or reading fails;
     * an empty result makes isSearchXmlVersionMismatched report a mismatch only when no version
     * was ever saved.
     */
    public static String getCurrentXMLVersion(Context context) {
        String version = "";
        try {
            InputStream is;
            if(SharedCommonUtils.isSamsungDevice()) {
                is = context.getAssets().open(SEARCH_XML);
            }  else {
                is = context.getAssets().open(SEARCH_XML_NON_SAM);
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(is);
            // Normalizing merges adjacent text nodes, so the single first child that getValue
            // reads holds the whole value.
            document.getDocumentElement().normalize();

            // Treats the document's first child node as the root and reads the first version
            // element beneath it.
            Element element = (Element) document.getFirstChild();

            version = getValue(SEARCH_XML_TAG_VERSION, element);

        } catch (Exception e) {
            SearchLog.d(TAG, "Exception: " + e.getMessage());
        }
        return version;
    }

    public static String getXMLVersionFromPref(Context context) {
        // Reads and writes both go through the context from FileEncryptionUtils, so they reach the
        // same file; a missing key yields an empty string.
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(PREF_FILE_SEARCH, Context.MODE_PRIVATE);
        String version = pref.getString(KEY_XML_VERSION, "");
        SearchLog.d(TAG, "getXMLVersionFromPref " + version);
        return version;
    }

    public static void saveXMLVersionInPref(Context context, String version) {
        SearchLog.d(TAG, "saveXMLVersionInPref " + version);
        SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(PREF_FILE_SEARCH, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_XML_VERSION, version);
        // apply queues the write asynchronously, so a read in the same process still sees the new
        // value at once.
        editor.apply();
    }

    public static void saveDBInsertResultInPref(Context context, int uriId) {
        SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(PREF_FILE_SEARCH, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Any id above zero counts as a successful insert: 5 stores true, while 0 or -1 stores
        // false.
        if (uriId > 0) { //success
            SearchLog.dw(TAG, "saveResultInPreference success");
            editor.putBoolean(KEY_DB_INSERT, true);
        } else { //failed
            SearchLog.dw(TAG, "saveResultInPreference fail");
            editor.putBoolean(KEY_DB_INSERT, false);
        }

        editor.apply();
        editor.commit();
    }

    public static boolean isSearchXmlVersionMismatched(Context context) {
        String currentVersion = getCurrentXMLVersion(context);
        String prefVersion = getXMLVersionFromPref(context);
        SearchLog.d(TAG, "currentVersion " + currentVersion + " prefVersion " + prefVersion);
        // Reports a mismatch when nothing was saved yet, or when the asset gave a version that
        // differs: pref "" gives true, current "4" with pref "3" gives true, and current "" with
        // pref "3" gives false.
        if (TextUtils.isEmpty(prefVersion) || (!TextUtils.isEmpty(currentVersion) && !currentVersion.equals(prefVersion))) {
            return true;
        }
        return false;
    }

    /**
     * Builds one SearchItem per item element; an error inside one item drops only that item, and
     * an error while opening or parsing the asset returns an empty list.
     */
    public static List<SearchItem> getXMLData(Context context) {
    List<SearchItem> list = new ArrayList<SearchItem>();
        try {
            InputStream is;
            if(SharedCommonUtils.isSamsungDevice()) {
                is = context.getAssets().open(SEARCH_XML);
            } else {
                is = context.getAssets().open(SEARCH_XML_NON_SAM);
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();

            Document document = builder.parse(is);
            document.getDocumentElement().normalize();

            NodeList nodeList = document.getElementsByTagName(SEARCH_XML_TAG_ITEM);

            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {

                    try {
                        SearchItem item = new SearchItem();
                        Element element = (Element) node;

                        String title = getValue(SEARCH_XML_TAG_TITLE, element);
                        SearchLog.d(TAG, "getXMLData title: " + title);
                        // title, subtitle and each path part hold string resource names, which are
                        // turned into display text here.
                        if(!TextUtils.isEmpty(title)) {
                            String item_title = context.getString(getStringIdentifier(context, title));
                            item.setTitle(item_title);
                        }

                        String subtitle = getValue(SEARCH_XML_TAG_SUBTITLE, element);
                        if(!TextUtils.isEmpty(subtitle)) {
                            String item_subtitle_id = context.getString(getStringIdentifier(context, subtitle));
                            item.setSubtext(item_subtitle_id);
                        }
                        String path = getValue(SEARCH_XML_TAG_PATH, element);
                        if(!TextUtils.isEmpty(path)) {
                            // A path with several parts is split on # and each part is resolved
                            // and joined with " > ", so "a#b" with resources A and B becomes "A >
                            // B".
                            if(path.contains("#")) {

                                String[] paths = path.split("#");

                                StringBuilder item_path_sep = new StringBuilder();
                                boolean first = true;
                                for(String str: paths) {
                                    SearchLog.d(TAG, "getXMLData: path: " + str);
                                    if (!first) {
                                        item_path_sep.append(" > ");
                                    }
                                    item_path_sep.append(context.getString(getStringIdentifier(context, str)));
                                    first = false;
                                }
                                item.setPath(item_path_sep.toString());
                            } else {
                                String item_path_id = context.getString(getStringIdentifier(context, path));
                                item.setPath(item_path_id);
                            }
                        }
                        String depth = getValue(SEARCH_XML_TAG_DEPTH, element);
                        item.setDepth(depth);

                        String fragment = getValue(SEARCH_XML_TAG_FRAGMENT, element);
                        item.setFragment(fragment);

                        String iconpath = getValue(SEARCH_XML_TAG_ICONPATH, element);
                        item.setIcon(iconpath);

                        // valid, menutype, menuid and state must hold integers; an empty or
                        // non-numeric value throws NumberFormatException, the inner catch skips
                        // the item, and only a valid value of 1 marks an item valid.
                        int valid = Integer.parseInt(getValue(SEARCH_XML_TAG_VALID, element));
                        if (valid == 1) {
                            item.setValid(true);
                        } else {
                            item.setValid(false);
                        }

                        int menuType = Integer.parseInt(getValue(SEARCH_XML_TAG_MENUTYPE, element));
                        item.setMenuType(menuType);

                        int menuId = Integer.parseInt(getValue(SEARCH_XML_TAG_MENUID, element));
                        item.setMenuId(menuId);

                        int state = Integer.parseInt(getValue(SEARCH_XML_TAG_STATE, element));
                        item.setState(state);

                        // clickid is set only when it is non-empty, so an empty value leaves the
                        // item's own default.
                        String clickId = getValue(SEARCH_XML_TAG_CLICK, element);
                        if(!TextUtils.isEmpty(clickId)) {
                            item.setClickId(clickId);
                        }

                        SearchLog.d(TAG, item.toString());
                        list.add(item);

                    } catch (Exception e) {
                        // Logs the failure and moves on, so one bad entry leaves the rest of the
                        // list intact.
                        SearchLog.d(TAG, "XML Resource Exception: " + e.getMessage());
                    }
                }
            }
            SearchLog.d(TAG, "getXMLData list: " + list.toString());

        } catch (Exception e) {
            SearchLog.d(TAG, "getXMLData Exception " + e.getMessage());
        }

        return list;
    }


    /**
     * Returns the text of the first child of the first descendant element named tag, or an empty
     * string when that element has no children; for example, <title/> gives "".
     */
    private static String getValue(String tag, Element element) {
        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodeList.item(0);

        if(node == null) return "";
        return node.getNodeValue();
    }
}
