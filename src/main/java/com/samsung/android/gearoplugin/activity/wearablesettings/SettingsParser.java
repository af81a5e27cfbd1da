/*
 * Loads a watch face's settings XML and its optional saved result XML from the device folder into
 * shared in-memory models, then writes the user's choices back as a result XML and reports that
 * file to the host manager. parseXML drives the read side: it resolves both file paths, reads the
 * settings file's items, Preview and Sampler sections in that order, and then overlays saved
 * selections from the result file, handing versioned formats to SettingsParser2. The models live
 * in fields of the single shared instance: the app info, the setting item list and the clock
 * preview info, which SettingsParser2 also writes into. UI code reads them through the getters and
 * edits them in place. makeResultXML and the send methods use the paths, app info and list left by
 * the last parseXML call, so that call must come first.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.clocks.GLArc;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ClockExtraInfo;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ClockHand;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ClockHands;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorTables;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Complication;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ComplicationBG;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.DateButton;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Dial;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Dials;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ExtraHandImage;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ImageFiles;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.TimeImageInfo;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.TimeZone;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.TimeZoneInfo;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Sets parse xml setting and make result xml file with Application class.
 */
public final class SettingsParser {
    /**
     * Private, so the only instance is the one the holder class creates; all state below therefore
     * belongs to one shared parser that each parseXML call resets.
     */
    private SettingsParser() {}

    public static final String TAG = "SettingsParser";

    /**
     * Context of the last parseXML call. It resolves the device folder, resource files, string
     * resources, the package manager and toasts, so every later method assumes parseXML has
     * already run with a non-null context.
     */
    private Context mContext = null;
    /**
     * Device id read in parseXML and passed with each result sent to the host manager.
     */
    private String mDeviceId = null;
    /**
     * True only when the settings file has a Sampler element with at least one Preview child;
     * reset at the start of each parse and again by the sampler pass.
     */
    private boolean mIsSupportSampler = false;
    private int mSamplerLength = 0;
    /**
     * Values of the preview attribute of each Sampler Preview, in document order; null when there
     * is no Sampler element or it has no Preview children.
     */
    private ArrayList<String> mSamplerPreviewImagePath = null;
    /**
     * Name as given by the clock setup, normally ending in _settings.xml; the result name and both
     * full paths below are derived from it in parseXML.
     */
    private String mSettingFileName = null;
    private String mSettingsXmlFileFullPath = null;
    /**
     * Result file name derived from the settings name, and the full path that makeResultXML writes
     * and the send methods check before sending.
     */
    private String mResultFileName = null;
    private String mResultXmlFileFullPath = null;
    /**
     * Root of the parsed settings document; listbox result parsing reads its AllList again after
     * the settings pass, so it must stay loaded.
     */
    private Element mSettingRoot = null;
    /**
     * Root of whichever result document was parsed last, either the regular result file or the
     * user sampler result file.
     */
    private Element mResultRoot = null;
    private SettingsAppInfo mSettingsAppInfo = null;
    /**
     * Setting items in the order they are built from the settings file; a listbox item adds one
     * adjacent entry per selected location, and legacy result parsing addresses entries by index
     * in this list.
     */
    private ArrayList<SettingsItemInfo> mSettingsItemInfoList = null;
    /**
     * True when the chosen item source of the settings file yields at least one Item element.
     */
    private boolean mIsStyleable = false;
    /**
     * Created once and never replaced; each parse clears and refills its sections, so references
     * held elsewhere stay valid across watch faces.
     */
    private SettingsClockPreviewInfo mSettingsClockPreviewInfo = new SettingsClockPreviewInfo();
    /**
     * Sampler Preview elements of the last settings file whose Sampler element was found; public
     * so other code can read them directly.
     */
    public NodeList samplerPreviewNL = null;
    /**
     * Name and full path of the per-watch-face user sampler result, derived from the settings name
     * with a _result_user_sampler.xml ending.
     */
    private String mUserSamplerResultFileName = null;
    private String mUserSamplerResultXmlFileFullPath = null;

    /**
     * Field initializers run in declaration order, so the preview info above already exists when
     * it is handed over here; SettingsParser2 writes into that same object, which is how the
     * results of both parsers meet in one model. Moving this line above that field would hand it
     * null.
     */
    private SettingsParser2 mSettingsParser2 = new SettingsParser2(mSettingsClockPreviewInfo);

    /**
     * Holder idiom: the JVM creates the instance when this nested class is first initialized,
     * which happens on the first getInstance call, and class initialization is serialized, so only
     * one instance is ever built.
     */
    private static final class SettingsParserHolder {
        private static final SettingsParser settingsParser = new SettingsParser();
    }

    /**
     * Every caller gets the same object, so two screens parsing different watch faces share and
     * overwrite each other's state.
     */
    public static SettingsParser getInstance() {
        return SettingsParserHolder.settingsParser;
    }

    /**
     * Parses setting file and result file from watch face package.
     *
     * @param context
     *            is a instance of Context.
     * @param clockSetup
     *            is a instance of ClockSetup.
     */
    public boolean parseXML(Context context, ClocksSetup clockSetup) {
        // Return value: false only for a missing or literal null setting file name, a missing
        // settings file, or a null document; a null context or setup, and any caught parse or I/O
        // exception, still give true. So true means the call did not stop at one of those checks,
        // not that every part parsed.
        WFLog.i(TAG, "parseXML() - START");
        // initialize
        mContext = context;
        // mContext is assigned before this check, so a null context replaces the stored one while
        // the rest of the state is left from the previous call.
        if ((mContext == null) || (clockSetup == null)) {
            WFLog.i(TAG, "parseXML() - END");
            return true;
        }
        // Per-watch-face state is reset before any file is read, so values from the previously
        // parsed watch face cannot survive into this one; initSettingsItemInfoList empties the old
        // list in place.
        mDeviceId = HostManagerUtils.getCurrentDeviceID(context);
        mIsStyleable = false;
        mIsSupportSampler = false;
        mSamplerLength = 0;
        mSamplerPreviewImagePath = null;
        initSettingsItemInfoList();
        mSettingsAppInfo = new SettingsAppInfo();

        // The folder path is used as a plain prefix, with no separator added, for both the
        // settings and the result file.
        String gmWatchfaceDeviceDirFullPath = ClockUtils.getGMDeviceFolderFullPath(mContext);

        mSettingFileName = clockSetup.getSettingFileName();
        // The setup can hold the name as the literal text null, which is treated the same as a
        // missing name.
        if (mSettingFileName == null || mSettingFileName.equals("null")) {
            WFLog.e(TAG, "Exit parseXML() : settingFileName is null!");
            return false;
        }

        mSettingsXmlFileFullPath = gmWatchfaceDeviceDirFullPath + mSettingFileName;
        // Example: abc_settings.xml gives abc_result.xml in the same folder.
        mResultFileName = getResultXMLFileName(mSettingFileName);
        mResultXmlFileFullPath = gmWatchfaceDeviceDirFullPath + mResultFileName;

        WFLog.d(TAG, clockSetup.toString());

        // Both files are only described here; neither is opened until its existence has been
        // checked.
        File settingsFile = new File(mSettingsXmlFileFullPath);
        File resultFile = new File(mResultXmlFileFullPath);

        InputStream settingsIS = null;
        InputStream resultIS = null;

        try {
            DocumentBuilderFactory dbFactoty = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactoty.newDocumentBuilder();
            // A missing settings file ends the call before any stream is opened; the result file
            // alone is never parsed without it.
            if (!settingsFile.exists()) {
                WFLog.e(TAG, "Exit parseXML() : SettingFile does not exist!");
                return false;
            }
            settingsIS = new BufferedInputStream(new FileInputStream(settingsFile));
            // The second argument is the system id used to resolve relative references; null means
            // none is given.
            Document settingsXML_Doc = dBuilder.parse(settingsIS, null);
            if (settingsXML_Doc != null) {
                mSettingRoot = settingsXML_Doc.getDocumentElement();
            } else {
                WFLog.e(TAG, "Exit parseXML() : settingsXML_Doc is null!");
                // The finally block closes this stream as well; a second close on an already
                // closed BufferedInputStream does nothing.
                settingsIS.close();
                return false;
            }

            // Order matters: the settings pass builds the item list and the clock extra info that
            // the preview pass and the result pass read, and the result pass runs last so saved
            // choices overwrite the defaults taken from the settings file.
            SettingsTagParsing_SettingsFile();
            PreviewTagParsing_SettingsFile();
            SamplerTagParsing_SettingsFile();

            // A missing or empty result file is not an error: the defaults taken from the settings
            // file stand and the method returns true.
            if (!resultFile.exists()) {
                WFLog.d(TAG, "Result file is not existed.");
            } else {
                WFLog.d(TAG, "Result file is existed.");
                if (resultFile.length() <= 0) {
                    WFLog.e(TAG, "Exit parseXML() : resultFile size is 0!");
                } else {
                    resultIS = new BufferedInputStream(new FileInputStream(resultFile));
                    Document resultXML_Doc = dBuilder.parse(resultIS, null);
                    if (resultXML_Doc != null) {
                        // mResultRoot is kept for PreviewTagParsing_ResultFile, which
                        // parseResultFile calls on the legacy path.
                        mResultRoot = resultXML_Doc.getDocumentElement();
                        parseResultFile();
                    } else {
                        WFLog.e(TAG, "Exit parseXML() : resultXML_Doc is null!");
                        // The finally block still closes both streams on this early return.
                        return false;
                    }
                }
            }

        } catch (ParserConfigurationException e) {
            // Each handler only flushes the helper's log and prints the trace; control then
            // reaches the end and returns true with whatever parts were parsed before the failure.
            SettingsParser2.flushLog();
            e.printStackTrace();
        } catch (SAXException e) {
            SettingsParser2.flushLog();
            e.printStackTrace();
        } catch (IOException e) {
            SettingsParser2.flushLog();
            e.printStackTrace();
        } finally {
            // Both streams are closed here on every path, including the early returns inside the
            // try.
            try {
                if (settingsIS != null) {
                    settingsIS.close();
                }
                if (resultIS != null) {
                    resultIS.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        WFLog.i(TAG, "parseXML() - END");
        return true;
    }

    /**
     * Chooses the reader by the version attribute of the first Result element: a missing or
     * unmatched version goes to the legacy item and preview readers, a matching one to
     * SettingsParser2, after which the preview selections are recomputed from the updated item
     * list. Both paths expect the settings pass to have filled mSettingsItemInfoList, and the
     * document must contain a Result element.
     */
    private void parseResultFile() {
        WFLog.i(TAG, "parseResultFile()");
        Element resultFileElement = (Element) mResultRoot.getElementsByTagName("Result").item(0);
        if (!resultFileElement.hasAttribute("version")
                || !SettingsParser2.matchVersion(resultFileElement.getAttribute("version"))) {
            // Legacy order: item values first, then the preview overlay, whose complication step
            // updates list items that the item pass has just refilled.
            ResultTagParsing_ResultFile();
            // The whole result root is passed; that method checks the root's own version
            // attribute, not the Result element's.
            PreviewTagParsing_ResultFile(mResultRoot);
        } else {
            mSettingsParser2.parseResultFile(mSettingsItemInfoList, resultFileElement);
            // The preview model derives its selections from the item list, so this must run after
            // SettingsParser2 has updated the items.
            mSettingsClockPreviewInfo.updateSelectionResult(mSettingsItemInfoList);
        }
    }

    /**
     * Parses the user sampler result file of the current watch face and applies it to the settings.
     */
    public boolean parseUserSamplerResultXML() {
        // Relies on mContext and mSettingFileName from the last parseXML call. Example:
        // abc_settings.xml gives abc_result_user_sampler.xml. A missing or empty file leaves the
        // current state untouched and returns true; only a null document returns false. When
        // parsed, the file replaces mResultRoot and runs the same result overlay as parseXML, on
        // top of the values already in memory rather than on fresh defaults.
        WFLog.d(TAG, "parseUserSamplerResultXML() - START");
        String gmWatchfaceDeviceDirFullPath = ClockUtils.getGMDeviceFolderFullPath(mContext);

        mUserSamplerResultFileName = getUserSamplerResultXMLFileName(mSettingFileName);
        mUserSamplerResultXmlFileFullPath = gmWatchfaceDeviceDirFullPath + mUserSamplerResultFileName;

        File userSamplerResultFile = new File(mUserSamplerResultXmlFileFullPath);

        InputStream resultIS = null;

        if (userSamplerResultFile.exists()) {
            WFLog.d(TAG, "User Sampler Result file is existed.");
            try {
                DocumentBuilderFactory dbFactoty = DocumentBuilderFactory.newInstance();
                DocumentBuilder dBuilder = dbFactoty.newDocumentBuilder();
                // An empty file is logged and skipped rather than handed to the parser.
                if (userSamplerResultFile.length() <= 0) {
                    WFLog.e(TAG, "Exit parseUserSamplerResultXML() : user sampler resultFile size is 0!");
                } else {
                    resultIS = new BufferedInputStream(new FileInputStream(userSamplerResultFile));
                    Document userResultXML_Doc = dBuilder.parse(resultIS, null);
                    if (userResultXML_Doc != null) {
                        // Overwrites the root of the regular result file, so later legacy preview
                        // overlays read the user sampler document.
                        mResultRoot = userResultXML_Doc.getDocumentElement();
                        parseResultFile();
                    } else {
                        WFLog.e(TAG, "Exit parseUserSamplerResultXML() : resultXML_Doc is null!");
                        return false;
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (resultIS != null) {
                        resultIS.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            WFLog.d(TAG, "user sampler Result file is not existed.");
        }

        WFLog.i(TAG, "parseUserSamplerResultXML() - END");
        return true;
    }

    /**
     * Clearing before dropping the reference matters to callers that kept the old list from
     * getSettingsItemInfoList: they see it emptied rather than holding items of the previous watch
     * face.
     */
    private void initSettingsItemInfoList() {
        if (mSettingsItemInfoList != null) {
            mSettingsItemInfoList.clear();
            mSettingsItemInfoList = null;
        }

        mSettingsItemInfoList = new ArrayList<>();
    }

    /**
     * Reads the first Preview element of the settings file. A matching version attribute hands the
     * whole element to SettingsParser2; otherwise each model section is cleared and refilled in
     * turn: background, gallery, complication backgrounds, dials, clock hands, date buttons and
     * their images, font, digital clock parts, complication images, color table and dual clock.
     * One catch covers the whole body, so a missing required child or a non-numeric attribute
     * stops at that section, and later sections are neither cleared nor refilled.
     */
    private void PreviewTagParsing_SettingsFile() {
        WFLog.i(TAG, "PreviewTagParsing_SettingsFile() - START");
        int i;
        try {
            // With no Preview element this is null and the next line throws into the outer catch
            // before anything is cleared.
            Element previewNL = (Element) mSettingRoot.getElementsByTagName("Preview").item(0);

            if (previewNL.hasAttribute("version") && SettingsParser2.matchVersion(previewNL.getAttribute("version"))) {
                mSettingsParser2.parsePreviewTag(previewNL);
                mSettingsClockPreviewInfo.updateSelectionResult(mSettingsItemInfoList);
                return;
            }

            // The stored version is cleared because makeResultXML reads it to choose between the
            // versioned writer and the legacy one.
            mSettingsClockPreviewInfo.clearPreviewVersion();

            mSettingsClockPreviewInfo.clearBGInfo();
            String selected_bg = previewNL.getAttribute("selected_bg");
            // selected_bg is one-based and -1 means none: the value 2 selects the second
            // ImageFileName below, reached when i is 1. An empty or missing attribute keeps -1; a
            // non-numeric one throws into the outer catch.
            int selectedBG_LocationNumber = -1;
            if (selected_bg != null && !selected_bg.isEmpty()) {
                selectedBG_LocationNumber = Integer.parseInt(selected_bg);
            }
            // Background is optional; without it no background list, flags or color are read, and
            // the lists stay as cleared above.
            Element BackgroundNL = (Element) previewNL.getElementsByTagName("Background").item(0);
            if (BackgroundNL != null) {
                // The changeable flags read here decide which per-background id lists the loop
                // below fills and whether file names get substituted.
                mSettingsClockPreviewInfo.getBGInfo().setGalleryMenuState(BackgroundNL.getAttribute("gallery_menu"));
                mSettingsClockPreviewInfo.getBGInfo().setClockHandChangeableState(
                        BackgroundNL.getAttribute("changeable_clock_hand"));
                mSettingsClockPreviewInfo.getBGInfo().setDateButtonChangeableState(
                        BackgroundNL.getAttribute("changeable_date_button"));
                mSettingsClockPreviewInfo.getBGInfo().setComplicationBGChangeableState(
                        BackgroundNL.getAttribute("changeable_complication_bg"));
                mSettingsClockPreviewInfo.getBGInfo().setBGComplicationChangeableState(
                        BackgroundNL.getAttribute("changeable_bg_complication"));
                mSettingsClockPreviewInfo.getBGInfo().setImageFilenameChangeableState(
                        BackgroundNL.getAttribute("changeable_filename"));
                mSettingsClockPreviewInfo.getBGInfo().setBGColor(BackgroundNL.getAttribute("bg_color"));

                // Every ImageFileName below Background, at any depth, is one background entry in
                // document order.
                NodeList Settings_Background_NL = BackgroundNL.getElementsByTagName("ImageFileName");
                int bgItemLength = Settings_Background_NL.getLength();
                WFLog.d(TAG, "bgItemLength : " + bgItemLength);
                for (i = 0; i < bgItemLength; i++) {
                    Element element = (Element) Settings_Background_NL.item(i);
                    String imageFileName = element.getTextContent();

                    WFLog.d(TAG,
                            "getAllBGList().add(Settings_Background_NL.item(" + i + ").getTextContent()) : "
                                    + element.getTextContent());

                    // When names are changeable and the named file is not in the clock resource
                    // folder, the name is replaced by the variant ClockUtils builds with the
                    // _com_off_vi_off postfix; the stored list then holds the substituted name.
                    if (mSettingsClockPreviewInfo.getBGInfo().isChangeableImageFileName()) {
                        if (!ClockUtils.isExistedFile(ClockUtils.getClockRscFolderFullPath(mContext) + imageFileName)) {
                            imageFileName = ClockUtils.getBackgroundImageFileName(mContext, imageFileName, "_com_off_vi_off");
                        }
                    }

                    mSettingsClockPreviewInfo.getBGInfo().getAllBGList().add(imageFileName);
                    WFLog.d(TAG, "imageFileName : " + imageFileName);

                    // The id list gets one entry per background, so index i in getIdList and
                    // getAllBGList refers to the same ImageFileName.
                    mSettingsClockPreviewInfo.getBGInfo().getIdList().add(element.getAttribute("id"));

                    WFLog.d(TAG,
                            "getIdList().add(Settings_Background_NL.item(" + i
                                    + ").getAttribute(WatchfacesConstant.ATTRIBUTE_NAME_ID)) : "
                                    + element.getAttribute("id"));

                    // Each of these three id lists is filled only while its flag is set, and then
                    // with one entry per background, including empty strings for missing
                    // attributes, which keeps the lists index-aligned with the background list.
                    if (mSettingsClockPreviewInfo.getBGInfo().isChangeableClockHand()) {

                        mSettingsClockPreviewInfo.getBGInfo().getClockHandIdList()
                                .add(element.getAttribute("selected_hand_id"));
                        WFLog.d(TAG,
                                "getClockHandIdList().add(Settings_Background_NL.item(" + i
                                        + ").getAttribute(WatchfacesConstant.ATTRIBUTE_NAME_SELECTED_HAND_ID)) : "
                                        + element.getAttribute("selected_hand_id"));
                    }

                    if (mSettingsClockPreviewInfo.getBGInfo().isChangeableDateButton()) {

                        mSettingsClockPreviewInfo.getBGInfo().getDateButtonIdList()
                                .add(element.getAttribute("selected_date_button_id"));
                        WFLog.d(TAG,
                                "getDateButtonIdList().add(Settings_Background_NL.item(" + i
                                        + ").getAttribute(WatchfacesConstant.ATTRIBUTE_NAME_SELECTED_DATE_BUTTON_ID)) : "
                                        + element.getAttribute("selected_date_button_id"));
                    }

                    if (mSettingsClockPreviewInfo.getBGInfo().isChangeableComplicationBG()) {

                        mSettingsClockPreviewInfo.getBGInfo().getComplicationBGIdList()
                                .add(element.getAttribute("selected_complication_bg_id"));
                        WFLog.d(TAG,
                                "getComplicationBGIdList().add(Settings_Background_NL.item(" + i
                                        + ").getAttribute(WatchfacesConstant.ATTRIBUTE_NAME_SELECTED_COMPLICATION_BG_ID)) : "
                                        + element.getAttribute("selected_complication_bg_id"));
                    }
                    // The first check always holds when the second does, since i + 1 is at least
                    // 1; only the background at the one-based selected_bg position is taken.
                    if (selectedBG_LocationNumber != -1 && selectedBG_LocationNumber == i + 1) {
                        // The raw element text is added here, not the possibly substituted name;
                        // with changeable names this list is replaced just below.
                        mSettingsClockPreviewInfo.getBGInfo().getSelectedBGList()
                                .add(Settings_Background_NL.item(i).getTextContent());
                        WFLog.d(TAG,
                                "getSelectedBGList().add(Settings_Background_NL.item(" + i + ").getTextContent()) : "
                                        + Settings_Background_NL.item(i).getTextContent());

                        if (mSettingsClockPreviewInfo.getBGInfo().isChangeableImageFileName()) {
                            // Uses the entry stored for this index, which may already be the
                            // substituted name, and replaces the selected list with its
                            // _com_off_vi_off variant.
                            String currBGName = mSettingsClockPreviewInfo.getBGInfo().getAllBGList().get(i);
                            ArrayList<String> bgImageList = new ArrayList<String>();
                            WFLog.d(TAG, "bgImage : " + currBGName);

                            bgImageList.add(ClockUtils
                                    .getBackgroundImageFileName(mContext, currBGName, "_com_off_vi_off"));
                            mSettingsClockPreviewInfo.getBGInfo().setSelectedBGList(bgImageList);

                            // The wallpaper id is set only if the stored name exists as a file in
                            // the resource folder; otherwise the id keeps its prior value.
                            if (ClockUtils.isExistedFile(ClockUtils.getClockRscFolderFullPath(mContext) + currBGName)) {
                                mSettingsClockPreviewInfo.getBGInfo().setSelectedWallPaperId(currBGName);
                            }
                            // Called after the selected background is set, so the clock hand group
                            // follows the hand id linked to that background.
                            checkChangeableClockHand();
                        } else {
                            mSettingsClockPreviewInfo.getBGInfo().setSelectedWallPaperId();
                        }
                    }
                }

                // Only the first Color below Background is used as the background color; its r, g,
                // b and a values are kept as strings.
                Element ColorNL = (Element) BackgroundNL.getElementsByTagName("Color").item(0);
                if (ColorNL != null) {
                    mSettingsClockPreviewInfo.getBGInfo()
                            .getColor()
                            .setColor(ColorNL.getAttribute("r"), ColorNL.getAttribute("g"), ColorNL.getAttribute("b"),
                                    ColorNL.getAttribute("a"));
                }
            }
            // GalleryInfos gives the gallery group, type and one path per format attribute;
            // without it the gallery type is set to null.
            NodeList GalleryInfosNL = previewNL.getElementsByTagName("GalleryInfos");
            if (GalleryInfosNL != null && GalleryInfosNL.getLength() > 0) {
                Element GalleryInfosElement = (Element) GalleryInfosNL.item(0);
                String group = GalleryInfosElement.getAttribute("group");
                String type = GalleryInfosElement.getAttribute("type");
                WFLog.d(TAG, "Gallery Infos - group : " + group + ", type : " + type);
                mSettingsClockPreviewInfo.getBGInfo().setGalleryGroup(group);
                mSettingsClockPreviewInfo.getBGInfo().setGalleryType(type);

                // Each GalleryInfo maps its format attribute to its text path; a repeated format
                // is passed to setGalleryInfo again.
                NodeList GalleryInfoNL = GalleryInfosElement.getElementsByTagName("GalleryInfo");
                if (GalleryInfoNL != null) {
                    int galleryInfoNLLength = GalleryInfoNL.getLength();
                    for (i = 0; i < galleryInfoNLLength; i++) {
                        Element galleryInfoEl = (Element) GalleryInfoNL.item(i);
                        String format = galleryInfoEl.getAttribute("format");
                        String path = galleryInfoEl.getTextContent();
                        mSettingsClockPreviewInfo.getBGInfo().setGalleryInfo(format, path);
                        WFLog.d(TAG, "Gallery Info - format : " + format + ", path : " + path);
                    }
                }
            } else {
                mSettingsClockPreviewInfo.getBGInfo().setGalleryType(null);
            }

            // ComplicationBG is read only when the background flag allows changing it; if the flag
            // is set but the element is missing, the lookup below throws into the outer catch and
            // later sections are skipped.
            mSettingsClockPreviewInfo.clearComplicationBGsInfo();
            if (mSettingsClockPreviewInfo.getBGInfo().isChangeableComplicationBG()) {
                Element complicationBGNL = (Element) previewNL.getElementsByTagName("ComplicationBG").item(0);
                NodeList complicationBG_complicationBGImageFileNameNL = complicationBGNL
                        .getElementsByTagName("ImageFileName");

                int complicationBGImageFileNameItemLength = complicationBG_complicationBGImageFileNameNL.getLength();
                WFLog.d(TAG, "complicationBGImageFileNameItemLength : " + complicationBGImageFileNameItemLength);

                // Each ImageFileName becomes one complication background keyed by its id
                // attribute, in document order.
                for (i = 0; i < complicationBGImageFileNameItemLength; i++) {
                    Element element = (Element) complicationBG_complicationBGImageFileNameNL.item(i);
                    String id = element.getAttribute("id");
                    String imageFileName = element.getTextContent();

                    mSettingsClockPreviewInfo.getComplicationBGsInfo().getComplicationBGsList()
                            .add(new ComplicationBG(id, imageFileName));

                    WFLog.d(TAG, "ComplicationBG(" + i + ") : id : " + id + ", imageFileName : " + imageFileName);
                }
            }

            // Dials are read only when selected_dial is non-empty. getAttribute returns an empty
            // string, not null, for a missing attribute, so the empty check is the one that
            // decides.
            mSettingsClockPreviewInfo.clearDialsInfo();
            String selected_dial = previewNL.getAttribute("selected_dial");
            if (selected_dial != null) {
                if (!selected_dial.isEmpty()) {
                    mSettingsClockPreviewInfo.getDialsInfo().setSelectedGroup(selected_dial);
                    WFLog.d(TAG, "selected_dial : " + selected_dial);

                    NodeList Settings_Dial_NL = previewNL.getElementsByTagName("Dial");

                    // The first ColorTable below Preview supplies dial colors by position: the
                    // Color at index i belongs to Dial i, so the table needs at least as many
                    // Color entries as there are Dial elements.
                    Element colorTableTag = (Element) previewNL.getElementsByTagName("ColorTable").item(0);

                    int dialItemLength = Settings_Dial_NL.getLength();
                    WFLog.d(TAG, "dialItemLength : " + dialItemLength);

                    for (i = 0; i < dialItemLength; i++) {
                        Element element = (Element) Settings_Dial_NL.item(i);

                        // The id attribute is set only when present, so a Dial without one keeps
                        // the default id of the Dial model.
                        Dial dial = new Dial();
                        dial.setGroup(element.getAttribute("group"));
                        dial.setPreview(element.getAttribute("preview"));
                        if (element.hasAttribute("id")) {
                            dial.setID(element.getAttribute("id"));
                        }

                        if (colorTableTag != null) {
                            Element clockFontColor = (Element) colorTableTag.getElementsByTagName("Color").item(i);
                            dial.getColor().setColor(clockFontColor.getAttribute("r"),
                                    clockFontColor.getAttribute("g"), clockFontColor.getAttribute("b"),
                                    clockFontColor.getAttribute("a"));
                        }

                        mSettingsClockPreviewInfo.getDialsInfo().getDialList().add(dial);
                    }
                }
                else {
                    WFLog.e(TAG, "No dial!!!");
                }
            } else {
                WFLog.e(TAG, "No dial!!!");
            }

            // Clock hand data, including ClockHandInfo, is read only when selected_clock_hands is
            // non-empty; the ClockHands element is then required, and a missing interval becomes 0
            // while a non-numeric one throws.
            mSettingsClockPreviewInfo.clearClockHandsInfo();
            String selected_clock_hands = previewNL.getAttribute("selected_clock_hands");
            if (selected_clock_hands != null) {
                if (!selected_clock_hands.isEmpty()) {
                    mSettingsClockPreviewInfo.getClockHandsInfo().setSelectedGroup(selected_clock_hands);
                    WFLog.d(TAG, "selected_clock_hands : " + selected_clock_hands);

                    Element ClockHandsElement = (Element) previewNL.getElementsByTagName("ClockHands").item(0);
                    String interval = ClockHandsElement.getAttribute("interval");
                    if (interval != null && !interval.isEmpty()) {
                        mSettingsClockPreviewInfo.getClockHandsInfo().setInterval(Integer.parseInt(interval));
                    } else {
                        mSettingsClockPreviewInfo.getClockHandsInfo().setInterval(0);
                    }

                    NodeList Settings_ClockHands_ClockHand_NL = previewNL.getElementsByTagName("ClockHand");
                    int clockHandItemLength = Settings_ClockHands_ClockHand_NL.getLength();
                    WFLog.d(TAG, "clockHandItemLength : " + clockHandItemLength);

                    for (i = 0; i < clockHandItemLength; i++) {
                        // The list is fetched again on each pass; it yields the same node as
                        // item(i) of the list above, since both search the Preview subtree for
                        // ClockHand.
                        Element element = (Element) previewNL.getElementsByTagName("ClockHand").item(i);
                        String id = element.getAttribute("id");
                        String group = element.getAttribute("group");
                        String preview = element.getAttribute("preview");

                        ClockHand clockHand = new ClockHand();
                        clockHand.setId(id);
                        clockHand.setGroup(group);
                        clockHand.setPreview(preview);

                        // Hour, Min and Sec are each required per ClockHand. Each ImageFileName id
                        // picks the main, shadow or bar texture and other ids are ignored; only
                        // the main textures of hour and minute carry a reverse value, and only the
                        // hour bar carries the overlap flag.
                        Element Settings_ClockHands_Hour = (Element) element.getElementsByTagName("Hour").item(0);
                        NodeList Settings_ClockHands_Hour_NL = Settings_ClockHands_Hour.getElementsByTagName("ImageFileName");
                        int hourItemLength = Settings_ClockHands_Hour_NL.getLength();
                        WFLog.d(TAG, "hourItemLength : " + hourItemLength);
                        for (int j = 0; j < hourItemLength; j++) {
                            Element element2 = (Element) Settings_ClockHands_Hour_NL.item(j);
                            String hour_id = element2.getAttribute("id");

                            if (hour_id.equals("MainTexture")) {
                                clockHand.getHourTexture().setMainTexture(element2.getTextContent());
                                clockHand.setHourReverse(ClockUtils.parseInteger(element2.getAttribute("reverse")));
                            } else if (hour_id.equals("ShadowTexture")) {
                                clockHand.getHourTexture().setShadowTexture(element2.getTextContent());
                            } else if (hour_id.equals("BarTexture")) {
                                clockHand.getHourTexture().setBarTexture(element2.getTextContent());
                                String overlap = element2.getAttribute("overlap");
                                // Substring match: any overlap value that contains true sets the
                                // flag, and nothing here sets it back to false.
                                if (overlap != null && overlap.contains("true")) {
                                    WFLog.d(TAG, "setHourBarOverlap : true");
                                    clockHand.setHourBarOverlap(true);
                                }
                            }

                            WFLog.d(TAG,
                                    "Settings_ClockHands_Hour_NL.item(" + j + ").getTextContent() : "
                                            + element2.getTextContent());
                        }

                        Element Settings_ClockHands_Min = (Element) element.getElementsByTagName("Min").item(0);
                        NodeList Settings_ClockHands_Min_NL = Settings_ClockHands_Min.getElementsByTagName("ImageFileName");
                        int minItemLength = Settings_ClockHands_Min_NL.getLength();
                        for (int j = 0; j < minItemLength; j++) {
                            Element element2 = (Element) Settings_ClockHands_Min_NL.item(j);
                            String min_id = element2.getAttribute("id");

                            if (min_id.equals("MainTexture")) {
                                clockHand.getMinTexture().setMainTexture(element2.getTextContent());
                                clockHand.setMinReverse(ClockUtils.parseInteger(element2.getAttribute("reverse")));
                            } else if (min_id.equals("ShadowTexture")) {
                                clockHand.getMinTexture().setShadowTexture(element2.getTextContent());
                            } else if (min_id.equals("BarTexture")) {
                                clockHand.getMinTexture().setBarTexture(element2.getTextContent());
                            }

                            WFLog.d(TAG,
                                    "Settings_ClockHands_Min_NL.item(" + j + ").getTextContent() : "
                                            + element2.getTextContent());
                        }

                        Element Settings_ClockHands_Sec = (Element) element.getElementsByTagName("Sec").item(0);
                        NodeList Settings_ClockHands_Sec_NL = Settings_ClockHands_Sec.getElementsByTagName("ImageFileName");
                        int secItemLength = Settings_ClockHands_Sec_NL.getLength();
                        for (int j = 0; j < secItemLength; j++) {
                            Element element2 = (Element) Settings_ClockHands_Sec_NL.item(j);
                            String sec_id = element2.getAttribute("id");

                            if (sec_id.equals("MainTexture")) {
                                clockHand.getSecTexture().setMainTexture(element2.getTextContent());
                            } else if (sec_id.equals("ShadowTexture")) {
                                clockHand.getSecTexture().setShadowTexture(element2.getTextContent());
                            } else if (sec_id.equals("BarTexture")) {
                                clockHand.getSecTexture().setBarTexture(element2.getTextContent());
                            }

                            WFLog.d(TAG,
                                    "Settings_ClockHands_Sec_NL.item(" + j + ").getTextContent() : "
                                            + element2.getTextContent());
                        }

                        // Extra is optional. Its arc and extra-hand lists are cleared before
                        // filling, so parsing the same ClockHand data again does not add
                        // duplicates.
                        Element extraTagNL = (Element) element.getElementsByTagName("Extra").item(0);
                        if (extraTagNL != null) {
                            NodeList extraImages = extraTagNL.getElementsByTagName("ImageFileName");
                            int extraItemLength = extraImages.getLength();
                            // The image list is keyed by the clock hand id and maps each image id
                            // to its file name.
                            ImageFiles imageFileList = new ImageFiles(id);
                            for (int j = 0; j < extraItemLength; j++) {
                                Element element2 = (Element) extraImages.item(j);

                                String imageID = element2.getAttribute("id");
                                String imageFileName = element2.getTextContent();
                                imageFileList.addImageFileName(imageID, imageFileName);

                                WFLog.d(TAG,
                                        "Settings_ImageFiles_Extra_NL.item(" + j + ").getTextContent() : "
                                                + element2.getTextContent());
                            }

                            clockHand.setImageFileList(imageFileList);

                            // Each Arc becomes a GLArc with id, start angle, interval and center
                            // taken as strings, converted inside GLArc.
                            NodeList extraArcs = extraTagNL.getElementsByTagName("Arc");
                            int arcItemLength = extraArcs.getLength();
                            clockHand.getArcList().clear();
                            for (int j = 0; j < arcItemLength; j++) {
                                Element element3 = (Element) extraArcs.item(j);
                                String arcId = element3.getAttribute("id");
                                String x = element3.getAttribute("x");
                                String y = element3.getAttribute("y");
                                String startAngle = element3.getAttribute("start_angle");
                                String interval2 = element3.getAttribute("interval");
                                String radius = element3.getAttribute("radius");
                                String width = element3.getAttribute("width");

                                GLArc arc = new GLArc();
                                arc.setId(arcId);
                                arc.setStartAngle(startAngle);
                                arc.setInterval(interval2);
                                arc.setCenterLocation(x, y);
                                // Vertex data is built from the start angle, radius and width
                                // strings; the last argument is passed as null.
                                arc.makeVertex(startAngle, radius, width, null);

                                Element arcColor = (Element) element3.getElementsByTagName("Color").item(0);
                                if (arcColor != null) {
                                    arc.setColor(arcColor.getAttribute("r"), arcColor.getAttribute("g"),
                                            arcColor.getAttribute("b"), arcColor.getAttribute("a"));
                                } else {
                                    // Without a Color child the arc is drawn opaque white, all
                                    // four components 1.0.
                                    arc.setColor(new float[]{1.0f, 1.0f, 1.0f, 1.0f});
                                }

                                clockHand.getArcList().add(arc);

                                WFLog.d(TAG,
                                        "Settings_Arcs_Extra_NL.item(" + j + ") id : " + arcId + " / (x, y) : (" + x + ", "
                                                + y + ") / startAngle : " + startAngle + " / interval : " + interval2
                                                + " / radius : " + radius + " / width : " + width);
                            }

                            // Each ExtraHandImage records its id, hand type, radius and file name
                            // as given in the file.
                            NodeList extraHandImages = extraTagNL.getElementsByTagName("ExtraHandImage");
                            int extraHandItemLength = extraHandImages.getLength();
                            clockHand.getExtraHandImageList().clear();
                            for (int k = 0; k < extraHandItemLength; k++) {
                                Element element3 = (Element) extraHandImages.item(k);
                                String extraHandId = element3.getAttribute("id");
                                String handType = element3.getAttribute("handType");
                                String radius = element3.getAttribute("radius");
                                String fileName = element3.getTextContent();

                                clockHand.getExtraHandImageList().add(new ExtraHandImage(extraHandId, handType, radius, fileName));

                                WFLog.d(TAG,
                                        "Settings_ExtraHandImages_Extra_NL.item(" + k + ")" + " - id : " + extraHandId + " / handType : " + handType + " / radius : " + radius + " / fileName : " + fileName);

                            }
                        }

                        mSettingsClockPreviewInfo.getClockHandsInfo().addToClockHandList(clockHand);
                    }

                    // Each ClockHandInfo is keyed by its type attribute; positions, image files
                    // and draw order are stored under that type. Position id, left and top must be
                    // integers, or the outer catch ends the preview pass here.
                    NodeList clockHandInfoNL = previewNL.getElementsByTagName("ClockHandInfo");
                    if (clockHandInfoNL != null && clockHandInfoNL.getLength() > 0) {
                        WFLog.d(TAG, "ClockHandInfo Node!!!");
                        int clockHandInfoLen = clockHandInfoNL.getLength();
                        for (i = 0; i < clockHandInfoLen; i++) {
                            Element clockHandInfo = (Element) clockHandInfoNL.item(i);
                            String type = clockHandInfo.getAttribute("type");
                            mSettingsClockPreviewInfo.getClockHandsInfo().setClockHandInfoType(type);

                            NodeList clockHandPosNL = clockHandInfo.getElementsByTagName("ClockHandPos");
                            int clockHandPosLen = clockHandPosNL.getLength();
                            for (int j = 0; j < clockHandPosLen; j++) {
                                Element clockHandPos = (Element) clockHandPosNL.item(j);
                                String posId = clockHandPos.getAttribute("id");
                                String left = clockHandPos.getAttribute("left");
                                String top = clockHandPos.getAttribute("top");
                                mSettingsClockPreviewInfo.getClockHandsInfo().setClockHandPos(type,
                                        Integer.parseInt(posId), Integer.parseInt(left), Integer.parseInt(top));
                                WFLog.d(TAG, "clockHandPos - type : " + type + ", left : " + left + ", top : " + top);
                            }

                            NodeList imageFileNameNL = clockHandInfo.getElementsByTagName("ImageFileName");
                            int imageFileNameLen = imageFileNameNL.getLength();
                            for (int j = 0; j < imageFileNameLen; j++) {
                                Element imageFileNameEl = (Element) imageFileNameNL.item(j);
                                String imageId = imageFileNameEl.getAttribute("id");
                                String fileName = imageFileNameEl.getTextContent();
                                mSettingsClockPreviewInfo.getClockHandsInfo().setClockHandImageFiles(type, imageId,
                                        fileName);
                                WFLog.d(TAG, "SecHandColor - id : " + imageId + ", fileName : " + fileName);
                            }

                            // Draw order entries are added per id with the order value kept as
                            // text.
                            NodeList clockHandOrderNL = clockHandInfo.getElementsByTagName("ClockHandOrder");
                            int clockHandOrderLen = clockHandOrderNL.getLength();
                            for (int j = 0; j < clockHandOrderLen; j++) {
                                Element clockHandOrder = (Element) clockHandOrderNL.item(j);
                                String orderId = clockHandOrder.getAttribute("id");
                                String order = clockHandOrder.getAttribute("order");
                                mSettingsClockPreviewInfo.getClockHandsInfo().addClockHandOrder(orderId, order);
                                WFLog.d(TAG, "ClockHandOrder - id : " + orderId + ", order : " + order);
                            }
                        }
                    }
                }
                else {
                    WFLog.e(TAG, "No hands!!!");
                }
            } else {
                WFLog.e(TAG, "No hands!!!");
            }

            // Each DateButton takes its first ImageFileName as its image, which must exist, and a
            // font color whose alpha is fixed at 255.
            mSettingsClockPreviewInfo.clearDateButtonsInfo();
            NodeList Settings_DateButton_NL = previewNL.getElementsByTagName("DateButton");
            int dateButtonItemLength = Settings_DateButton_NL.getLength();
            WFLog.d(TAG, "dateButtonItemLength : " + dateButtonItemLength);
            for (i = 0; i < dateButtonItemLength; i++) {
                Element element = (Element) Settings_DateButton_NL.item(i);
                NodeList elementNLImageFileName = element.getElementsByTagName("ImageFileName");
                String id = element.getAttribute("id");
                String font_color_r = element.getAttribute("font_color_r");
                String font_color_g = element.getAttribute("font_color_g");
                String font_color_b = element.getAttribute("font_color_b");
                String imageFileName = elementNLImageFileName.item(0).getTextContent();

                mSettingsClockPreviewInfo.getDateButtonsInfo()
                        .getDateButtonList()
                        .add(new DateButton(id, new ColorItem(font_color_r, font_color_g, font_color_b, "255"),
                                imageFileName));
                WFLog.d(TAG, "DateButton(" + i + ") : id : " + id + ", font_color_r : " + font_color_r
                        + ", font_color_g : " + font_color_g + ", font_color_b : " + font_color_b + ", imageFileName : "
                        + imageFileName);
            }

            // DateButtonImgInfo gates all date image data below; it is cleared first so a face
            // without it has no date images.
            mSettingsClockPreviewInfo.clearDateButtonImgInfo();
            NodeList dateButtonImgInfoNL = previewNL.getElementsByTagName("DateButtonImgInfo");
            if (dateButtonImgInfoNL != null && dateButtonImgInfoNL.getLength() > 0) {
                Element dateButtonImgInfoEl = (Element) dateButtonImgInfoNL.item(0);
                String isShown = dateButtonImgInfoEl.getAttribute("isShown");
                String axis = dateButtonImgInfoEl.getAttribute("axis");

                // isShown is compared to TRUE ignoring case, so true and True also count; a
                // missing axis becomes 0 and a non-numeric one throws.
                mSettingsClockPreviewInfo.getDateButtonImgInfo().setIsShown("TRUE".equalsIgnoreCase(isShown));
                if(axis == null || axis.isEmpty() || axis.equals("")) {
                    mSettingsClockPreviewInfo.getDateButtonImgInfo().setAxis(0);
                } else {
                    mSettingsClockPreviewInfo.getDateButtonImgInfo().setAxis(Integer.parseInt(axis));
                }

                // BackgroundInfo, DateInfo, DayInfo and the image groups below are searched across
                // the whole Preview subtree, not only inside DateButtonImgInfo, and only the first
                // of each single element is used; their left, top, width and height must be
                // integers.
                NodeList backgroundInfoNL = previewNL.getElementsByTagName("BackgroundInfo");
                if (backgroundInfoNL != null && backgroundInfoNL.getLength() > 0) {
                    Element backgroundInfoEl = (Element) backgroundInfoNL.item(0);
                    String left = backgroundInfoEl.getAttribute("left");
                    String top = backgroundInfoEl.getAttribute("top");
                    mSettingsClockPreviewInfo.getDateButtonImgInfo()
                            .setBackgroundInfo(Integer.parseInt(left), Integer.parseInt(top));
                    WFLog.d(TAG, "backgroundInfo = left : " + left + ", top : " + top);
                }

                NodeList dateInfoNL = previewNL.getElementsByTagName("DateInfo");
                if (dateInfoNL != null && dateInfoNL.getLength() > 0) {
                    Element dateInfoEl = (Element) dateInfoNL.item(0);
                    String left = dateInfoEl.getAttribute("left");
                    String top = dateInfoEl.getAttribute("top");
                    String widthArea = dateInfoEl.getAttribute("width");
                    String heightArea = dateInfoEl.getAttribute("height");
                    mSettingsClockPreviewInfo
                            .getDateButtonImgInfo()
                            .setDateInfo(Integer.parseInt(left), Integer.parseInt(top), Integer.parseInt(widthArea),
                                    Integer.parseInt(heightArea));
                    WFLog.d(TAG, "dateInfo = left : " + left + ", top : " + top + ", widthArea : " + widthArea
                            + ", heightArea : " + heightArea);
                }

                NodeList dayInfoNL = previewNL.getElementsByTagName("DayInfo");
                if (dayInfoNL != null && dayInfoNL.getLength() > 0) {
                    Element dayInfoEl = (Element) dayInfoNL.item(0);
                    String left = dayInfoEl.getAttribute("left");
                    String top = dayInfoEl.getAttribute("top");
                    mSettingsClockPreviewInfo.getDateButtonImgInfo()
                            .setDayInfo(Integer.parseInt(left), Integer.parseInt(top));
                    WFLog.d(TAG, "dayInfo = left : " + left + ", top : " + top);
                }

                // Images are stored per group id and image id. Because the search covers the whole
                // Preview subtree, NumberImage elements nested under TimeImages are added here as
                // well as in the digital clock section.
                NodeList numberImageNL = previewNL.getElementsByTagName("NumberImage");
                if (numberImageNL != null) {
                    int numberImageLen = numberImageNL.getLength();
                    for (int j = 0; j < numberImageLen; j++) {
                        Element numberImagEl = (Element) numberImageNL.item(j);
                        String numberId = numberImagEl.getAttribute("id");

                        NodeList imageFileNameNL = numberImagEl.getElementsByTagName("ImageFileName");
                        int imageFileNameLen = imageFileNameNL.getLength();
                        for (int k = 0; k < imageFileNameLen; k++) {
                            Element imageFileNameEl = (Element) imageFileNameNL.item(k);
                            String imageId = imageFileNameEl.getAttribute("id");
                            String fileName = imageFileNameEl.getTextContent();

                            WFLog.d(TAG, "number images = numberId : " + numberId + ", id : " + imageId
                                    + ", fileName : " + fileName);
                            mSettingsClockPreviewInfo.getDateButtonImgInfo().addNumberImage(numberId, imageId, fileName);
                        }
                    }
                }

                // DayImage elements feed the date button model here; the TimeImages section reads
                // the same elements again into the digital clock model.
                NodeList dayImageNL = previewNL.getElementsByTagName("DayImage");
                if (dayImageNL != null) {
                    int dayImageLen = dayImageNL.getLength();
                    for (int j = 0; j < dayImageLen; j++) {
                        Element dayImagEl = (Element) dayImageNL.item(j);
                        String dayId = dayImagEl.getAttribute("id");

                        NodeList imageFileNameNL = dayImagEl.getElementsByTagName("ImageFileName");
                        int imageFileNameLen = imageFileNameNL.getLength();
                        for (int k = 0; k < imageFileNameLen; k++) {
                            Element imageFileNameEl = (Element) imageFileNameNL.item(k);
                            String imageId = imageFileNameEl.getAttribute("id");
                            String fileName = imageFileNameEl.getTextContent();

                            WFLog.d(TAG, "day images = dayId : " + dayId + ", id : " + imageId + ", fileName : "
                                    + fileName);
                            mSettingsClockPreviewInfo.getDateButtonImgInfo().addDayImage(dayId, imageId, fileName);
                        }
                    }
                }

                NodeList monthImageNL = previewNL.getElementsByTagName("MonthImage");
                if (monthImageNL != null) {
                    int monthImageLen = monthImageNL.getLength();
                    for (int j = 0; j < monthImageLen; j++) {
                        Element monthImagEl = (Element) monthImageNL.item(j);
                        String monthId = monthImagEl.getAttribute("id");

                        NodeList imageFileNameNL = monthImagEl.getElementsByTagName("ImageFileName");
                        int imageFileNameLen = imageFileNameNL.getLength();
                        for (int k = 0; k < imageFileNameLen; k++) {
                            Element imageFileNameEl = (Element) imageFileNameNL.item(k);
                            String imageId = imageFileNameEl.getAttribute("id");
                            String fileName = imageFileNameEl.getTextContent();

                            WFLog.d(TAG, "month images = monthId : " + monthId + ", id : " + imageId + ", fileName : "
                                    + fileName);
                            mSettingsClockPreviewInfo.getDateButtonImgInfo().addMonthImage(monthId, imageId, fileName);
                        }
                    }
                }

            } else {
                WFLog.e(TAG, "No Date button Info!!");
            }

            // Font data is read only for a non-empty selected_font, which is stored as the
            // selected style number; the Font element is then required and every Style text is
            // listed in document order.
            mSettingsClockPreviewInfo.clearFontInfo();
            String selected_font = previewNL.getAttribute("selected_font");
            if (selected_font != null) {
                if (!selected_font.isEmpty()) {
                    mSettingsClockPreviewInfo.getFontInfo().setSelectedFontStyleNum(selected_font);

                    Element Settings_Font_NL = (Element) previewNL.getElementsByTagName("Font").item(0);
                    NodeList Settings_Font_Style_NL = Settings_Font_NL.getElementsByTagName("Style");
                    int fontItemLength = Settings_Font_Style_NL.getLength();
                    WFLog.d(TAG, "fontItemLength : " + fontItemLength);
                    for (i = 0; i < fontItemLength; i++) {
                        mSettingsClockPreviewInfo.getFontInfo().getFontStyleList()
                                .add(Settings_Font_Style_NL.item(i).getTextContent());
                        WFLog.d(TAG,
                                "Settings_Font_Style_NL.item(" + i + ").getTextContent() : "
                                        + Settings_Font_Style_NL.item(i).getTextContent());
                    }

                    // Only the first Color below Font sets the font color; without it the cleared
                    // color stays.
                    Element clockFontColorTag = (Element) Settings_Font_NL.getElementsByTagName("Color").item(0);
                    if (clockFontColorTag != null) {
                        mSettingsClockPreviewInfo
                                .getFontInfo()
                                .getColor()
                                .setColor(clockFontColorTag.getAttribute("r"), clockFontColorTag.getAttribute("g"),
                                        clockFontColorTag.getAttribute("b"), clockFontColorTag.getAttribute("a"));
                    }
                }
                else {
                    WFLog.e(TAG, "No font!!!");
                }
            } else {
                WFLog.e(TAG, "No font!!!");
            }

            // The digital clock model is cleared once for both TimeZoneSet and TimeImages below.
            mSettingsClockPreviewInfo.clearDigitalClockPreviewInfo();
            NodeList timeZoneSetTagNL = previewNL.getElementsByTagName("TimeZoneSet");
            if (timeZoneSetTagNL != null && timeZoneSetTagNL.getLength() > 0) {

                WFLog.d(TAG, "TimeZoneSet Node!!!");

                Element timeZoneSetTag = (Element) timeZoneSetTagNL.item(0);
                // The interval attribute is required; an empty or missing value fails
                // Integer.parseInt and ends the preview pass.
                String interval = timeZoneSetTag.getAttribute("interval");
                mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeZoneSet()
                        .setInterval(Integer.parseInt(interval));

                NodeList TimeZone_NL = timeZoneSetTag.getElementsByTagName("TimeZone");
                int timeZoneLength = TimeZone_NL.getLength();

                // Each TimeZone holds its hour range and selected info id plus TimeZoneInfo
                // entries, each with an optional image from its first ImageFileName and color sets
                // whose opacity must be an integer.
                for (i = 0; i < timeZoneLength; i++) {
                    Element timeZone = (Element) TimeZone_NL.item(i);
                    String id = timeZone.getAttribute("id");
                    String startHour = timeZone.getAttribute("startHour");
                    String endHour = timeZone.getAttribute("endHour");
                    String selectedTimeZoneInfo = timeZone.getAttribute("selected_time_zone_info");
                    TimeZone timeZoneItem = new TimeZone(id, startHour, endHour, selectedTimeZoneInfo);
                    NodeList TimeZoneInfo_NL = timeZone.getElementsByTagName("TimeZoneInfo");
                    int timeZoneInfoLength = TimeZoneInfo_NL.getLength();

                    for (int j = 0; j < timeZoneInfoLength; j++) {
                        Element timeZoneInfo = (Element) TimeZoneInfo_NL.item(j);
                        String infoId = timeZoneInfo.getAttribute("id");
                        TimeZoneInfo info = new TimeZoneInfo(infoId);

                        NodeList TimeZoneInfo_ImageFileName_NL = timeZoneInfo.getElementsByTagName("ImageFileName");
                        if (TimeZoneInfo_ImageFileName_NL != null && TimeZoneInfo_ImageFileName_NL.getLength() > 0) {
                            Element imageFileName = (Element) TimeZoneInfo_ImageFileName_NL.item(0);
                            String imageFileNameValue = imageFileName.getTextContent();
                            info.setImageFileName(imageFileNameValue);
                        }

                        NodeList TimeZoneInfo_Color_NL = timeZoneInfo.getElementsByTagName("Color");
                        int timeZoneInfoColorLength = TimeZoneInfo_Color_NL.getLength();
                        for (int k = 0; k < timeZoneInfoColorLength; k++) {
                            Element color = (Element) TimeZoneInfo_Color_NL.item(k);
                            String colorId = color.getAttribute("id");
                            String opacity = color.getAttribute("opacity");
                            String r = color.getAttribute("r");
                            String g = color.getAttribute("g");
                            String b = color.getAttribute("b");
                            String a = color.getAttribute("a");
                            info.addColorSet(colorId, Integer.parseInt(opacity), r, g, b, a);
                        }

                        timeZoneItem.addTimeZoneInfoList(info);
                    }

                    mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeZoneSet().addTimeZone(timeZoneItem);
                }
            } else {
                WFLog.e(TAG, "Time Zone is not supported.");
            }

            // TimeImages lists per-type digit positions, then number images, time notation images
            // and time mark images; digit ids, left and top must be integers.
            NodeList timeImagesNL = previewNL.getElementsByTagName("TimeImages");
            if (timeImagesNL != null && timeImagesNL.getLength() > 0) {

                WFLog.d(TAG, "TimeImages Node!!!");

                Element timeImages = (Element) timeImagesNL.item(0);
                NodeList timeImageInfoNL = timeImages.getElementsByTagName("TimeImageInfo");
                int timeImagesLen = timeImageInfoNL.getLength();
                // Each TimeImageInfo pairs a type with an image id and the position of each digit
                // by numeric id.
                for (i = 0; i < timeImagesLen; i++) {
                    Element timeImageInfo = (Element) timeImageInfoNL.item(i);
                    String type = timeImageInfo.getAttribute("type");
                    String imageId = timeImageInfo.getAttribute("imageId");
                    TimeImageInfo item = new TimeImageInfo(type, imageId);

                    NodeList digitInfoNL = timeImageInfo.getElementsByTagName("DigitInfo");
                    int digitInfoLen = digitInfoNL.getLength();
                    for (int j = 0; j < digitInfoLen; j++) {
                        Element digitInfo = (Element) digitInfoNL.item(j);
                        String digitId = digitInfo.getAttribute("id");
                        String digitInfoLeft = digitInfo.getAttribute("left");
                        String digitInfoTop = digitInfo.getAttribute("top");
                        item.setDigitInfo(Integer.parseInt(digitId), Integer.parseInt(digitInfoLeft),
                                Integer.parseInt(digitInfoTop));
                    }

                    mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().addTimeImageInfo(item);
                }

                NodeList numberImageNL = timeImages.getElementsByTagName("NumberImage");
                if (numberImageNL != null) {
                    WFLog.d(TAG, "NumberImages Node!!!");
                    int numberImageLen = numberImageNL.getLength();
                    for (i = 0; i < numberImageLen; i++) {
                        Element numberImageEl = (Element) numberImageNL.item(i);
                        String numberId = numberImageEl.getAttribute("id");

                        NodeList imageFileNameNL = numberImageEl.getElementsByTagName("ImageFileName");
                        int imageFileNameLen = imageFileNameNL.getLength();
                        for (int k = 0; k < imageFileNameLen; k++) {
                            Element imageFileNameEl = (Element) imageFileNameNL.item(k);
                            String imageId = imageFileNameEl.getAttribute("id");
                            String fileName = imageFileNameEl.getTextContent();

                            WFLog.d(TAG, "number images = numberId : " + numberId + ", id : " + imageId
                                    + ", fileName : " + fileName);
                            mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().addNumberImage(numberId, imageId,
                                    fileName);
                        }
                    }
                }

                NodeList timeNotationImagesNL = timeImages.getElementsByTagName("TimeNotationImages");
                if (timeNotationImagesNL != null && timeNotationImagesNL.getLength() > 0) {

                    WFLog.d(TAG, "TimeNotationImages Node!!!");
                    Element timeNotationImages = (Element) timeNotationImagesNL.item(0);

                    NodeList timeNotationPosNL = timeNotationImages.getElementsByTagName("TimeNotationPos");
                    int timeNotationPosNLLen = timeNotationPosNL.getLength();
                    // Notation positions are stored per language attribute, with integer left and
                    // top.
                    for (i = 0; i < timeNotationPosNLLen; i++) {
                        Element timeNotationPos = (Element) timeNotationPosNL.item(i);
                        String language = timeNotationPos.getAttribute("language");
                        String left = timeNotationPos.getAttribute("left");
                        String top = timeNotationPos.getAttribute("top");
                        WFLog.d(TAG, "time notation pos = language : " + language);
                        mSettingsClockPreviewInfo
                                .getDigitalClockPreviewInfo()
                                .getTimeNotation()
                                .addTimeNotationPos(language, Integer.parseInt(left), Integer.parseInt(top));
                    }
                    // Every ImageFileName inside TimeNotationImages maps an image id to a file for
                    // the notation.
                    NodeList imageFileNameNL = timeNotationImages.getElementsByTagName("ImageFileName");
                    int imageFileNameLen = imageFileNameNL.getLength();
                    for (i = 0; i < imageFileNameLen; i++) {
                        Element imageFileNameEl = (Element) imageFileNameNL.item(i);
                        String imageId = imageFileNameEl.getAttribute("id");
                        String fileName = imageFileNameEl.getTextContent();

                        WFLog.d(TAG, "time notation image = id : " + imageId + ", fileName : " + fileName);

                        mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeNotation()
                                .setImageFileName(imageId, fileName);
                    }
                }

                NodeList timeMarkImagesNL = timeImages.getElementsByTagName("TimeMarkImages");
                if (timeMarkImagesNL != null && timeMarkImagesNL.getLength() > 0) {

                    WFLog.d(TAG, "TimeMarkImages Node!!!");
                    Element timeMarkImages = (Element) timeMarkImagesNL.item(0);
                    NodeList timeMarkInfoNL = timeMarkImages.getElementsByTagName("TimeMarkInfo");
                    int timeMarkInfoNLLen = timeMarkInfoNL.getLength();
                    // Mark info pairs a type with an image id; the image files below resolve those
                    // ids to file names.
                    for (i = 0; i < timeMarkInfoNLLen; i++) {
                        Element timeMarkInfo = (Element) timeMarkInfoNL.item(i);
                        String type = timeMarkInfo.getAttribute("type");
                        String imageId = timeMarkInfo.getAttribute("imageId");
                        WFLog.d(TAG, "time mark info = type : " + type + ", imageId : " + imageId);
                        mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeMark()
                                .addComponentImageInfo(type, imageId);
                    }
                    NodeList imageFileNameNL = timeMarkImages.getElementsByTagName("ImageFileName");
                    int imageFileNameLen = imageFileNameNL.getLength();
                    for (i = 0; i < imageFileNameLen; i++) {
                        Element imageFileNameEl = (Element) imageFileNameNL.item(i);
                        String imageId = imageFileNameEl.getAttribute("id");
                        String fileName = imageFileNameEl.getTextContent();

                        WFLog.d(TAG, "time mark image = id : " + imageId + ", fileName : " + fileName);

                        mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeMark().addImageFile(imageId,
                                fileName);
                    }
                }

                // This search uses the Preview element, not TimeImages, so the same DayImage
                // elements read for the date button model are also stored in the digital clock
                // model.
                NodeList dayImageNL = previewNL.getElementsByTagName("DayImage");
                if (dayImageNL != null) {
                    int dayImageLen = dayImageNL.getLength();
                    for (int j = 0; j < dayImageLen; j++) {
                        Element dayImagEl = (Element) dayImageNL.item(j);
                        String dayId = dayImagEl.getAttribute("id");

                        NodeList imageFileNameNL = dayImagEl.getElementsByTagName("ImageFileName");
                        int imageFileNameLen = imageFileNameNL.getLength();
                        for (int k = 0; k < imageFileNameLen; k++) {
                            Element imageFileNameEl = (Element) imageFileNameNL.item(k);
                            String imageId = imageFileNameEl.getAttribute("id");
                            String fileName = imageFileNameEl.getTextContent();

                            WFLog.d(TAG, "day images = dayId : " + dayId + ", id : " + imageId + ", fileName : "
                                    + fileName);
                            mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().addDayImage(dayId, imageId,
                                    fileName);
                        }
                    }
                }
            } else {
                WFLog.e(TAG, "No TimeImages!!");
            }

            // Complication images are cleared first, so a face without ComplicationImages has
            // none.
            mSettingsClockPreviewInfo.clearComplicationImages();
            NodeList complicationImagesNL = previewNL.getElementsByTagName("ComplicationImages");
            if (complicationImagesNL != null && complicationImagesNL.getLength() > 0) {

                WFLog.d(TAG, "ComplicationImages Node!!!");

                Element complicationImages = (Element) complicationImagesNL.item(0);

                // A non-empty extract attribute turns on extraction and gives the postfix to strip
                // from each image file name; an empty one turns it off.
                String location = complicationImages.getAttribute("location");
                String cmpImgExtract = complicationImages.getAttribute("extract");
                WFLog.d(TAG, "location : " + location + ", extract : " + cmpImgExtract);
                mSettingsClockPreviewInfo.getComplicationImages().setLocation(location);
                if (cmpImgExtract != null && !cmpImgExtract.isEmpty()) {
                    mSettingsClockPreviewInfo.getComplicationImages().setExtract(true, cmpImgExtract);
                } else {
                    mSettingsClockPreviewInfo.getComplicationImages().setExtract(false, "");
                }

                // Positions are stored per screenId; left and top must be integers.
                NodeList complicationPos_NL = complicationImages.getElementsByTagName("ComplicationPos");
                int complicationPosLength = complicationPos_NL.getLength();
                for (i = 0; i < complicationPosLength; i++) {
                    Element complicationPos = (Element) complicationPos_NL.item(i);
                    String screenId = complicationPos.getAttribute("screenId");
                    String left = complicationPos.getAttribute("left");
                    String top = complicationPos.getAttribute("top");

                    WFLog.d(TAG, "complication pos = screenId : " + screenId + ", left : " + left + ", top : " + top);
                    mSettingsClockPreviewInfo.getComplicationImages().addComplicationPos(screenId,
                            Integer.parseInt(left), Integer.parseInt(top));
                }

                NodeList complicationImageNL = complicationImages.getElementsByTagName("ComplicationImage");
                int complicationImageLength = complicationImageNL.getLength();
                for (i = 0; i < complicationImageLength; i++) {
                    Element element = (Element) complicationImageNL.item(i);
                    String complicationId = element.getAttribute("id");
                    String complicationLeft = element.getAttribute("left");
                    String complicationTop = element.getAttribute("top");
                    String addPostFixType = element.getAttribute("add");

                    // setLeft and setTop take no complication id, so with several
                    // ComplicationImage elements the values of the last one remain; a missing
                    // value resets to 0.
                    if (complicationLeft != null && !complicationLeft.isEmpty()) {
                        mSettingsClockPreviewInfo.getComplicationImages().setLeft(Integer.parseInt(complicationLeft));
                    } else {
                        mSettingsClockPreviewInfo.getComplicationImages().setLeft(0);
                    }

                    if (complicationTop != null && !complicationTop.isEmpty()) {
                        mSettingsClockPreviewInfo.getComplicationImages().setTop(Integer.parseInt(complicationTop));
                    } else {
                        mSettingsClockPreviewInfo.getComplicationImages().setTop(0);
                    }

                    NodeList complicationImageFileNameNL = element.getElementsByTagName("ImageFileName");
                    int complicationImageFileNameLen = complicationImageFileNameNL.getLength();
                    for (int j = 0; j < complicationImageFileNameLen; j++) {
                        Element imageFileNameEl = (Element) complicationImageFileNameNL.item(j);
                        String imageId = imageFileNameEl.getAttribute("id");
                        String fileName = imageFileNameEl.getTextContent();

                        String color = imageFileNameEl.getAttribute("color");
                        // A missing color attribute is stored as the word no.
                        if (color == null || color.isEmpty()) {
                            color = "no";
                        }

                        WFLog.d(TAG, "complication images = complicationId : " + complicationId + ", id : " + imageId
                                + ", fileName : " + fileName + ", addPostFix : " + addPostFixType + ", color : "
                                + color);

                        mSettingsClockPreviewInfo.getComplicationImages().addComplicationImage(complicationId, imageId,
                                fileName, color);

                        // The add attribute, when present, is stored per complication id as a
                        // postfix type; the flag and type are set again for every ImageFileName of
                        // the same complication.
                        if (addPostFixType != null && !addPostFixType.isEmpty()) {
                            mSettingsClockPreviewInfo.getComplicationImages().setAddPostFix(complicationId, true,
                                    addPostFixType);
                        } else {
                            mSettingsClockPreviewInfo.getComplicationImages().setAddPostFix(complicationId, false, "");
                        }

                        // With extraction on, the postfix is stripped from the file name and the
                        // result stored as a second image under the same ids; a null result from
                        // removePostFix adds nothing.
                        if (mSettingsClockPreviewInfo.getComplicationImages().getExtractState()) {
                            String extractImageFileName = ClockUtils.removePostFix(fileName, mSettingsClockPreviewInfo
                                    .getComplicationImages().getExtractPostFix());
                            if (extractImageFileName != null) {
                                mSettingsClockPreviewInfo.getComplicationImages()
                                        .addExtractComplicationImage(complicationId, imageId, extractImageFileName);
                            }

                            WFLog.d(TAG, "extract complication images = complicationId : " + complicationId
                                    + ", id : " + imageId + ", extractImageFileName : " + extractImageFileName);
                        }
                    }

                    NodeList complicationInfo = element.getElementsByTagName("ComplicationInfo");
                    if (complicationInfo != null && complicationInfo.getLength() > 0) {
                        Element complicationInfoElement = (Element) complicationInfo.item(0);
                        String scale = complicationInfoElement.getAttribute("scale");
                        String axis = complicationInfoElement.getAttribute("axis");
                        String type = complicationInfoElement.getAttribute("type");

                        WFLog.d(TAG, "scale : " + scale + ", axis : " + axis + ", type : " + type);

                        // scale, axis and type are each optional and only the first
                        // ComplicationInfo counts; scale is parsed as a double and axis as an
                        // integer.
                        if (scale != null && !scale.isEmpty()) {
                            mSettingsClockPreviewInfo.getComplicationImages().setScale(complicationId,
                                    Double.parseDouble(scale));
                        }

                        if (axis != null && !axis.isEmpty()) {
                            mSettingsClockPreviewInfo.getComplicationImages().setAxis(complicationId,
                                    Integer.parseInt(axis));
                        }

                        if (type != null && !type.isEmpty()) {
                            mSettingsClockPreviewInfo.getComplicationImages().setType(complicationId, type);
                        }
                    }
                }

                // Bar images map screen ids to image ids, then image ids to files.
                NodeList complicationBarImages = complicationImages.getElementsByTagName("ComplicationBarImages");
                if (complicationBarImages != null && complicationBarImages.getLength() > 0) {
                    WFLog.d(TAG, "ComplicationBarImages Node!!!");
                    Element complicationBarImagesElement = (Element) complicationBarImages.item(0);

                    NodeList complicationBarInfoNL = complicationBarImagesElement
                            .getElementsByTagName("ComplicationBarInfo");
                    int complicationBarInfoNLLen = complicationBarInfoNL.getLength();
                    for (i = 0; i < complicationBarInfoNLLen; i++) {
                        Element complicationBarInfo = (Element) complicationBarInfoNL.item(i);
                        String screenId = complicationBarInfo.getAttribute("screenId");
                        String imageId = complicationBarInfo.getAttribute("imageId");
                        WFLog.d(TAG, "complication bar info = screenId : " + screenId + ", imageId : " + imageId);
                        mSettingsClockPreviewInfo.getComplicationImages().getComplicationBar()
                                .addComponentImageInfo(screenId, imageId);
                    }
                    NodeList imageFileNameNL = complicationBarImagesElement.getElementsByTagName("ImageFileName");
                    int imageFileNameLen = imageFileNameNL.getLength();
                    for (i = 0; i < imageFileNameLen; i++) {
                        Element imageFileNameEl = (Element) imageFileNameNL.item(i);
                        String imageId = imageFileNameEl.getAttribute("id");
                        String fileName = imageFileNameEl.getTextContent();

                        WFLog.d(TAG, "complication bar image = id : " + imageId + ", fileName : " + fileName);

                        mSettingsClockPreviewInfo.getComplicationImages().getComplicationBar()
                                .addImageFile(imageId, fileName);
                    }
                }

            } else {
                WFLog.e(TAG, "No complication images!!");
            }

            // The color table is read only for a non-empty selected_color_table, which must be an
            // integer id.
            mSettingsClockPreviewInfo.clearColorTable();
            String selected_colorTable = previewNL.getAttribute("selected_color_table");
            if (selected_colorTable != null) {
                if (!selected_colorTable.isEmpty()) {
                    int selected_color_tableId = Integer.parseInt(selected_colorTable);
                    mSettingsClockPreviewInfo.getColorTable().setSelectedColorTableId(selected_color_tableId);
                    WFLog.d(TAG, "selected_color_table : " + selected_colorTable);

                    NodeList settings_colorTable_NL = previewNL.getElementsByTagName("ColorTable");
                    if (settings_colorTable_NL != null && settings_colorTable_NL.getLength() > 0) {
                        WFLog.d(TAG, "colorFont:colorTable Node!!!");

                        String tableType = ((Element) settings_colorTable_NL.item(0)).getAttribute("type");
                        mSettingsClockPreviewInfo.getColorTable().setType(tableType);

                        NodeList colorTable_Color_NL = ((Element) settings_colorTable_NL.item(0))
                                .getElementsByTagName("Color");
                        int colorTable_LL = colorTable_Color_NL.getLength();

                        // Colors are numbered from 1 in document order, so the first Color gets id
                        // 1; its text content is passed as the value string, and
                        // selected_clock_hands links a color to a hand group used later when a
                        // result's FontColor is read.
                        for (i = 0; i < colorTable_LL; i++) {
                            Element element = (Element) colorTable_Color_NL.item(i);
                            String id = element.getTextContent();
                            String colorName = element.getAttribute("color_name");
                            String r = element.getAttribute("r");
                            String g = element.getAttribute("g");
                            String b = element.getAttribute("b");
                            String a = element.getAttribute("a");
                            String selected_ClockHands = element.getAttribute("selected_clock_hands");

                            mSettingsClockPreviewInfo.getColorTable().addColor(i + 1, id, colorName, r, g, b, a,
                                    selected_ClockHands);
                        }
                    }
                }
                else {
                    WFLog.e(TAG, "No Textimage color!!!");
                }
            } else {
                WFLog.e(TAG, "No Textimage color!!!");
            }

            mSettingsClockPreviewInfo.clearDualClock();
            NodeList dualClockNL = previewNL.getElementsByTagName("DualClock");
            if (dualClockNL != null && dualClockNL.getLength() > 0) {
                WFLog.d(TAG, "dualClock::Tag exists");

                Element dualClockEL = (Element) dualClockNL.item(0);
                // DualClock text is stored as is; the legacy writer copies it back into the result
                // when non-null.
                mSettingsClockPreviewInfo.setDualClock(dualClockEL.getTextContent());
            }
        } catch (Exception e) {
            // Catches everything so a broken preview section never stops parseXML; the stack trace
            // is the only record of which section failed.
            e.printStackTrace();
        }
        WFLog.i(TAG, "PreviewTagParsing_SettingsFile() - END");
    }

    // this function is based on the assumption that preview tag of settings file was already parsed.
    public void PreviewTagParsing_ResultFile(Element root) {
        // Overlays the selections of a result root onto the preview info and item list built from
        // the settings file. A matching version attribute on the root hands it to SettingsParser2;
        // otherwise it reads, in order, background and gallery images, the show-date or tick-sound
        // switch, dial style, clock hands, font, second-hand color, font color and complications.
        // Later steps can override earlier ones: FontColor can replace the hand group set from
        // ClockHands, and each complication can switch the background variant.
        String BackgroundName = null;
        int i;

        WFLog.i(TAG, "PreviewTagParsing_ResultFile() - START");
        WFLog.d(TAG, "PreviewTagParsing_ResultFile() root:" + root);
        if (root == null) {
            WFLog.e(TAG, "result.xml does not exist!!!");
            WFLog.i(TAG, "PreviewTagParsing_ResultFile - END");
            return;
        }

        if (root.hasAttribute("version") && SettingsParser2.matchVersion(root.getAttribute("version"))) {
            mSettingsParser2.parseResultFile(mSettingsItemInfoList, root);
            mSettingsClockPreviewInfo.updateSelectionResult(mSettingsItemInfoList);
            return;
        }

        NodeList backgroundTagNL;
        // Only the first Background is used; with changeable names it is stored as its
        // _com_off_vi_off variant, and the wallpaper id is set only when the stored name exists in
        // the resource folder.
        Element backgroundsTag = (Element) root.getElementsByTagName("Backgrounds").item(0);
        if (backgroundsTag != null) {
            backgroundTagNL = backgroundsTag.getElementsByTagName("Background");
            if (backgroundTagNL != null && backgroundTagNL.getLength() != 0) {
                BackgroundName = ((Element) backgroundTagNL.item(0)).getTextContent();
                WFLog.d(TAG, "bgImage : " + BackgroundName);
                ArrayList<String> bgImageList = new ArrayList<String>();

                if (mSettingsClockPreviewInfo.getBGInfo().isChangeableImageFileName()) {
                    bgImageList.add(ClockUtils.getBackgroundImageFileName(mContext, BackgroundName,
                            "_com_off_vi_off"));
                    mSettingsClockPreviewInfo.getBGInfo().setSelectedBGList(bgImageList);

                    if (ClockUtils.isExistedFile(ClockUtils.getClockRscFolderFullPath(mContext) + BackgroundName)) {
                        mSettingsClockPreviewInfo.getBGInfo().setSelectedWallPaperId(BackgroundName);
                    }
                } else {
                    bgImageList.add(BackgroundName);
                    mSettingsClockPreviewInfo.getBGInfo().setSelectedBGList(bgImageList);
                }

                // Recomputes the hand group from the hand id linked to the newly selected
                // background.
                checkChangeableClockHand();
            }

            NodeList galleryImagesNL;
            Element galleryImagesTag;
            NodeList galleryImageNL;
            galleryImagesNL = backgroundsTag.getElementsByTagName("GalleryImages");
            // Every GalleryImage text becomes the cropped background list, replacing the previous
            // one.
            if (galleryImagesNL != null && galleryImagesNL.getLength() != 0) {
                galleryImagesTag = (Element) galleryImagesNL.item(0);
                if (galleryImagesTag != null) {
                    galleryImageNL = galleryImagesTag.getElementsByTagName("GalleryImage");
                    if (galleryImageNL != null) {
                        int galleryImageCount = galleryImageNL.getLength();
                        ArrayList<String> croppedImageList = new ArrayList<String>();
                        for (i = 0; i < galleryImageCount; i++) {
                            croppedImageList.add(galleryImageNL.item(i).getTextContent());
                        }
                        mSettingsClockPreviewInfo.getBGInfo().setCroppedBGList(croppedImageList);
                    }
                }
            }
        }

        Element ShowDateTickSoundTag;
        // ShowDate is preferred; TickSound is used only when no ShowDate element exists. The
        // legacy writer emits one or the other depending on the switch item id.
        NodeList ShowDateNL = root.getElementsByTagName("ShowDate");
        if (ShowDateNL != null && ShowDateNL.getLength() > 0) {
            ShowDateTickSoundTag = (Element) ShowDateNL.item(0);
        } else {
            NodeList TickSoundNL;
            TickSoundNL = root.getElementsByTagName("TickSound");
            ShowDateTickSoundTag = (Element) TickSoundNL.item(0);
        }
        if (ShowDateTickSoundTag != null) {
            String showTickSoundValue = ShowDateTickSoundTag.getTextContent();
            // Only the exact text yes counts as shown; the same text is then set on every switch
            // item in the list, not only on the one the element came from.
            mSettingsClockPreviewInfo.setShownState_ShowDate("yes".equals(showTickSoundValue) ? true
                    : false);
            for (SettingsItemInfo si : mSettingsItemInfoList) {
                SettingsItemSwitchBtn switchBtn = si.getSwitchBtn();
                if (switchBtn != null) {
                    switchBtn.setSwitchChecked(showTickSoundValue);
                }
            }
        }

        Element dialTag;
        Element styleTagNL;
        // Searches the whole root for Dial; the text of the first Style inside the first Dial
        // becomes the selected dial group.
        dialTag = (Element) root.getElementsByTagName("Dial").item(0);
        if (dialTag != null) {
            styleTagNL = (Element) dialTag.getElementsByTagName("Style").item(0);
            if (styleTagNL != null) {
                mSettingsClockPreviewInfo.getDialsInfo().setSelectedGroup(styleTagNL.getTextContent());
            }
        }

        Element clockHandsTag;
        // The text of the first ClockHands element becomes the selected hand group; FontColor
        // below can still replace it.
        clockHandsTag = (Element) root.getElementsByTagName("ClockHands").item(0);
        if (clockHandsTag != null) {
            mSettingsClockPreviewInfo.getClockHandsInfo().setSelectedGroup(clockHandsTag.getTextContent());
        }
        Element fontTag;
        // The saved font style replaces the selected one, and the font color is also pushed into
        // the color table so the current table entry matches the saved RGBA values.
        fontTag = (Element) root.getElementsByTagName("Font").item(0);
        if (fontTag != null) {
            NodeList fontStyleNL;
            fontStyleNL = fontTag.getElementsByTagName("Style");
            if (fontStyleNL != null && fontStyleNL.getLength() != 0) {
                String fontStyle = fontStyleNL.item(0).getTextContent();
                mSettingsClockPreviewInfo.getFontInfo().setSelectedFontStyle(fontStyle);
            }
            Element fontColorTag;
            fontColorTag = (Element) fontTag.getElementsByTagName("Color").item(0);
            if (fontColorTag != null) {
                String a = fontColorTag.getAttribute("a");
                String r = fontColorTag.getAttribute("r");
                String g = fontColorTag.getAttribute("g");
                String b = fontColorTag.getAttribute("b");
                mSettingsClockPreviewInfo.getFontInfo().getColor().setColor(r, g, b, a);
                ColorTables colorTable = mSettingsClockPreviewInfo.getColorTable();
                if (colorTable != null) {
                    colorTable.setCurColorTable(r, g, b, a);
                }
            }
        }

        Element font_ClockHourHand = null;
        Element font_ClockHourHandColorTag = null;
        // ClockSecHandColor must hold a Color child; its RGBA selects the current color table
        // entry.
        NodeList ClockSecHandColorNL = root.getElementsByTagName("ClockSecHandColor");
        if (ClockSecHandColorNL != null && ClockSecHandColorNL.getLength() > 0) {
            font_ClockHourHand = (Element) ClockSecHandColorNL.item(0);
            font_ClockHourHandColorTag = (Element) font_ClockHourHand.getElementsByTagName("Color").item(0);
            String r = font_ClockHourHandColorTag.getAttribute("r");
            String g = font_ClockHourHandColorTag.getAttribute("g");
            String b = font_ClockHourHandColorTag.getAttribute("b");
            String a = font_ClockHourHandColorTag.getAttribute("a");

            mSettingsClockPreviewInfo.getColorTable().setCurColorTable(r, g, b, a);
        }

        Element font_ClockFont = null;

        // FontColor must hold a Color child; it selects the current color table entry, and if that
        // entry names a clock hand group, the group replaces the one read from ClockHands above.
        NodeList FontColorNL = root.getElementsByTagName("FontColor");
        if (FontColorNL != null && FontColorNL.getLength() > 0) {

            font_ClockFont = (Element) FontColorNL.item(0);

            Element font_ClockFontColorTag = null;
            font_ClockFontColorTag = (Element) font_ClockFont.getElementsByTagName("Color").item(0);
            String r = font_ClockFontColorTag.getAttribute("r");
            String g = font_ClockFontColorTag.getAttribute("g");
            String b = font_ClockFontColorTag.getAttribute("b");
            String a = font_ClockFontColorTag.getAttribute("a");

            mSettingsClockPreviewInfo.getColorTable().setCurColorTable(r, g, b, a);

            String selected_ClockHands = mSettingsClockPreviewInfo.getColorTable().getSelectedClockHands();
            if (selected_ClockHands != null && !selected_ClockHands.isEmpty()) {
                mSettingsClockPreviewInfo.getClockHandsInfo().setSelectedGroup(selected_ClockHands);
            }
        }

        NodeList complicationNL = null;
        int complicationItemLength = 0;

        complicationNL = root.getElementsByTagName("Complication");
        if (complicationNL != null) {
            complicationItemLength = complicationNL.getLength();
            WFLog.d(TAG, "complicationItemLength : " + complicationItemLength);
        }

        Complication currentComplication;
        ArrayList<ClockExtraInfo> clockExtraInfoList = mSettingsClockPreviewInfo.getClockExtraInfoList();

        // Each Complication element carries the app id as text and a location attribute; the
        // location links it to the preview complication and to list items.
        for (int j = 0; j < complicationItemLength; j++) {

            String appId = null;
            String packageName = null;
            String displayName = null;

            currentComplication = null;
            Element element = (Element) complicationNL.item(j);
            String id = element.getTextContent();
            String location = element.getAttribute("location");

            WFLog.d(TAG, "id = " + id + ", location = " + location);

            Element shortcut = (Element) element.getElementsByTagName("Shortcut").item(0);
            String pkgIdTextValue = null;

            if (shortcut != null) {
                // A Shortcut element must contain PkgId; its text becomes the shortcut class name
                // and is cut from the id below.
                pkgIdTextValue = shortcut.getElementsByTagName("PkgId").item(0).getTextContent();
            } else {
                WFLog.e(TAG, "shortcut is null!!!");
            }

            if (id != null && id.contains("shortcut")) {
                WFLog.d(TAG, "id.contains(\"shortcut\")");

                // For shortcut ids only the first line is kept, then everything from the package
                // id onward is cut. Example: id shortcutABC with PkgId ABC gives shortcut. split
                // takes a regular expression, so characters such as dots in the package id match
                // any character.
                if (id.contains("\n")) {
                    WFLog.d(TAG, "id.contains(\"\\n\")");
                    String[] idSplit = id.split("\n");
                    id = idSplit[0];
                }

                if (pkgIdTextValue != null) {
                    if (id.contains(pkgIdTextValue)) {
                        WFLog.d(TAG, "id.contains(pkgId)");
                        String[] idSplit = id.split(pkgIdTextValue);
                        id = idSplit[0];
                    }
                } else {
                    WFLog.e(TAG, "pkgId is null!!!");
                }

                WFLog.e(TAG, "id = " + id + ", location = " + location);
            }

            // Spaces are removed before the id is stored, both in the complication and in the list
            // items.
            appId = ClockUtils.removeSpace(id);
            currentComplication = mSettingsClockPreviewInfo.getCurrentComplication(location);

            if (currentComplication != null) {
                currentComplication.setID(appId);

                // An optional D-Day child must contain a Date; its text is stored on the
                // complication.
                Element D_day_Timezone = (Element) element.getElementsByTagName("D-Day").item(0);
                if (D_day_Timezone != null) {
                    currentComplication.setUTC_D_day(D_day_Timezone.getElementsByTagName("Date").item(0)
                            .getTextContent());
                }

                if (shortcut != null && pkgIdTextValue != null) {
                    currentComplication.setShortcutAppClassName(pkgIdTextValue);
                }
            }
            // Every list item at the same location gets the id, and the package and display name
            // of the first clock extra info whose id matches; without a match those names stay as
            // they were.
            for (SettingsItemInfo si : mSettingsItemInfoList) {
                SettingsItemAppsClockListItem AppsClockListItem = si.getAppsClockListItem();
                if (AppsClockListItem != null) {
                    if(AppsClockListItem.getLocation().equals(location)) {
                        AppsClockListItem.setID(appId);
                        for(ClockExtraInfo clockExtraInfo : clockExtraInfoList)
                            if(clockExtraInfo.getID().equals(appId)) {
                                packageName = clockExtraInfo.getPackageName();
                                displayName = clockExtraInfo.getDisplayName();
                                AppsClockListItem.setPackageName(packageName);
                                AppsClockListItem.setDisplayName(displayName);
                                break;
                            }
                    }
                }
            }
            // With no complication at this location the test value is a single space, which
            // differs from none, so the background switch below still runs.
            String appId_Test = " ";
            if (currentComplication != null) {
                appId_Test = currentComplication.getID();
            }
            if (mSettingsClockPreviewInfo.getBGInfo() != null) {
                if (mSettingsClockPreviewInfo.getBGInfo().isChangeableImageFileName()) {

                    // When names are changeable and the complication is not none, the selected
                    // background becomes its _com_on_vi_off variant built from the current first
                    // entry, and the hand group is recomputed. This runs once per such
                    // complication, each time starting from the name the previous pass stored.
                    if (!"none".equals(appId_Test)) {
                        WFLog.d(TAG, "complication is not none, change background image");
                        ArrayList<String> bgImageList = mSettingsClockPreviewInfo.getBGInfo().getSelectedBGList();

                        if ((bgImageList != null) && (!bgImageList.isEmpty())) {
                            ArrayList<String> bgImageName = new ArrayList<String>();
                            BackgroundName = bgImageList.get(0);
                            bgImageName.add(ClockUtils.getBackgroundImageFileName(mContext, BackgroundName,
                                    "_com_on_vi_off"));
                            mSettingsClockPreviewInfo.getBGInfo().setSelectedBGList(bgImageName);

                            checkChangeableClockHand();
                        } else {
                            WFLog.e(TAG, "bgImageList is null or empty.");
                        }
                    }
                }
            } else {
                WFLog.e(TAG, "BGInfo is null");
            }
        }
        WFLog.i(TAG, "PreviewTagParsing_ResultFile - END");
    }

    /**
     * Reads the application header and the setting items. PackageName, DisplayName and ClockType
     * must exist, or a NullPointerException ends the pass and, in debug builds, shows a toast.
     * Items come from the onTrue or onFalse branch of MotherCondition when that element applies,
     * otherwise from the Items of the first Settings element. Each Item becomes one
     * SettingsItemInfo, or several for a listbox, appended to mSettingsItemInfoList.
     */
    private void SettingsTagParsing_SettingsFile() {
        WFLog.i(TAG, "SettingsTagParsing_SettingsFile() - START");

        try {

            // The root's type attribute is stored as the app type and written back by
            // makeResultXML.
            String settingFile_Type = mSettingRoot.getAttribute("type");
            String settingFile_PackageName = (mSettingRoot.getElementsByTagName("PackageName").item(0))
                    .getTextContent();
            String settingFile_DisplayName = (mSettingRoot.getElementsByTagName("DisplayName").item(0))
                    .getTextContent();
            String settingFile_ClockType = (mSettingRoot.getElementsByTagName("ClockType").item(0)).getTextContent();

            WFLog.d(TAG, "settingFile_PackageName : " + settingFile_PackageName + ", settingFile_DisplayName : "
                    + settingFile_DisplayName + ", settingFile_ClockType : " + settingFile_ClockType);

            NodeList descriptionNL = mSettingRoot.getElementsByTagName("Description");

            String description = null;

            // Without a Description the stored one is cleared, so text from the previous watch
            // face does not remain.
            if (descriptionNL.getLength() > 0) {
                description = (descriptionNL.item(0)).getTextContent();
                mSettingsClockPreviewInfo.setDescription(description);
                WFLog.d(TAG, "description : " + description);
            } else {
                mSettingsClockPreviewInfo.clearDescription();
            }

            NodeList clockPreviewTypeNL = mSettingRoot.getElementsByTagName("ClockPreviewType");
            String clockPreviewType = null;
            if (clockPreviewTypeNL != null && clockPreviewTypeNL.getLength() > 0) {
                clockPreviewType = (clockPreviewTypeNL.item(0)).getTextContent();
                WFLog.d(TAG, "[Solis] clockPreviewType : " + clockPreviewType);
                mSettingsClockPreviewInfo.setClockPreviewType(clockPreviewType);

            } else {
                // Without ClockPreviewType a default is set rather than keeping the previous
                // value.
                mSettingsClockPreviewInfo.setDefaultClockPreviewType();
            }

            mSettingsAppInfo.setType(settingFile_Type);
            mSettingsAppInfo.setPackageName(settingFile_PackageName);
            // The display name in the file may be a string resource name; it is resolved here and
            // kept as written when no such resource exists.
            mSettingsAppInfo.setDisplayName(getStringResourceByName(settingFile_DisplayName));

            // An empty ClockType keeps the previously selected clock type.
            if (settingFile_ClockType != null && !settingFile_ClockType.isEmpty()) {
                mSettingsClockPreviewInfo.setSelectedClockType(settingFile_ClockType);
            }

            Element motherConditionElement;
            Element condition_element;
            String condition_type;
            String condition_packageName;
            String condition_minVersionCode;
            NodeList Settings_informationNL = null;

            boolean startMainContents = false;

            // Any exception in this block, such as a missing MotherCondition, onTrue or onFalse
            // element, leaves startMainContents false and falls back to the Settings element
            // below.
            try {
                motherConditionElement = (Element) mSettingRoot.getElementsByTagName("MotherCondition").item(0);
                condition_type = motherConditionElement.getAttribute("type");
                condition_packageName = motherConditionElement.getAttribute("PackageName");
                condition_minVersionCode = motherConditionElement.getAttribute("minVersionCode");
                Double requiredVersion = 0.0;
                Double installedVersionCode = 0.0;
                boolean installed = false;
                boolean precondition = false;

                WFLog.d(TAG, "condition_type: " + condition_type + ", condition_packageName: " + condition_packageName
                        + ", condition_minVersionCode: " + condition_minVersionCode);
                // Only RequiredMother is evaluated, with version codes compared as doubles.
                // Example: minVersionCode 3 with installed code 5 takes onTrue; a lower installed
                // code, or a missing package recorded as -1, takes onFalse. A non-numeric
                // minVersionCode throws and falls back to Settings.
                if (condition_type.equals("RequiredMother")) {

                    requiredVersion = Double.valueOf(condition_minVersionCode);
                    try {
                        // The first call only tests presence using the lowercased name; the
                        // version code comes from the second call with the name as written.
                        mContext.getPackageManager().getApplicationInfo(condition_packageName.toLowerCase(Locale.US),
                                PackageManager.GET_META_DATA);
                        installed = true;
                        installedVersionCode = (double) mContext.getPackageManager().getPackageInfo(
                                condition_packageName, PackageManager.GET_META_DATA).versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        WFLog.d(TAG, "RequiredMother >> NameNotFoundException not installed the requiredPackage");
                        installed = false;
                        installedVersionCode = -1.0;
                    }

                    if (installed && requiredVersion <= installedVersionCode) {
                        precondition = true;
                    }

                    if (precondition == true) { // onTrue
                        WFLog.d(TAG, "__ onTrue __");
                        startMainContents = true;
                        condition_element = (Element) motherConditionElement.getElementsByTagName("onTrue").item(0);

                    }
                    else { // onFalse
                        WFLog.d(TAG, "__ onFalse __");
                        // Both branches set the flag, so when MotherCondition applies the Settings
                        // element is never read.
                        startMainContents = true;
                        condition_element = (Element) motherConditionElement.getElementsByTagName("onFalse").item(0);
                    }

                    // Items come only from the chosen branch; a missing branch element throws here
                    // and falls back to Settings.
                    Settings_informationNL = condition_element.getElementsByTagName("Item");
                } else {
                    // an unknown condition type leaves no items to parse
                    startMainContents = true;
                }
            } catch (Exception e) {
                startMainContents = false;
                WFLog.d(TAG, "Not exist MotherCondition !!");
            }

            if (!startMainContents) {
                // Fallback source: Items inside the first Settings element; with none, the list
                // stays null and the pass returns after clearing.
                NodeList informationNL = mSettingRoot.getElementsByTagName("Settings");
                if (informationNL.getLength() > 0) {
                    Node node = informationNL.item(0);
                    if (node instanceof Element) {
                        Element element = (Element) node;
                        Settings_informationNL = element.getElementsByTagName("Item");
                    }
                }
            }

            // Cleared before the null check, so a watch face without items starts with no
            // show-date state and no complications.
            mSettingsClockPreviewInfo.clearShowDateInfo();
            mSettingsClockPreviewInfo.clearComplicationList();

            if (Settings_informationNL == null) {
                WFLog.e(TAG, "InformationNode is null!!!");
                return;
            }

            int items = Settings_informationNL.getLength();

            WFLog.d(TAG, "InformationNode_count : " + items);

            // Styleable means at least one Item was found; an empty MotherCondition branch also
            // makes the face not styleable.
            if (items == 0) {
                mIsStyleable = false;
            }
            else {
                mIsStyleable = true;
            }

            Element itemTag;
            String id;
            String name;
            String title_type;
            String setting_type;
            String titleValue;
            String show_type = null;

            for (int i = 0; i < items; i++) {
                itemTag = (Element) Settings_informationNL.item(i);

                id = itemTag.getAttribute("id");
                name = itemTag.getAttribute("name");

                title_type = itemTag.getAttribute("title_type");
                setting_type = itemTag.getAttribute("setting_type");
                show_type = itemTag.getAttribute("show_type");

                // Each Item needs a Title child; a missing one throws and stops the loop, keeping
                // the items added so far.
                Element titleElement = (Element) itemTag.getElementsByTagName("Title").item(0);
                titleValue = titleElement.getTextContent();

                SettingsItemInfo settingsItemInfo = new SettingsItemInfo();

                settingsItemInfo.setID(id);
                settingsItemInfo.setName(name);
                settingsItemInfo.setTitleType(title_type);
                settingsItemInfo.setSettingType(setting_type);
                settingsItemInfo.setTitle(titleValue);
                settingsItemInfo.setShowType(show_type);

                // The title number is optional; a bad value is logged and skipped, leaving that
                // item's number unset.
                if (titleElement.hasAttribute("number")) {
                    String titleNumber = titleElement.getAttribute("number");
                    try {
                        settingsItemInfo.setTitleNumber(Integer.valueOf(titleNumber));
                    } catch (NumberFormatException e) {
                        WFLog.e(TAG, "titleNumber is wrong format : " + titleNumber);
                    }
                }

                // Items whose title_type is title are handled here; every other title type goes to
                // the subtitle branch, which requires a SubTitle child. Unknown setting types in
                // either branch still add the item, only without a payload.
                if ("title".equals(title_type)) {
                    switch (setting_type) {
                        // A checkbox title item needs a CheckBox child; only its checked value is
                        // kept, with no id or item texts.
                        case "checkbox": {
                            Element checkBoxTag = (Element) itemTag.getElementsByTagName("CheckBox").item(0);
                            SettingsItemCheckBox cb = new SettingsItemCheckBox();
                            cb.setChecked(checkBoxTag.getAttribute("checked"));
                            settingsItemInfo.setCheckBox(cb);
                            break;
                        }
                        case "switch": {
                            Element switchBtnTag = (Element) itemTag.getElementsByTagName("SwitchButton").item(0);
                            SettingsItemSwitchBtn sb = new SettingsItemSwitchBtn();
                            String switch_checked = switchBtnTag.getAttribute("switch_checked");
                            sb.setSwitchChecked(switch_checked);
                            settingsItemInfo.setSwitchBtn(sb);
                            // A switch item also sets the preview's show-date state: only yes
                            // means shown.
                            if ("yes".equals(switch_checked)) {
                                mSettingsClockPreviewInfo.setShownState_ShowDate(true);
                            }
                            else {
                                mSettingsClockPreviewInfo.setShownState_ShowDate(false);
                            }
                            break;
                        }
                        // inputbox requires a SubTitle child whose text is the current input.
                        case "inputbox":
                            String subTitleValue = itemTag.getElementsByTagName("SubTitle").item(0).getTextContent();
                            settingsItemInfo.setSubTitle(subTitleValue);
                            break;
                        // These layer types are parsed by SettingsParser2 into the same item
                        // object.
                        case "layer_bigicon":
                        case "layer_coloricon":
                        case "layer_colorpickingbackground":
                        case "layer_single_switch":
                            mSettingsParser2.parseSettingsItem(settingsItemInfo, itemTag);
                            break;
                        case "clock_dial":
                        case "clock_font":
                        case "clock_hand":
                        case "clock_table_color":
                            // The four clock_ types store one fragment entry per View, each with
                            // its type, selected index and ViewItem texts; the Fragment child is
                            // required.
                            Element fragment = (Element) itemTag.getElementsByTagName("Fragment").item(0);
                            NodeList viewNL = fragment.getElementsByTagName("View");
                            int vnLength = viewNL.getLength();
                            ArrayList<SettingsItemDynamicFragment> settingsItemDynamicFragmentList = new ArrayList<SettingsItemDynamicFragment>();
                            for (int vi = 0; vi < vnLength; vi++) {
                                ArrayList<String> viList = new ArrayList<String>();
                                Element view = (Element) viewNL.item(vi);
                                String view_type = view.getAttribute("view_type");
                                // Integer.valueOf on a missing or non-numeric selected value
                                // throws NumberFormatException, caught by the RuntimeException
                                // handler, which ends the item loop.
                                int selected = Integer.valueOf(view.getAttribute("selected"));

                                NodeList viewItemNL = view.getElementsByTagName("ViewItem");
                                if (viewItemNL != null) {
                                    int viLength = viewItemNL.getLength();
                                    for (int vii = 0; vii < viLength; vii++) {
                                        viList.add(viewItemNL.item(vii).getTextContent());
                                    }
                                }
                                SettingsItemDynamicFragment settingsItemDynamicFragment = new SettingsItemDynamicFragment(
                                        view_type, selected, viList);
                                settingsItemDynamicFragmentList.add(settingsItemDynamicFragment);
                            }
                            settingsItemInfo.setDynamicFragmentItemList(settingsItemDynamicFragmentList);

                            break;
                    }
                } else {
                    Element SubTitleElement = (Element) itemTag.getElementsByTagName("SubTitle").item(0);
                    String subTitleValue = SubTitleElement.getTextContent();

                    Element checkBoxTag;
                    Element switchBtnTag;
                    Element applsClibkListTag = null;
                    Element clockAppListTag = null;

                    NodeList applsClock_HideLocation_NL;
                    NodeList applsClock_DisplayNameNLtmp;
                    NodeList clockApp_DisplayNameNLtmp;

                    SettingsItemCheckBox cb;
                    SettingsItemSwitchBtn sb;
                    int checkbox_CheckBoxItemLength;
                    int sb_SwitchItemLength;

                    SettingsItemAppsClockListItem[] clockAppListItem;

                    switch (setting_type) {
                        case "layer_textlist":
                        case "layer_smallicon_text":
                            mSettingsParser2.parseSettingsItem(settingsItemInfo, itemTag);
                            break;
                        case "checkbox":

                            cb = new SettingsItemCheckBox();
                            checkBoxTag = (Element) itemTag.getElementsByTagName("CheckBox").item(0);

                            String check_id = checkBoxTag.getAttribute("id");
                            String checked = checkBoxTag.getAttribute("checked");

                            // An empty id attribute is not stored, so the checkbox keeps its
                            // default id.
                            if (!check_id.isEmpty()) {
                                cb.setId(check_id);
                            }
                            cb.setChecked(checked);

                            NodeList checkbox_CheckBoxItemNL = itemTag.getElementsByTagName("CheckBoxItem");
                            checkbox_CheckBoxItemLength = checkbox_CheckBoxItemNL.getLength();

                            // The CheckBoxItem texts are kept in order; legacy result parsing
                            // toggles the subtitle between the first two of them.
                            String cbItemArray[] = new String[checkbox_CheckBoxItemLength];

                            for (int j = 0; j < checkbox_CheckBoxItemLength; j++) {
                                cbItemArray[j] = ((Element) (checkbox_CheckBoxItemNL.item(j))).getTextContent();
                            }
                            cb.setItem(cbItemArray);

                            settingsItemInfo.setCheckBox(cb);
                            break;

                        case "switch":

                            sb = new SettingsItemSwitchBtn();
                            switchBtnTag = (Element) itemTag.getElementsByTagName("SwitchButton").item(0);

                            String sb_id = switchBtnTag.getAttribute("id");
                            String switch_checked = switchBtnTag.getAttribute("switch_checked");

                            if (!sb_id.isEmpty()) {
                                sb.setId(sb_id);
                            }
                            sb.setSwitchChecked(switch_checked);

                            // SwitchItem texts are kept in order; the subtitle later alternates
                            // between the first two.
                            NodeList switch_SwitchItemNL = itemTag.getElementsByTagName("SwitchItem");
                            sb_SwitchItemLength = switch_SwitchItemNL.getLength();

                            String sbItemArray[] = new String[sb_SwitchItemLength];

                            for (int j = 0; j < sb_SwitchItemLength; j++) {
                                sbItemArray[j] = ((Element) (switch_SwitchItemNL.item(j))).getTextContent();
                            }
                            sb.setItem(sbItemArray);

                            settingsItemInfo.setSwitchBtn(sb);

                            // switch_checked is never null here since getAttribute returns an
                            // empty string for a missing attribute, which counts as not shown.
                            if (switch_checked.equals("yes")) {
                                mSettingsClockPreviewInfo.setShownState_ShowDate(true);
                            } else {
                                mSettingsClockPreviewInfo.setShownState_ShowDate(false);
                            }

                            break;
                        case "listbox":

                            // AllList's list_type names the child tag to read. Every candidate
                            // becomes a clock extra info entry, after the previous list is
                            // cleared; the result overlay later looks up ids, package and display
                            // names in this list.
                            applsClibkListTag = (Element) itemTag.getElementsByTagName("AllList").item(0);
                            String applsClock_list_type = applsClibkListTag.getAttribute("list_type");
                            NodeList Settings_AppsClock_ApplicationsClock_NL = applsClibkListTag
                                    .getElementsByTagName(applsClock_list_type);
                            int applsClock_ApplicationsClockLength = Settings_AppsClock_ApplicationsClock_NL.getLength();

                            mSettingsClockPreviewInfo.clearClockExtraInfoList();
                            for (int j = 0; j < applsClock_ApplicationsClockLength; j++) {

                                Element element = (Element) Settings_AppsClock_ApplicationsClock_NL.item(j);

                                String intent_type;
                                String target_bg;
                                String target_location;
                                intent_type = element.getAttribute("id");
                                target_bg = element.getAttribute("target_bg");
                                target_location = element.getAttribute("target_location");

                                // Each candidate must have PackageName and DisplayName children.
                                String appsClock_packageName = element.getElementsByTagName("PackageName").item(0)
                                        .getTextContent();
                                String appsClock_displayName = element.getElementsByTagName("DisplayName").item(0)
                                        .getTextContent();

                                applsClock_HideLocation_NL = element.getElementsByTagName("HideLocations");
                                applsClock_DisplayNameNLtmp = element.getElementsByTagName("DisplayName");
                                Element applsClock_DisplayNameNL_Tmp = (Element) applsClock_DisplayNameNLtmp.item(0);
                                String display_intent_type = applsClock_DisplayNameNL_Tmp.getAttribute("d_param");

                                // A d_param makes the display name a format string filled with one
                                // integer. Example: text Item %d with d_param 2 gives Item 2.
                                if (display_intent_type != null && !display_intent_type.isEmpty()) {
                                    appsClock_displayName = String.format(appsClock_displayName,
                                            Integer.parseInt(display_intent_type));
                                }

                                String applsClock_imageFileName = null;

                                if (element.getElementsByTagName("ImageFileName") != null
                                        && element.getElementsByTagName("ImageFileName").getLength() > 0) {
                                    applsClock_imageFileName = element.getElementsByTagName("ImageFileName").item(0)
                                            .getTextContent();
                                }

                                // hideLocations stays null when there is no HideLocations element,
                                // and is an empty list when the element has no HideLocation
                                // children.
                                ArrayList<String> hideLocations = null;
                                if (applsClock_HideLocation_NL != null) {
                                    Element applsClock_HideLocations = (Element) applsClock_HideLocation_NL.item(0);
                                    if (applsClock_HideLocations != null) {
                                        NodeList applsClock_HideLocation = applsClock_HideLocations
                                                .getElementsByTagName("HideLocation");
                                        hideLocations = new ArrayList<String>();
                                        for (int k = 0; k < applsClock_HideLocation.getLength(); k++) {
                                            Node hideLocation = applsClock_HideLocation.item(k);
                                            if (hideLocation != null) {
                                                hideLocations.add(k, hideLocation.getTextContent());
                                            }
                                        }
                                    }
                                }

                                // store ClockExtraInfo
                                mSettingsClockPreviewInfo.addClockExtraInfo(intent_type,
                                                                            appsClock_packageName,
                                                                            appsClock_displayName,
                                                                            applsClock_imageFileName,
                                                                            target_bg,
                                                                            target_location,
                                                                            hideLocations);
                            }

                            // SelectedList gives the chosen entry per location; each entry becomes
                            // a list item and a complication keyed by location, after the
                            // complication list is cleared again.
                            clockAppListTag = (Element) itemTag.getElementsByTagName("SelectedList").item(0);
                            String clockApp_list_type = clockAppListTag.getAttribute("list_type");
                            NodeList Settings_AppsClock_ClockApps_NL = clockAppListTag
                                    .getElementsByTagName(clockApp_list_type);
                            int clockApp_ClockAppsLength = Settings_AppsClock_ClockApps_NL.getLength();
                            clockAppListItem = new SettingsItemAppsClockListItem[clockApp_ClockAppsLength];
                            mSettingsClockPreviewInfo.clearComplicationList();

                            // keeps the last found screen name for entries without one
                            String displayScreenName = null;
                            for (int j = 0; j < clockApp_ClockAppsLength; j++) {
                                Element element2 = (Element) Settings_AppsClock_ClockApps_NL.item(j);
                                String intent_type;
                                String clockId;
                                intent_type = element2.getAttribute("id");
                                clockId = element2.getAttribute("location");

                                String clockApp_packageName = element2.getElementsByTagName("PackageName").item(0)
                                        .getTextContent();
                                String clockApp_displayName = element2.getElementsByTagName("DisplayName").item(0)
                                        .getTextContent();

                                clockApp_DisplayNameNLtmp = element2.getElementsByTagName("DisplayName");
                                Element clockApp_DisplayNameNL_Tmp = (Element) clockApp_DisplayNameNLtmp.item(0);
                                String display_intent_type = clockApp_DisplayNameNL_Tmp.getAttribute("d_param");
                                if (display_intent_type != null && !display_intent_type.isEmpty()) {
                                    clockApp_displayName = String.format(clockApp_displayName,
                                            Integer.parseInt(display_intent_type));
                                }

                                // Screen is required for each entry; ScreenName is optional.
                                String screen = element2.getElementsByTagName("Screen").item(0)
                                        .getTextContent();

                                NodeList displayScreenNameNL = element2.getElementsByTagName("ScreenName");
                                if (displayScreenNameNL != null && displayScreenNameNL.getLength() > 0) {
                                    displayScreenName = displayScreenNameNL.item(0).getTextContent();
                                }

                                clockAppListItem[j] = new SettingsItemAppsClockListItem(intent_type, clockId, clockApp_packageName,
                                        clockApp_displayName, screen, displayScreenName);

                                // Complications are keyed by location with the entry id as value.
                                mSettingsClockPreviewInfo.addComplication(clockId, intent_type);
                            }

                            // One listbox expands into one SettingsItemInfo per selected entry:
                            // the first N-1 are copies added here, and the item itself takes the
                            // last entry and is added after the switch. Example: with 3 entries
                            // the list gains copies holding entries 0 and 1, then the original
                            // holding entry 2, in that order. Legacy result parsing relies on
                            // these entries being adjacent.
                            SettingsItemInfo setSettingsItemInfos[] = new SettingsItemInfo[clockApp_ClockAppsLength - 1];

                            for (int j = 0; j < setSettingsItemInfos.length; j++) {
                                setSettingsItemInfos[j] = new SettingsItemInfo(settingsItemInfo);

                                setSettingsItemInfos[j].setAppsClockListItem(clockAppListItem[j]);
                                setSettingsItemInfos[j].setSubTitle(subTitleValue);

                                mSettingsItemInfoList.add(setSettingsItemInfos[j]);
                            }

                            // The original takes the last entry and is appended after the copies,
                            // which keeps the group in document order.
                            settingsItemInfo.setAppsClockListItem(clockAppListItem[clockApp_ClockAppsLength - 1]);
                            break;
                    }
                    // Every non-title item gets its SubTitle text after the payload is set.
                    settingsItemInfo.setSubTitle(subTitleValue);
                }
                mSettingsItemInfoList.add(settingsItemInfo);
            }

        } catch (NullPointerException e) {
            // A null child element lands here: items added before the failure remain, later ones
            // are missing, and debug builds show a toast.
            e.printStackTrace();
            try {
                showErrorToast();
            } catch (Exception e1) {
                WFLog.d(TAG, e1.toString());
            }
        } catch (RuntimeException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }

        WFLog.i(TAG, "SettingsTagParsing_SettingsFile() - END");
    }

    /**
     * Applies the legacy Result items to the list built from the settings file. Each Item is
     * matched to a list entry by id; title items update switches and checkboxes, others also
     * toggle subtitles, store input text, or refill listbox entries from DisplayInformation.
     */
    private void ResultTagParsing_ResultFile() {
        WFLog.i(TAG, "ResultTagParsing_ResultFile() - START");

        String settingItem_id = null;

        SettingsItemInfo settingsItemInfo;
        Element itemNL;

        Element founder_setting_titleValue;

        // carried over between items when no matching id is found
        int findIndex = 0;

        try {
            // Item elements anywhere in the result root are read in document order.
            NodeList Settings_informationNL = mResultRoot.getElementsByTagName("Item");
            int items = Settings_informationNL.getLength();

            for (int i = 0; i < items; i++) {

                itemNL = (Element) Settings_informationNL.item(i);
                settingItem_id = itemNL.getAttribute("id");

                WFLog.d(TAG, "ResultTagParsing_ResultFile() - settingItem_id : " + settingItem_id);

                int size = mSettingsItemInfoList.size();
                // The first entry with this id is used; listbox entries come as an adjacent group,
                // so the first of the group is found and later ones are reached by counting up.
                for (int j = 0; j < size; j++) {
                    String getID = mSettingsItemInfoList.get(j).getID();
                    WFLog.d(TAG, "ResultTagParsing_ResultFile() - mSettingsItemInfoList.get(" + j + ").getID() : "
                            + getID);

                    if (getID.equals(settingItem_id)) {
                        findIndex = j;
                        break;
                    }
                }

                WFLog.i(TAG, "ResultTagParsing_ResultFile() - findIndex : " + findIndex);

                String title_type = itemNL.getAttribute("title_type");
                String setting_type = itemNL.getAttribute("setting_type");

                if ("title".equals(title_type)) {

                    Element sb;
                    Element cb;

                    String switch_checked;
                    String checkbox_checked;

                    switch (setting_type) {
                        case "switch":
                            // SwitchButton is required; an entry without a switch is left alone
                            // but the show-date state is still set.
                            sb = (Element) itemNL.getElementsByTagName("SwitchButton").item(0);
                            switch_checked = sb.getAttribute("switch_checked");

                            settingsItemInfo = mSettingsItemInfoList.get(findIndex);
                            if (settingsItemInfo.getSwitchBtn() != null) {
                                settingsItemInfo.getSwitchBtn().setSwitchChecked(switch_checked);
                            }

                            // The show-date state follows every title switch item, not only one
                            // with a particular id.
                            mSettingsClockPreviewInfo
                                    .setShownState_ShowDate("yes".equals(switch_checked) ? true
                                            : false);
                            break;
                        case "checkbox":

                            cb = ((Element) itemNL.getElementsByTagName("CheckBox").item(0));
                            checkbox_checked = cb.getAttribute("checked");

                            settingsItemInfo = mSettingsItemInfoList.get(findIndex);
                            // The matched entry must carry a checkbox.
                            settingsItemInfo.getCheckBox().setChecked(checkbox_checked);
                            break;
                    }

                } else {
                    NodeList Settings_AppsClock_ClockApps_NL;
                    Element element;
                    String showStyble_checkedTagValue;
                    Element clockApp_DisplayNameNLtmp;
                    String subTitleTagValue;

                    switch (setting_type) {
                    case "checkbox":
                        founder_setting_titleValue = (Element) itemNL.getElementsByTagName("CheckBox").item(0);

                        showStyble_checkedTagValue = founder_setting_titleValue.getAttribute("checked");

                        // The subtitle changes only when the saved value differs from the current
                        // one; it then alternates between the first two items. Example: items Off
                        // and On with subtitle Off becomes On; any other subtitle becomes Off.
                        if (!mSettingsItemInfoList.get(findIndex).getCheckBox().getChecked()
                                .equals(showStyble_checkedTagValue)) {
                            mSettingsItemInfoList.get(findIndex).getCheckBox().setChecked(showStyble_checkedTagValue);

                            String settingItem_items[] = mSettingsItemInfoList.get(findIndex).getCheckBox().getItem();
                            String settingItem_subTitle = mSettingsItemInfoList.get(findIndex).getSubTitle();
                            if (settingItem_items.length > 0) {
                                if (settingItem_items[0].equals(settingItem_subTitle)) {
                                    mSettingsItemInfoList.get(findIndex).setSubTitle(settingItem_items[1]);
                                }
                                else {
                                    mSettingsItemInfoList.get(findIndex).setSubTitle(settingItem_items[0]);
                                }
                            }
                        }
                        break;
                    case "switch":
                        founder_setting_titleValue = (Element) itemNL.getElementsByTagName("SwitchButton").item(0);

                        showStyble_checkedTagValue = founder_setting_titleValue.getAttribute("switch_checked");

                        settingsItemInfo = mSettingsItemInfoList.get(findIndex);

                        // The matched entry must carry a switch; the same alternation between the
                        // first two items applies as for checkboxes.
                        if (!settingsItemInfo.getSwitchBtn().getSwitchChecked()
                                .equals(showStyble_checkedTagValue)) {

                            settingsItemInfo.getSwitchBtn().setSwitchChecked(showStyble_checkedTagValue);

                            String settingItem_items[] = settingsItemInfo.getSwitchBtn().getItem();
                            String settingItem_subTitle = settingsItemInfo.getSubTitle();
                            if (settingItem_items.length > 0) {
                                if (settingItem_items[0].equals(settingItem_subTitle)) {
                                    settingsItemInfo.setSubTitle(settingItem_items[1]);
                                }
                                else {
                                    settingsItemInfo.setSubTitle(settingItem_items[0]);
                                }
                            }
                        }

                        // Show-date state follows the saved value even when it equals the current
                        // one.
                        if (showStyble_checkedTagValue.equals("yes")) {
                            mSettingsClockPreviewInfo.setShownState_ShowDate(true);
                        } else {
                            mSettingsClockPreviewInfo.setShownState_ShowDate(false);
                        }
                        break;
                    case "inputbox":

                        // The saved SubTitle text replaces the entry's subtitle directly.
                        Element inputBoxElement = (Element) itemNL.getElementsByTagName("SubTitle").item(0); // For inputBox type

                        subTitleTagValue = inputBoxElement.getTextContent();

                        mSettingsItemInfoList.get(findIndex).setSubTitle(subTitleTagValue);

                        break;
                    case "listbox":

                        // Display names come from the settings root's AllList, so the settings
                        // document must still be loaded in mSettingRoot.
                        Element clockAppListTag = (Element) mSettingRoot.getElementsByTagName("AllList").item(0);
                        String clockAppList_list_type = clockAppListTag.getAttribute("list_type");
                        Settings_AppsClock_ClockApps_NL = clockAppListTag
                                .getElementsByTagName(clockAppList_list_type);
                        int clockAppLength = Settings_AppsClock_ClockApps_NL.getLength();

                        mSettingsClockPreviewInfo.clearComplicationList();
                        // The complication list is rebuilt from the saved entries only.
                        NodeList resultElements = itemNL.getElementsByTagName("DisplayInformation");
                        int resultElementsNum = resultElements.getLength();

                        for (int j = 0; j < resultElementsNum; j++) {
                            Element resultElement = (Element) resultElements.item(j);
                            String id = resultElement.getAttribute("id");
                            String location = resultElement.getAttribute("location");

                            WFLog.i(TAG, "resultElement - id : " + id + " / location : " + location);

                            String displayName = null;
                            Element packageNameElement = null;

                            // Looks for the candidate with the saved id; without a match
                            // displayName stays null and packageNameElement refers to the last
                            // candidate examined.
                            for (int k = 0; k < clockAppLength; k++) {
                                element = (Element) Settings_AppsClock_ClockApps_NL.item(k);
                                String clockApp_id = element.getAttribute("id");

                                clockApp_DisplayNameNLtmp = (Element) element
                                        .getElementsByTagName("DisplayName").item(0);

                                packageNameElement = (Element) element.getElementsByTagName("PackageName").item(0);

                                if (clockApp_id.equals(id)) {
                                    displayName = clockApp_DisplayNameNLtmp.getTextContent();
                                    break;
                                }
                            }

                            WFLog.i(TAG, "ResultTagParsing_ResultFile: load settingsItemApplsClockListItem  - findIndex : "
                                            + findIndex + " / size : " + mSettingsItemInfoList.size());
                            // The entry at findIndex must exist; listbox entries carry the list
                            // item set during the settings pass.
                            SettingsItemAppsClockListItem settingsItemApplsClockListItem = mSettingsItemInfoList.get(findIndex).getAppsClockListItem();

                            if (settingsItemApplsClockListItem != null) {
                                settingsItemApplsClockListItem.setID(id);
                                if (packageNameElement != null) {
                                    settingsItemApplsClockListItem.setPackageName(packageNameElement.getTextContent());
                                }
                                settingsItemApplsClockListItem.setDisplayName(displayName);
                                // The location from the result file overwrites the one from the
                                // settings file.
                                settingsItemApplsClockListItem.setLocation(location);
                            } else {
                                WFLog.e(TAG, "settingsItemAppsClockListItem is null!!!");
                            }

                            // The subtitle shows the display name, or null when no candidate
                            // matched.
                            mSettingsItemInfoList.get(findIndex).setSubTitle(displayName);
                            mSettingsClockPreviewInfo.addComplication(location, id);
                            WFLog.i(TAG, "displayInformation Tag parse success");

                            // Each DisplayInformation goes to the next entry, matching the
                            // adjacent entries created for a listbox. Example: a group found at
                            // index 4 with three saved entries fills 4, 5 and 6; more saved
                            // entries than list items run past the end and throw into the catch.
                            findIndex++;
                        }
                        break;
                    }
                }
            }

        } catch (RuntimeException e) {
            // Any runtime failure ends the pass with earlier items already applied.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        WFLog.i(TAG, "ResultTagParsing_ResultFile() - END");

    }

    /**
     * Builds an Application document with type, PackageName and DisplayName, fills it with the
     * versioned writer when the preview version matches and with the legacy writer otherwise, then
     * writes it as indented UTF-8 to the result path, replacing any existing file. Only parser,
     * transformer and file-not-found errors are caught here; others, such as a null model field,
     * reach the caller.
     */
    public void makeResultXML() throws Exception {
        WFLog.i(TAG, "makeResultXML()");
        FileOutputStream fos = null;

        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = dbFactory.newDocumentBuilder();
            Document document = documentBuilder.newDocument();

            // Header values come from the last settings pass; the display name is the resolved
            // resource text, not the raw name from the file.
            String packageName = mSettingsAppInfo.getPackageName();
            String displayName = mSettingsAppInfo.getDisplayName();
            String selectedClockType = mSettingsClockPreviewInfo.getSelectedClockType();

            Element applicationElement = document.createElement("Application");
            document.appendChild(applicationElement);
            applicationElement.setAttribute("type", mSettingsAppInfo.getType());
            Element packageNameElement = document.createElement("PackageName");
            packageNameElement.setTextContent(packageName);
            applicationElement.appendChild(packageNameElement);
            Element displayNameElement = document.createElement("DisplayName");
            displayNameElement.setTextContent(displayName);
            applicationElement.appendChild(displayNameElement);

            // The legacy preview pass clears the stored version, so a face whose Preview had no
            // matching version is written in the legacy layout.
            if (SettingsParser2.matchVersion(mSettingsClockPreviewInfo.getPreviewVersion())) {
                mSettingsParser2.makeResultFile(mSettingsItemInfoList, document, applicationElement);
            } else {
                makeOldResultXml(document, applicationElement, selectedClockType);
            }

            TransformerFactory transFactory = TransformerFactory.newInstance();
            Transformer transformer = transFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource source = new DOMSource(document);
            File resultXMLFile = null;
            resultXMLFile = new File(mResultXmlFileFullPath);
            // Opening the stream truncates any existing file before the transform writes into it.
            fos = new FileOutputStream(resultXMLFile);
            StreamResult result = new StreamResult(fos);
            transformer.transform(source, result);
            WFLog.d(TAG, "File saved!");

        } catch (ParserConfigurationException pce) {
            pce.printStackTrace();

        } catch (TransformerException tfe) {
            tfe.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the legacy layout: a Preview element with the clock type, backgrounds and per-type
     * parts, and a Result element with one Item per setting. PreviewTagParsing_ResultFile and
     * ResultTagParsing_ResultFile read these back, so element and attribute names here must stay
     * in step with the names they look for.
     */
    private void makeOldResultXml(Document document, Element applicationTag, String selectedClockType) {
        Element resultTag;
        Element resultTickSoundTag;

        Element previewElement = document.createElement("Preview");
        applicationTag.appendChild(previewElement);

        Element ClockTypeElement = document.createElement("ClockType");
        ClockTypeElement.setTextContent(selectedClockType);
        previewElement.appendChild(ClockTypeElement);

        Element backgroundsElement = document.createElement("Backgrounds");
        previewElement.appendChild(backgroundsElement);
        Element ColorElement;

        WFLog.d(TAG, "selectedClockType : " + selectedClockType);

        // Clock types in the first group write the selected hand group; those in the second write
        // the background color into Backgrounds. Other types add nothing here.
        switch (selectedClockType) {
            case "com.samsung.watch-face-editor-analog-luxury":
            case "com.samsung.watch-face-editor-simple-a":
            case "com.samsung.watch-face-editor-special":
                Element ClockHandsElement = document.createElement("ClockHands");
                ClockHandsElement.setTextContent(mSettingsClockPreviewInfo.getClockHandsInfo().getSelectedGroup());
                previewElement.appendChild(ClockHandsElement);
                break;
            case "com.samsung.watchface-solis-u6":
            case "com.samsung.watch-face-editor-digital-large":
            case "com.samsung.watchface-pop-u6":
                ColorElement = document.createElement("Color");
                String r = mSettingsClockPreviewInfo.getBGInfo().getColor().getR();
                String g = mSettingsClockPreviewInfo.getBGInfo().getColor().getG();
                String b = mSettingsClockPreviewInfo.getBGInfo().getColor().getB();
                String a = mSettingsClockPreviewInfo.getBGInfo().getColor().getA();
                ColorElement.setAttribute("r", r);
                ColorElement.setAttribute("g", g);
                ColorElement.setAttribute("b", b);
                ColorElement.setAttribute("a", a);
                backgroundsElement.appendChild(ColorElement);
                break;
            default:
                break;
        }

        // A background color flag adds the color independently of the clock type switch above.
        if (mSettingsClockPreviewInfo.getBGInfo().isBGColor()) {
            ColorElement = document.createElement("Color");
            String r = mSettingsClockPreviewInfo.getBGInfo().getColor().getR();
            String g = mSettingsClockPreviewInfo.getBGInfo().getColor().getG();
            String b = mSettingsClockPreviewInfo.getBGInfo().getColor().getB();
            String a = mSettingsClockPreviewInfo.getBGInfo().getColor().getA();
            ColorElement.setAttribute("r", r);
            ColorElement.setAttribute("g", g);
            ColorElement.setAttribute("b", b);
            ColorElement.setAttribute("a", a);
            backgroundsElement.appendChild(ColorElement);
        }

        // For the special editor type, the first selected background picks one of four calendar
        // complications at the center location; with any other background the Complication element
        // is written with no text. The selected list must have an entry.
        if (selectedClockType.contains("com.samsung.watch-face-editor-special")) {
            Element CalendarElement = document.createElement("Complication");
            if ("Special/premium_01_bg_01.png"
                    .equalsIgnoreCase(mSettingsClockPreviewInfo.getBGInfo().getSelectedBGList().get(0))) {
                CalendarElement.setTextContent("special_calendar_01");
            } else if ("Special/premium_01_bg_02.png"
                    .equalsIgnoreCase(mSettingsClockPreviewInfo.getBGInfo().getSelectedBGList().get(0))) {
                CalendarElement.setTextContent("special_calendar_02");
            } else if ("Special/premium_02_bg_01.png"
                    .equalsIgnoreCase(mSettingsClockPreviewInfo.getBGInfo().getSelectedBGList().get(0))) {
                CalendarElement.setTextContent("special_calendar_03");
            } else if ("Special/premium_02_bg_02.png"
                    .equalsIgnoreCase(mSettingsClockPreviewInfo.getBGInfo().getSelectedBGList().get(0))) {
                CalendarElement.setTextContent("special_calendar_04");
            }
            CalendarElement.setAttribute("location", "center");
            previewElement.appendChild(CalendarElement);
        }

        if (mSettingsClockPreviewInfo.getDualClock() != null) {
            Element dualClockEL = document.createElement("DualClock");
            dualClockEL.setTextContent(mSettingsClockPreviewInfo.getDualClock());
            previewElement.appendChild(dualClockEL);
        }

        resultTag = document.createElement("Result");
        applicationTag.appendChild(resultTag);

        // Items are written in list order; sampler items are skipped and listbox entries are
        // merged as described below.
        int settingsItemInfoListSize = mSettingsItemInfoList.size();
        for (int i = 0; i < settingsItemInfoListSize; i++) {
            SettingsItemInfo settingsItemInfo = null;
            String type;
            String id = null;
            String title_type = null;
            String setting_type = null;

            settingsItemInfo = mSettingsItemInfoList.get(i);
            type = mSettingsItemInfoList.get(i).getSettingType();

            // Sampler items never reach the legacy result.
            if (type.equals("sampler")) {
                continue;
            }

            Element itemMsgTag = document.createElement("Item");

            // A listbox Item is attached only later, after checking whether an Item with the same
            // id already exists.
            if (!type.equals("listbox")) {
                resultTag.appendChild(itemMsgTag);
            }

            id = settingsItemInfo.getID();
            title_type = settingsItemInfo.getTitleType();
            setting_type = settingsItemInfo.getSettingType();

            // The id, title_type and setting_type attributes let ResultTagParsing_ResultFile match
            // the Item back to a list entry and choose its branch.
            itemMsgTag.setAttribute("id", id);
            itemMsgTag.setAttribute("title_type", title_type);
            itemMsgTag.setAttribute("setting_type", setting_type);

            String value = null;
            SettingsItemAppsClockListItem settingsItemAppsClockListItem;

            if (type.equals("checkbox")) {
                Element cb = document.createElement("CheckBox");
                String cb_id = settingsItemInfo.getCheckBox().getId();
                value = settingsItemInfo.getCheckBox().getChecked();
                if (cb_id != null) {
                    cb.setAttribute("id", cb_id);
                }
                cb.setAttribute("checked", value);

                itemMsgTag.appendChild(cb);
            } else if (type.equals("switch")) {
                Element sb = document.createElement("SwitchButton");
                String sb_id = settingsItemInfo.getSwitchBtn().getId();

                value = settingsItemInfo.getSwitchBtn().getSwitchChecked();
                if (sb_id != null) {
                    sb.setAttribute("id", sb_id);
                }
                sb.setAttribute("switch_checked", value);
                itemMsgTag.appendChild(sb);

                // The switch value is mirrored into Preview as ShowDate when the item id is
                // show_date and as TickSound otherwise, which is where
                // PreviewTagParsing_ResultFile reads it.
                if (settingsItemInfo.getID().equals("show_date")) {
                    resultTickSoundTag = document.createElement("ShowDate");
                } else {
                    resultTickSoundTag = document.createElement("TickSound");
                }

                resultTickSoundTag.setTextContent(value);

                previewElement.appendChild(resultTickSoundTag);
            } else if (type.equals("inputbox")) {
                // An empty subtitle writes an Item with no SubTitle child.
                value = settingsItemInfo.getSubTitle();
                if (value != null && value.length() > 0) {
                    Element subTitleElement = document.createElement("SubTitle");
                    subTitleElement.setTextContent(value);
                    itemMsgTag.appendChild(subTitleElement);
                }
            } else if (type.equals("listbox")) {
                boolean matchingItem = false;
                // The document-wide list only holds attached elements, so the new unattached Item
                // is not found; the first attached Item with the same id collects this entry's
                // DisplayInformation. Example: three listbox entries sharing an id yield one Item
                // with three DisplayInformation children.
                NodeList itemTagNL = document.getElementsByTagName("Item");

                for (int j = 0; j < itemTagNL.getLength(); j++) {
                    Element item = (Element) itemTagNL.item(j);
                    if ((itemMsgTag.getAttribute("id")).equals((item).getAttribute("id"))) {
                        itemMsgTag = item;
                        matchingItem = true;
                        break;
                    }
                }

                settingsItemAppsClockListItem = settingsItemInfo.getAppsClockListItem();

                if (settingsItemAppsClockListItem != null) {
                    Element applicationsClockElement = document.createElement("DisplayInformation");
                    applicationsClockElement.setAttribute("id", settingsItemAppsClockListItem.getID());
                    applicationsClockElement.setAttribute("location", settingsItemAppsClockListItem.getLocation());
                    Element packageNameElement = document.createElement("PackageName");
                    packageNameElement.setTextContent(settingsItemAppsClockListItem.getPackageName());

                    WFLog.d(TAG, "settingsItemAppsClockListItem.getPackageName() : " + settingsItemAppsClockListItem.getPackageName());

                    applicationsClockElement.appendChild(packageNameElement);
                    Element displayNameElement = document.createElement("DisplayName");
                    displayNameElement.setTextContent(settingsItemAppsClockListItem.getDisplayName());

                    WFLog.d(TAG, "settingsItemAppsClockListItem.getDisplayName() : " + settingsItemAppsClockListItem.getDisplayName());
                    applicationsClockElement.appendChild(displayNameElement);
                    itemMsgTag.appendChild(applicationsClockElement);
                    // Attached only when no Item with the id was found; without a list item the
                    // new element is never attached.
                    if (!matchingItem) {
                        resultTag.appendChild(itemMsgTag);
                    }

                    // Each listbox entry also writes a Complication into Preview with its id as
                    // text and its location attribute, which the preview overlay reads back.
                    Element complicationElement = document.createElement("Complication");
                    String complication_ID = settingsItemAppsClockListItem.getID();
                    String complication_packageName = settingsItemAppsClockListItem.getPackageName();
                    String complication_location = settingsItemAppsClockListItem.getLocation();
                    complicationElement.setTextContent(complication_ID);
                    complicationElement.setAttribute("location", complication_location);
                    previewElement.appendChild(complicationElement);

                    Complication complication = mSettingsClockPreviewInfo.getCurrentComplication(complication_location);
                    if (complication != null) {
                        // Entries with the shortcut package also store the complication's shortcut
                        // class name as PkgId, which the reader cuts from the id.
                        if (complication_packageName
                                .equals("com.samsung.shortcut")) {
                            Element clockApp_ShortcutFieldElement = document.createElement("Shortcut");
                            Element clockApp_ShortcutFieldChildElement = document.createElement("PkgId");
                            clockApp_ShortcutFieldChildElement.setTextContent(complication.getShortcutAppClassName());
                            clockApp_ShortcutFieldElement.appendChild(clockApp_ShortcutFieldChildElement);
                            complicationElement.appendChild(clockApp_ShortcutFieldElement);
                        }
                    }
                }

            } else if (type.equals("background")) {
                Element background = document.createElement("Background");
                // A background item requires at least one selected background.
                String bgName = mSettingsClockPreviewInfo.getBGInfo().getSelectedBGList().get(0);

                // With changeable names the postfix is removed and .png appended, so the saved
                // name is the base file; reading it back applies the postfix again.
                if (mSettingsClockPreviewInfo.getBGInfo().isChangeableImageFileName()) {
                    bgName = ClockUtils.removeBackgroundPostFix(bgName) + ".png";
                }

                background.setTextContent(bgName);
                backgroundsElement.appendChild(background);

                // Photo clock types and photo-group backgrounds also save the cropped gallery
                // images when that list is non-null.
                if (selectedClockType.equals("com.samsung.watch-face-editor-digital-my-photo")
                        || selectedClockType.equals("com.samsung.watch-face-editor-digital-photo")
                        || mSettingsClockPreviewInfo.getBGInfo().isPhotoGroup()) {
                    WFLog.i(TAG,
                            "selectedClockType.equals(WatchfacesConstant.CLOCK_PACKAGE_NAME_DIGITAL_MYPHOTO) "
                                    + "||selectedClockType.equals(WatchfacesConstant.CLOCK_PACKAGE_NAME_DIGITAL_PHOTO) "
                                    + "||mSettingsClockPreviewInfo.getBGInfo().isPhotoGroup()");
                    Element selectedbgElement;
                    Element selectedbgimgElement = document.createElement("GalleryImages");
                    ArrayList<String> photobgList = mSettingsClockPreviewInfo.getBGInfo().getCroppedBGList();

                    if (photobgList != null) {
                        for (String s : photobgList) {
                            selectedbgElement = document.createElement("GalleryImage");
                            selectedbgElement.setTextContent(s);
                            selectedbgimgElement.appendChild(selectedbgElement);
                        }
                        backgroundsElement.appendChild(selectedbgimgElement);
                    }
                }

            } else if (type.equals("clock_dial")) {
                // A Dial with its Style is written only when dial info exists.
                Element dial = document.createElement("Dial");
                Element dialSytle = document.createElement("Style");
                Dials dialsItem = mSettingsClockPreviewInfo.getDialsInfo();

                if (dialsItem != null) {
                    dialSytle.setTextContent(dialsItem.getSelectedGroup());
                    dial.appendChild(dialSytle);

                    // Only the neo editor type saves the selected dial's color along with the
                    // style.
                    if (selectedClockType.equals("com.samsung.watch-face-editor-neo")) {
                        WFLog.i(TAG, "selectedClockType.equals(WatchfacesConstant.CLOCK_PACKAGE_NAME_NEO)");
                        Dial selectedDial = dialsItem.getSelectedDial();
                        if (selectedDial != null) {
                            Element dialColor = document.createElement("Color");
                            dialColor.setAttribute("r", selectedDial.getColor().getR());
                            dialColor.setAttribute("g", selectedDial.getColor().getG());
                            dialColor.setAttribute("b", selectedDial.getColor().getB());
                            dialColor.setAttribute("a", selectedDial.getColor().getA());
                            dial.appendChild(dialColor);
                        }
                    }
                    previewElement.appendChild(dial);
                }

            } else if (type.equals("clock_hand")) {
                Element clockHandsElement = document.createElement("ClockHands");
                clockHandsElement.setTextContent(mSettingsClockPreviewInfo.getClockHandsInfo().getSelectedGroup());
                previewElement.appendChild(clockHandsElement);

            } else if (type.equals("clock_font")) {
                Element font = document.createElement("Font");
                Element font_style = document.createElement("Style");
                font_style.setTextContent(mSettingsClockPreviewInfo.getFontInfo().getSelectedFontStyle());
                font.appendChild(font_style);
                Element font_colorTag = document.createElement("Color");
                font_colorTag.setAttribute("r", mSettingsClockPreviewInfo.getFontInfo().getColor().getR());
                font_colorTag.setAttribute("g", mSettingsClockPreviewInfo.getFontInfo().getColor().getG());
                font_colorTag.setAttribute("b", mSettingsClockPreviewInfo.getFontInfo().getColor().getB());
                font_colorTag.setAttribute("a", mSettingsClockPreviewInfo.getFontInfo().getColor().getA());

                // The color table's current value becomes the Color element's text.
                if (mSettingsClockPreviewInfo.getColorTable() != null) {
                    WFLog.d(TAG, "mSettingsClockPreviewInfo.getColor().getCurColorValue() : "
                            + mSettingsClockPreviewInfo.getColorTable().getCurColorValue());
                    font_colorTag.setTextContent(mSettingsClockPreviewInfo.getColorTable().getCurColorValue());
                }

                font.appendChild(font_colorTag);
                previewElement.appendChild(font);
            } else if (type.equals("clock_table_color")) {

                Element font_ClockHourHandColorTag = document
                        .createElement("Color");

                // Without a current color the Color element is written with no attributes or text.
                ColorItem colorItem = mSettingsClockPreviewInfo.getColorTable().getCurColor();

                if (colorItem != null) {
                    font_ClockHourHandColorTag.setAttribute("r",
                            colorItem.getR());
                    font_ClockHourHandColorTag.setAttribute("g",
                            colorItem.getG());
                    font_ClockHourHandColorTag.setAttribute("b",
                            colorItem.getB());
                    font_ClockHourHandColorTag.setAttribute("a",
                            colorItem.getA());

                    font_ClockHourHandColorTag.setTextContent(mSettingsClockPreviewInfo.getColorTable()
                            .getCurColorValue());
                }

                // sec and sec_extra tables save as ClockSecHandColor with the hand image for the
                // selected table id; every other type saves as FontColor. These are the two
                // elements PreviewTagParsing_ResultFile reads back into the color table.
                String table_type = mSettingsClockPreviewInfo.getColorTable().getType();

                if ("sec".equals(table_type)
                        || "sec_extra".equals(table_type)
                        ) {
                    WFLog.d(TAG, "clock table type is " + table_type);
                    Element font_ClockHourHand = document
                            .createElement("ClockSecHandColor");
                    Element font_ClockImageFilename = document
                            .createElement("ImageFileName");

                    // The hand image is looked up by table type and the selected table id as a
                    // string: id 2 with type sec looks up sec and 2.
                    int selectedColorTableId = mSettingsClockPreviewInfo.getColorTable().getSelectedColorTableId();

                    font_ClockImageFilename.setTextContent(mSettingsClockPreviewInfo.getClockHandsInfo()
                            .getClockHandImageFiles(table_type,
                                    String.valueOf(selectedColorTableId)));
                    font_ClockHourHand.appendChild(font_ClockHourHandColorTag);
                    font_ClockHourHand.appendChild(font_ClockImageFilename);
                    previewElement.appendChild(font_ClockHourHand);
                }
                else {
                    Element font_ClockFont = document
                            .createElement("FontColor");
                    font_ClockFont.appendChild(font_ClockHourHandColorTag);

                    previewElement.appendChild(font_ClockFont);
                }
            }
        }
    }

    /**
     * Writes the result and then sends it; a failure while writing is only printed, and sending
     * still happens if a result file from an earlier run exists.
     */
    public void sendSettingResultInfoForInstall(String clocksSetupPackageName) {
        WFLog.i(TAG, "sendSettingResultInfoForInstall()");
        try {
            makeResultXML();
        } catch (Exception e) {
            e.printStackTrace();

        }
        sendSettingResultForInstall(clocksSetupPackageName);
    }

    /**
     * Same as the install variant, ending in the modify send.
     */
    public void sendSettingResultInfoForModify(String clocksSetupPackageName) {
        WFLog.i(TAG, "sendSettingResultInfoForModify()");
        try {
            makeResultXML();
        } catch (Exception e) {
            e.printStackTrace();

        }
        sendSettingResultForModify(clocksSetupPackageName);
    }

    /**
     * Sends only when a result file exists at the path from the last parseXML; otherwise nothing
     * is sent and nothing is reported. The install and modify variants differ only in the host
     * manager method and the fixed code passed.
     */
    public void sendSettingResultForInstall(String clocksSetupPackageName) {
        WFLog.i(TAG, "sendSettingResultForInstall()");

        File file = new File(mResultXmlFileFullPath);

        if (file.exists()) {
            WFLog.d(TAG, "sendSettingResultForInstall() - getPath : " + file.getPath()
                    + ", length : " + file.length());
            WFLog.d(TAG, "sendSettingResultForInstall() - packageName : " + mSettingsAppInfo.getPackageName()
                    + ", label : " + mSettingsAppInfo.getDisplayName() + ", mResultFileName : "
                    + mResultFileName);
            // The device id and app names come from the last parseXML call; the call passes the
            // result file's name, not its path or content.
            HostManagerInterface.getInstance()
                    .sendSettingResultJSONDataFromAppForInstall(mDeviceId,
                            1303,
                            clocksSetupPackageName,
                            mSettingsAppInfo.getPackageName(),
                            mSettingsAppInfo.getDisplayName(),
                            mResultFileName);
        }
    }

    /**
     * Same checks as the install variant, using the modify method and its own fixed code.
     */
    public void sendSettingResultForModify(String clocksSetupPackageName) {
        WFLog.i(TAG, "sendSettingResultForModify()");

        File file = new File(mResultXmlFileFullPath);

        if (file.exists()) {
            WFLog.d(TAG, "sendSettingResultForModify() - getPath : " + file.getPath()
                    + ", length : " + file.length());
            WFLog.d(TAG, "packageName : " + mSettingsAppInfo.getPackageName() + ", displayName : "
                    + mSettingsAppInfo.getDisplayName() + ", mResultFileName : "
                    + mResultFileName);
            HostManagerInterface.getInstance()
                    .sendSettingResultJSONDataFromAppForModify(mDeviceId,
                            1304,
                            clocksSetupPackageName,
                            mSettingsAppInfo.getPackageName(),
                            mSettingsAppInfo.getDisplayName(),
                            mResultFileName);
        }
    }

    private void showErrorToast() {
        WFLog.i(TAG, "showErrorToast()");
        // The toast appears only in debuggable builds; other builds only log.
        if (SharedCommonUtils.DEBUGGABLE())
            Toast.makeText(mContext, R.string.error_occurred, Toast.LENGTH_SHORT).show();
    }

    /**
     * Looks up a string resource by name in this app's package; getIdentifier returns 0 when none
     * exists, and then the name itself is returned. Example: a resource named clock_title returns
     * its text for the current locale, while an unknown name comes back unchanged.
     */
    public String getStringResourceByName(String itemString_Id) {
        String packageName = mContext.getPackageName();
        int resId = mContext.getResources().getIdentifier(itemString_Id, "string", packageName);
        if (resId != 0) {
            return mContext.getString(resId);
        }
        return itemString_Id;
    }

    /**
     * A new object is created by each parseXML that gets past its null checks, so a reference held
     * from an earlier call no longer reflects the current face.
     */
    public SettingsAppInfo getSettingsAppInfo() {
        return mSettingsAppInfo;
    }

    /**
     * The same object for the parser's whole lifetime; each parse refills it in place.
     */
    public SettingsClockPreviewInfo getSettingsClockPreviewInfo() {
        return mSettingsClockPreviewInfo;
    }

    /**
     * Returns the live list, not a copy; the next parseXML empties it in place.
     */
    public ArrayList<SettingsItemInfo> getSettingsItemInfoList() {
        return mSettingsItemInfoList;
    }

    /**
     * Cuts the name at the first match of _settings.xml and appends _result.xml. split takes a
     * regular expression, so the dot matches any character. A name without the suffix keeps its
     * full text: face.xml gives face.xml_result.xml. A null name throws.
     */
    public String getResultXMLFileName(String settingsFileName) {
        WFLog.i(TAG, "getResultXMLFileName() - settingFileName : " + settingsFileName);

        String resultFileName = settingsFileName.split("_settings.xml")[0] + "_result.xml";
        WFLog.i(TAG, "getResultXMLFileName() - resultXMLFileName : " + resultFileName);
        return resultFileName;
    }

    /**
     * Same derivation as the result name, with the _result_user_sampler.xml ending.
     */
    private String getUserSamplerResultXMLFileName(String settingsFileName) {
        WFLog.i(TAG, "getUserSamplerResultXMLFileName() - settingFileName : " + settingsFileName);

        String userSamplerResultFileName = settingsFileName.split("_settings.xml")[0] + "_result_user_sampler.xml";
        WFLog.i(TAG, "getUserSamplerResultXMLFileName() - UserSamplerresultXMLFileName : " + userSamplerResultFileName);
        return userSamplerResultFileName;
    }

    /**
     * Reads the first Sampler element: each Preview child's preview attribute becomes one image
     * path and their count the sampler length. Without Sampler, or with no Preview children,
     * sampler support stays off and the path list null.
     */
    private void SamplerTagParsing_SettingsFile() {
        WFLog.i(TAG, "SamplerTagParsing_SettingsFile() - START");
        mSamplerLength = 0;
        mIsSupportSampler = false;
        mSamplerPreviewImagePath = null;

        Element samplerNL = (Element) mSettingRoot.getElementsByTagName("Sampler").item(0);
        if (samplerNL == null) {
            WFLog.e(TAG, "No <Sampler> tag in settings.xml!!!");
            return;
        }
        // Every Preview below Sampler, at any depth, counts as one sampler entry.
        samplerPreviewNL = samplerNL.getElementsByTagName("Preview");
        if (samplerPreviewNL != null) {
            mSamplerLength = samplerPreviewNL.getLength();
            WFLog.i(TAG, "mSamplerLength : " + mSamplerLength);
            if (mSamplerLength == 0) {
                WFLog.e(TAG, "No child tag in <Sampler> of settings.xml!!!");
                mIsSupportSampler = false;
                return;
            }
            mIsSupportSampler = true;

            mSamplerPreviewImagePath = new ArrayList<>();
            for (int i = 0; i < mSamplerLength; i++) {
                Element element = (Element) samplerPreviewNL.item(i);
                String previewValue = element.getAttribute("preview");
                mSamplerPreviewImagePath.add(previewValue);
            }
        }

        WFLog.i(TAG, "SamplerTagParsing_SettingsFile() - END");
    }

    public boolean isSupportSampler() {
        WFLog.i(TAG, "isSupportSampler() : " + mIsSupportSampler);
        return mIsSupportSampler;
    }

    public int getSamplerLength() {
        WFLog.i(TAG, "getSamplerLength() : " + mSamplerLength);
        return mSamplerLength;
    }

    /**
     * Null when the last settings file had no Sampler element or no Preview inside it.
     */
    public ArrayList<String> getSamplerPreviewImagePath() {
        return mSamplerPreviewImagePath;
    }

    /**
     * Set by the settings pass from the number of Item elements found.
     */
    public boolean isStyleable() {
        WFLog.d(TAG, "isStyleable() - mIsStyleable : " + mIsStyleable);
        return mIsStyleable;
    }

    /**
     * Acts only when the background allows changing hands: the group is looked up from the hand id
     * linked to the selected background and made the selected group.
     */
    public void checkChangeableClockHand() {
        if (mSettingsClockPreviewInfo.getBGInfo().isChangeableClockHand()) {
            ClockHands clockHandsInfo = mSettingsClockPreviewInfo.getClockHandsInfo();
            String hand_id = mSettingsClockPreviewInfo.getBGInfo().getSelectedClockHandId();
            clockHandsInfo.setSelectedGroup(clockHandsInfo.findClockHandGroupById(hand_id));
        }
    }

    /**
     * Replaces the selected background list with a one-entry list holding the given image.
     */
    public void setSamplerBGInfo(String samBGImage) {
        ArrayList<String> bgImageList = new ArrayList<String>();
        bgImageList.add(samBGImage);
        mSettingsClockPreviewInfo.getBGInfo().setSelectedBGList(bgImageList);
    }

    /**
     * Counts the GalleryImage entries saved in the result file of the photo clock setup returned
     * by ClockUtils; returns 0 when there is no setup, no result file, an empty file, no
     * GalleryImages element, or a caught parse error. The shared instance is used only for its
     * file name rule, so none of its parse state is read or changed.
     */
    public static int getGalleryImageCount(Context context) {
        ClocksSetup currClockSetup = ClockUtils.getMyPhotoClockSetup(context);
        if (currClockSetup != null) {
            String resultName = SettingsParser.getInstance().getResultXMLFileName(currClockSetup.getSettingFileName());
            String resultFileFullPath = ClockUtils.getGMDeviceFolderFullPath(context)
                    + resultName;

            File resultFile = new File(resultFileFullPath);
            InputStream resultIS = null;
            try {
                DocumentBuilderFactory dbFactoty = DocumentBuilderFactory.newInstance();
                DocumentBuilder dBuilder = dbFactoty.newDocumentBuilder();
                if (resultFile.exists()) {
                    WFLog.d(TAG, "Result file is existed.");
                    if (resultFile.length() > 0) {
                        resultIS = new BufferedInputStream(new FileInputStream(resultFile));
                        Document resultXML_Doc = dBuilder.parse(resultIS, null);
                        if (resultXML_Doc != null) {
                            Element rootEl = resultXML_Doc.getDocumentElement();
                            // Backgrounds is required; only GalleryImages under the first
                            // Backgrounds is checked, and only its first occurrence.
                            Element galleryImages = (Element) ((Element) rootEl.getElementsByTagName("Backgrounds")
                                    .item(0)).getElementsByTagName("GalleryImages").item(0);
                            if (galleryImages != null) {
                                NodeList galleryImageNL = galleryImages.getElementsByTagName("GalleryImage");
                                if (galleryImageNL != null) {
                                    return galleryImageNL.getLength();
                                }
                            } else {
                                WFLog.e(TAG, "Exit parseXML() : resultXML_Doc is null!");
                            }
                        } else {
                            WFLog.e(TAG, "Exit parseXML() : resultFile size is 0!");
                        }
                    }
                    else {
                        WFLog.d(TAG, "Result file is not existed.");
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
}
