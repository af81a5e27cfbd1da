/*
 * Reads and writes the notification XML files kept under the files directory of the encryption
 * context: per-type lists of NotificationApp entries and one settings document. To save a list or
 * the settings, prepareDocForAppList or prepareDocForNotiSettings builds a DOM in memory, and
 * saveDocToXMLFile then serializes it. readXML parses a list file back into a caller's list,
 * filtered by list type and device support. getNotificationSettings reads the settings file and
 * keeps defaults for missing tags. getXmlFilePath maps the numeric types 1, 2, 4, 8 and 16 to
 * relative file names, copyFileFromAsset seeds a file from a bundled asset, and updateGearApps
 * relabels entries both in a file and in a list in memory.
 */
package com.samsung.android.hostmanager.notification.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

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
import org.w3c.dom.NodeList;

public class XMLUtils {
    private static final String TAG = XMLUtils.class.getSimpleName();
    private static final int MAX_BYTE = Integer.MAX_VALUE;

    /**
     * Picks one of two bundled asset names for the alert list, chosen by the device check in
     * Utils.
     */
    public static String getAlertAssetXML() {
         return Utils.isSamsungDevice() ?
                "noti_alert_samsung.xml" : "noti_alert_non_samsung.xml";
    }
    /**
     * Picks one of two bundled asset names for the normal list, chosen by the same device check as
     * the alert list.
     */
    public static String getNormalAssetXML() {
        return Utils.isSamsungDevice() ?
                "noti_normal_samsung.xml" : "noti_normal_non_samsung.xml";
    }

    /**
     * Builds one detached entry element whose children are package, userid, entryname, id,
     * lastUpdateTime, maxByte and marked, in that order. The caller must append the element.
     * convertXmlItem2NotiApp finds tags by their index across the whole document, so each entry
     * written here must carry exactly one of every required tag.
     */
    private static Element convertNotiApp2XmlItem(Document root, NotificationApp item) {
        String pkgName = item.getPackageName();
        int uid = item.getUserId();
        String mEntryname = item.getLabel();
        String lastTime = item.getLastUpdateTime();
        int appId = item.getAppId();
        int maxB  = item.getMaxByte();
        String gearIcon = null;
        // A maxByte of Integer.MAX_VALUE marks the only entries that carry an icon file name; for
        // any other value gearIcon stays null and is logged as null.
        if (maxB == Integer.MAX_VALUE) {
            gearIcon = item.getGearIconImageFileName();
        }
        String isMark;
        // For greyed out apps the mark from before the grey out is saved in the marked tag
        if(item.getGreyOut() && item.getMarkBeforeGreyOut() != null) {
            NSLog.d(TAG, "saving original mark: " + item.getMarkBeforeGreyOut() + ", for greyout app: " + pkgName);
            // The null check above keeps this unboxing from throwing; a greyed-out app with no
            // saved mark falls through to its current mark instead.
            isMark = Boolean.toString(item.getMarkBeforeGreyOut());
        } else {
            isMark = Boolean.toString(item.getMark());
        }

        // Item
        Element Items = root.createElement("entry");
        // Items - app_name
        Element packname = root.createElement("package");
        Items.appendChild(packname);
        packname.setAttribute("type", "text"); // save via setAttribute
        packname.setTextContent(pkgName);
        // Items - uid
        Element userid = root.createElement("userid");
        Items.appendChild(userid);
        userid.setTextContent(String.valueOf(uid));
        // Items - entryname
        Element entryname = root.createElement("entryname");
        Items.appendChild(entryname);
        entryname.setTextContent(mEntryname);
        // Items - app id
        Element id = root.createElement("id");
        Items.appendChild(id);
        id.setTextContent(String.valueOf(appId));
        // Items - lastUpdateTime
        Element lastUpdateTime = root.createElement("lastUpdateTime");
        Items.appendChild(lastUpdateTime);
        // A null time leaves this element with no text, so it reads back as an empty string rather
        // than null.
        lastUpdateTime.setTextContent(lastTime);
        // Items - maxByte data
        Element maxByte = root.createElement("maxByte");
        Items.appendChild(maxByte);
        // Stored in decimal, so Integer.MAX_VALUE becomes 2147483647; the reader parses that text
        // back to decide whether to look for the icon tag.
        maxByte.setTextContent(String.valueOf(maxB));
        // Items - marked data
        Element marked = root.createElement("marked");
        Items.appendChild(marked);
        marked.setTextContent(isMark);
        // Items - gearicon imagefilename data
        // Save geariconimagefilename only for gear notification xml
        if (maxB == Integer.MAX_VALUE) {
            Element gearIconImageFileName = root.createElement("geariconimagefilename");
            Items.appendChild(gearIconImageFileName);
            gearIconImageFileName.setTextContent(gearIcon);
        }
        // This log has no debug gate, unlike the one in the reader.
        NSLog.d(TAG, "[L] " + uid + " | " + isMark + " | " + pkgName + " | " + mEntryname
                + " | " + appId + " | " + lastTime+" | "+ gearIcon);
        return Items;
    }

    /**
     * Rebuilds the app at entry position i by taking the i-th element of each tag name across the
     * whole document, not from inside the i-th entry. If any step fails, for example a missing
     * required tag or non-numeric userid, id or maxByte text, it logs the error and returns null.
     * When PredefineAppUtil has a localized label for the package, that label replaces the stored
     * entry name.
     */
    private static NotificationApp convertXmlItem2NotiApp(Document root, int i,Context context) {
        NotificationApp app = null;
        try {
            NodeList nodeList;
            // app name
            nodeList = root.getElementsByTagName("package");
            Element packageElement = (Element) nodeList.item(i);
            String mPackname = packageElement.getTextContent();
            // user id
            nodeList = root.getElementsByTagName("userid");
            Element userIdElement = (Element) nodeList.item(i);
            // Integer.valueOf throws NumberFormatException on empty or non-numeric text; the catch
            // below turns that into a null result.
            int mUserId = Integer.valueOf(userIdElement.getTextContent());
            // entry name
            nodeList = root.getElementsByTagName("entryname");
            Element entryNameElement = (Element) nodeList.item(i);
            String mEntryname = entryNameElement.getTextContent();
            // app id
            nodeList = root.getElementsByTagName("id");
            Element idElement = (Element) nodeList.item(i);
            int mId = Integer.valueOf(idElement.getTextContent());
            // last update time
            String lastUpdateTime = null;
            nodeList = root.getElementsByTagName("lastUpdateTime");
            Element lastUpdateTimeElement = (Element) nodeList.item(i);
            // lastUpdateTime is optional. When nodeList.item(i) has no packageElement it returns null,
            // and the time stays null.
            if(lastUpdateTimeElement != null) {
                // An element that was written from a null time has no text, so this gives an empty
                // string, not null.
                lastUpdateTime = lastUpdateTimeElement.getTextContent();
            }
            // MaxByte String
            nodeList = root.getElementsByTagName("maxByte");
            Element maxByteElement = (Element) nodeList.item(i);
            int mMaxByte = Integer.valueOf(maxByteElement.getTextContent());
            //  mMark String
            nodeList = root.getElementsByTagName("marked");
            Element markedElement = (Element) nodeList.item(i);
            String mMarked = markedElement.getTextContent();
            // gear icon image filename
            String gearIcon = null;
            // The icon tag is looked up only for the MAX_VALUE type, which matches the writer,
            // since only that type emits the tag.
            if (mMaxByte == Integer.MAX_VALUE) {
                nodeList = root.getElementsByTagName("geariconimagefilename");
                Element gearIconElement = (Element) nodeList.item(i);
                if(gearIconElement != null) {
                    gearIcon = gearIconElement.getTextContent();
                }
            }
            if (CommonUtils.DEBUGGABLE())
                NSLog.d(TAG, "[X] " + mUserId + " | " + mMarked + " | " + mPackname + " | "
                    + mEntryname + " | " + mId + " | " + lastUpdateTime+" | "+ gearIcon);

            // Try to get locale application label.
            String localeApplication = PredefineAppUtil.getLocaleApplicationLabel(context,mPackname);
            if (localeApplication != null) {
                mEntryname = localeApplication;
            }
            // parseBoolean gives true only for "true" in any letter case; empty or any other text
            // gives false.
            app = new NotificationApp(mUserId, mPackname, mEntryname, lastUpdateTime, mMaxByte,
                    Boolean.parseBoolean(mMarked));
            app.setAppId(mId);
            // For any other maxByte the icon file name is never set on the new object.
            if(app.getMaxByte()==Integer.MAX_VALUE){
                app.setGearIconImageFileName(gearIcon);
            }
        }catch(Exception e){
            NSLog.d(TAG,e.getMessage());
            NSLog.e(TAG,"exception is occured. so return null object.");
        }
        return app;
    }

    /**
     * Parses loadFile, then refills list with the entries that pass the filters for the given
     * type, which is 1, 2, 4 or 8. Returns false when the file is missing, when the type 8 check
     * below finds an item with a null package name, or on most other checked exceptions such as
     * parse or IO errors. It returns true on success, and also after a
     * ParserConfigurationException or any RuntimeException. Any other type passes the filters but
     * adds nothing.
     */
    public static boolean readXML(Context context,String deviceId, int type, File loadFile, ArrayList<NotificationApp>  list) {
        InputStream xmlStream = null;
        boolean res = true;
        try {
            // Init file
            xmlStream = new BufferedInputStream(new FileInputStream(loadFile));
            // Do parsing
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(xmlStream, null);
            // Start reading app list
            NodeList idList = doc.getElementsByTagName("entry");
            if(list != null) {
                // The list is cleared only after parsing succeeds, so a missing or malformed file
                // leaves the caller's list as it was.
                list.clear();
            }
            // Both support flags are computed once and reused for every entry.
            boolean isSupportMessaging = StatusUtils.supportMessaging(context);
            boolean isSupportTelephony = StatusUtils.supportTelephony(context);

            // This flag selects which of the two mass-model email checks applies below.
            boolean isMassConfigModel = StatusUtils.isSupportFeatureWearable(deviceId,"support.mass");

            for (int s = 0; s < idList.getLength(); s++) {
                // Convert the entry to a NotificationApp
                NotificationApp app = convertXmlItem2NotiApp(doc, s, context);
                String pkgName = app.getPackageName();
                int uid = app.getUserId();
                // For every list type, messages is dropped when the device lacks messaging, and
                // call, missedcall and voicemail are dropped when it lacks telephony.
                if((!isSupportMessaging && pkgName.equals("messages"))
                        || (!isSupportTelephony && (pkgName.equals("call")
                        || pkgName.equals("missedcall") || pkgName.equals("voicemail")))) {
                    continue;
                }
                // For every type but 8, an entry is dropped unless its package is an installed
                // default app for that uid; type 8 entries skip this check.
                if (type != 8 && !Utils.isInstalledDefaultApp(context, pkgName ,uid ))
                    continue;
                // The alert list keeps only user 0; an entry with uid 10, for example, is skipped.
                if(type == 1 &&  uid != 0){
                    continue;
                }
                // Email is dropped for mass models. Utils.isMassModelEmail() decides when the
                // wearable reports "support.mass", and CommonUtils.isMassModelforPlugin() decides
                // otherwise.
                if(pkgName.equals("email") && (isMassConfigModel?Utils.isMassModelEmail():CommonUtils.isMassModelforPlugin() )){
                    NSLog.d(TAG,"Email as panel noti for mass model");
                    continue;
                }
                // Types 2 and 1 add every entry that survived the filters above.
                if(type == 2) {
                    if(list != null) {
                        list.add(app);
                    } else {
                        NSLog.e(TAG, "readXML :: NOTI_MORE LIST is NULL");
                    }
                } else if(type == 4) {
                    if(list != null) {
                        // Below API O every entry but the reminder package is added; from O on,
                        // the weather package is left out as well.
                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !pkgName.equalsIgnoreCase("com.samsung.android.weather")) {
                            if (!pkgName.equalsIgnoreCase("com.samsung.android.app.reminder")) {
                                list.add(app);
                            }
                        } else {
                            NSLog.d(TAG, "readXML :: do not add com.samsung.android.weather  to normal list from oos");
                        }
                    } else {
                        NSLog.e(TAG, "readXML :: NOTI_NORMAL LIST is NULL");
                    }
                } else if(type == 1) {
                    if(list != null) {
                        list.add(app);
                    } else {
                        NSLog.e(TAG, "readXML :: alertNotiAppList is NULL");
                    }
                } else if(type == 8) {
                    // Only the first entry for each package name is added, found by a linear scan
                    // of what is already in the list; later duplicates from the same file are
                    // skipped.
                    if(list != null) {
                        boolean alreadyExist = false;
                        for(NotificationApp gearApp : list) {
                            String strPkgName = gearApp.getPackageName();
                            if(strPkgName == null) {
                                NSLog.d(TAG, "strPkgName is null. so return. ");
                                // This returns at once, and the list keeps whatever was added
                                // before this point.
                                res = false;
                                return res;
                            }
                            // Duplicate check
                            if(pkgName.equals(strPkgName)) {
                                NSLog.d(TAG, pkgName + " already exists : abort");
                                alreadyExist = true;
                                break;
                            }
                        }
                        if(!alreadyExist) {
                            list.add(app);
                        }
                    } else {
                        NSLog.e(TAG, "readXML :: gearNotiAppList is NULL");
                    }
                }
            }
        } catch (ParserConfigurationException e) {
            NSLog.e(TAG, "ParserConfigurationException e = " + e);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }catch (FileNotFoundException e) {
            res = false;
            NSLog.e(TAG, "readXML(): There is no file [" + loadFile + "]");
        } catch (Exception e) {
            res = false;
            NSLog.e(TAG, "readXML(type:" + type+") error - e "+e);
            e.printStackTrace();
        } finally {
            // The stream is closed on every exit, including the early return inside the type 8
            // loop.
            try {
                if (xmlStream != null)
                    xmlStream.close();
            } catch (IOException e) {
                NSLog.d(TAG, "XML file Close FAIL!!!");
            }
        }
        return res;
    }
    /**
     * File.delete reports failure through its result only, for example when the file is missing,
     * and that result is just logged. A relative fileName resolves against the process working
     * directory.
     */
    public static void deleteFile(String fileName) {
        File file = new File( fileName );
        boolean res = file.delete();
        NSLog.d(TAG, "deleteFile : " + fileName + " - " + res);
    }

    /**
     * Copies asset copySourceFilename over destinationFileName inside the files directory of the
     * encryption context. A null context or an empty destination only logs an error. The app's own
     * Resources come through PackageManager, and if that lookup fails nothing is copied.
     */
    public static void copyFileFromAsset(Context context, String copySourceFilename, String destinationFileName) {
        if ((context != null) && !TextUtils.isEmpty(destinationFileName)) {
            Resources mApkResources = null;
            String filename = FileEncryptionUtils.getEncryptionContext(context).getFilesDir().getPath() + File.separator
                    + destinationFileName;
            PackageManager pm = context.getPackageManager();
            try {
                mApkResources = pm.getResourcesForApplication(context.getPackageName());

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (mApkResources != null) {
                AssetManager assetManager = mApkResources.getAssets();
                AssetManager.AssetInputStream ais = null;
                try {
                    ais = (AssetManager.AssetInputStream) assetManager.open(copySourceFilename);
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(filename);
                        byte[] buffer = new byte[1014];
                        int len = 0;

                        // read returns -1 at the end of the stream; a zero-length read also ends
                        // the copy.
                        while ((len = ais.read(buffer, 0, buffer.length)) != -1) {
                            if (len == 0)
                                break;
                            fos.write(buffer, 0, len);
                        }
                    } finally {
                        // Both streams are closed before the catch below runs, so the delete there
                        // acts on a closed file.
                        if (fos != null) {
                            fos.close();
                        }
                        if (ais != null) {
                            ais.close();
                        }
                    }
                } catch (Exception e) {
                    NSLog.e(TAG, "copyFile Error = " + copySourceFilename);
                    e.printStackTrace();
                    NSLog.e(TAG, "due to error let's delete file = " + filename);
                    File file = new File(filename);
                    boolean res = file.delete();
                    NSLog.e(TAG, "file was deleted = " + res);
                }

            }
        } else {
            NSLog.e(TAG, "copyFile :: context is null");
        }
    }

    /**
     * Builds a path of the form deviceType/name, with no leading directory; for example type 8
     * with deviceType "dev" gives "dev/notification_gearnotifications.xml". An unknown type leaves
     * xmlName null, and the concatenation then yields "dev/null".
     */
    public static String getXmlFilePath(int type, String deviceType) {
        String preFix = deviceType + File.separator;

        String xmlName = null;
        if (type == 1)
            xmlName = "notification_alertnotifications.xml";
        else if (type == 2)
            xmlName = "notification_morenotifications.xml";
        else if (type == 4)
            xmlName = "notification_normalnotifications.xml";
        else if (type == 8)
            xmlName = "notification_gearnotifications.xml";
        else if (type == 16)
            xmlName = "notification_settings.xml";

        String filePath = preFix + xmlName ;
        NSLog.d(TAG, "getXmlFilePath() : " + type + " path = " + filePath);
        return filePath;
    }

    /**
     * Writes doc as indented UTF-8 to filename relative to the files directory of the encryption
     * context, replacing any existing file. A subfolder in filename, such as one from
     * getXmlFilePath, must already exist or the FileNotFoundException is only printed. The caller
     * is never told whether the write succeeded.
     */
    public static void saveDocToXMLFile(Context context ,Document doc, String filename) {
        NSLog.d(TAG, "saveDocToXMLFile");
        try {
            TransformerFactory transfac = TransformerFactory.newInstance();
            Transformer trans = transfac.newTransformer();
            trans.setOutputProperty(OutputKeys.ENCODING, "utf-8");
            trans.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource source = new DOMSource(doc);
            File file = new File(
                    FileEncryptionUtils.getEncryptionContext(context).getFilesDir().getAbsolutePath() + File.separator
                            + filename);
            FileOutputStream fOs = null;
            try {
                fOs = new FileOutputStream(file);
                StreamResult result = new StreamResult(fOs);
                trans.transform(source, result);
            } finally {
                // The stream is closed even when transform throws, which can leave a truncated
                // file on disk.
                if (fOs != null) {
                    fOs.close();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a document with a <notifications> root holding one <entry> per app. The root is
     * always created, so an empty list produces a document with an empty root element. Returns
     * null if no builder can be created.
     */
    public static Document prepareDocForAppList(ArrayList<NotificationApp> appList) {
        Document doc = null;
        Element rootElement = null;

        try {
            NSLog.d(TAG, "prepareDocForAppList");
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder;
            docBuilder = docFactory.newDocumentBuilder();
            doc = docBuilder.newDocument();
            rootElement = doc.createElement("notifications");
            doc.appendChild(rootElement);

            // A null appList throws inside the try; the exception is printed, and the document is
            // still returned with an empty root.
            for (NotificationApp item : appList) {
                Element Items = convertNotiApp2XmlItem(doc, item);
                // Make root element
                if (rootElement == null) {
                    rootElement = doc.createElement("notifications");
                    doc.appendChild(rootElement);
                }
                rootElement.appendChild(Items);
            }
        } catch (ParserConfigurationException e) {
            NSLog.e(TAG, "ParserConfigurationException e = " + e);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return doc;
    }

    /**
     * Builds a settings root with eight child tags in a fixed order, each holding "true" or
     * "false". Returns null only if no builder can be created. The getters run before the try
     * block, so a null notiSetting throws to the caller.
     */
    public static Document prepareDocForNotiSettings(NotificationSettings notiSetting){
        NSLog.d(TAG, "prepareDocForNotiSettings");
        Document doc =null;


        boolean isOn=notiSetting.isOn();
        boolean show_while_using_phone=notiSetting.getShowWhileUsingPhone();
        boolean screenOnOff=notiSetting.getScreenOnoff();
        boolean gestureDetail=notiSetting.getDetailByGesture();
        boolean notiIndication=notiSetting.getIndicationOnoff();
        boolean  show_while_wearing_gear=notiSetting.getShowWhileWearingGear();
        boolean silent_phone_alert = notiSetting.getSilentPhoneAlert();
        boolean smart_relay = notiSetting.getSmartRelay();
        try{
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            doc = docBuilder.newDocument();
            Element Items = doc.createElement("settings");

            //add IsOn tag
            Element isOnItem = doc.createElement("IS_ENABLED");
            Items.appendChild(isOnItem);
            isOnItem.setTextContent(String.valueOf(isOn));

            //add screen_onoff tag
            Element screenOnOffItem = doc.createElement("SCREEN_ONOFF");
            Items.appendChild(screenOnOffItem);
            screenOnOffItem.setTextContent(String.valueOf(screenOnOff));

            //add detail_gesture tag
            Element detailGestureItem = doc.createElement("DETAIL_GESTURE");
            Items.appendChild(detailGestureItem);
            detailGestureItem.setTextContent(String.valueOf(gestureDetail));

            //add notification_indication tag
            Element notificationIndicationitem=doc.createElement("NOTIFICATION_INDICATION");
            Items.appendChild(notificationIndicationitem);
            notificationIndicationitem.setTextContent(String.valueOf(notiIndication));

            //add show_while_using_phone tag
            Element showWhileUsingPhone = doc.createElement("SHOW_WHILE_USING_PHONE");
            Items.appendChild(showWhileUsingPhone);
            showWhileUsingPhone.setTextContent(String.valueOf(show_while_using_phone));

            //add show_while_wearing_gear tag
            Element showWhileWearingGear = doc.createElement("SHOW_WHILE_WEARING_GEAR");
            Items.appendChild(showWhileWearingGear);
            showWhileWearingGear.setTextContent(String.valueOf(show_while_wearing_gear));

            //add silent_phone_alert tag
            Element silentPhoneAlert = doc.createElement("SILENT_PHONE_ALERT");
            Items.appendChild(silentPhoneAlert);
            silentPhoneAlert.setTextContent(String.valueOf(silent_phone_alert));

            //add smart_relay tag
            Element smartRelay = doc.createElement("SMART_RELAY");
            Items.appendChild(smartRelay);
            smartRelay.setTextContent(String.valueOf(smart_relay));


            // The root is attached last, after its children are filled; a document can hold only
            // one root element.
            doc.appendChild(Items);
        }catch(ParserConfigurationException e){
            NSLog.e(TAG, "ParserConfigurationException e = " + e);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return doc;

    }

    /**
     * Reads the settings file at xmlpath, relative to the files directory of the encryption
     * context, and never returns null. Defaults are: enabled true, screen off false, gesture
     * detail true, indication true, show while wearing true, silent alert false and smart relay
     * false. showWhileUsingPhone defaults to true only for one CSC code, compared ignoring case.
     */
    public static NotificationSettings getNotificationSettings(Context context, String gearCSCcode, String xmlpath){
        InputStream xmlStream = null;
        boolean isOn=true;
        boolean showWhileUsingPhone;
        showWhileUsingPhone = "ATT".equalsIgnoreCase(gearCSCcode);
        boolean screenOnoff=false;
        boolean  gestureDetail=true;
        boolean  notiIndication=true;
        boolean showWhileWearingGear = true;
        boolean silentPhoneAlert = false;
        boolean smartRelay = false;
        try{
            // Init file
            File loadfile = new File(FileEncryptionUtils.getEncryptionContext(context).getFilesDir().getPath()+File.separator+xmlpath);
            xmlStream = new BufferedInputStream(new FileInputStream( loadfile));
            // Do parsing
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(xmlStream, null);

            /* read value of all the tags like : "IS_ENABLED","SCREEN_ONOFF","DETAIL_GESTURE",NOTIFICATION_INDICATION"
            ,"SHOW_WHILE_USING_PHONE", "SHOW_WHILE_WEARING_GEAR" , "SILENT_PHONE_ALERT", "SMART_RELAY" and store it into NotificationSettings model class*/
            isOn = Boolean.valueOf(((Element) doc.getElementsByTagName("IS_ENABLED").item(0)).getTextContent());
            Element show_while_useing_phone_tag = ((Element) doc.getElementsByTagName("SHOW_WHILE_USING_PHONE").item(0));
            if(show_while_useing_phone_tag != null) {
                showWhileUsingPhone = Boolean.valueOf(show_while_useing_phone_tag.getTextContent());
            }else {
                /* fall back to the LIMIT_NOTIFICATION tag, which holds the inverse value */
                Element limit_notificatoin_tag = ((Element) doc.getElementsByTagName("LIMIT_NOTIFICATION").item(0));
                if(limit_notificatoin_tag != null){
                    NSLog.d(TAG, "Getting value from limit notification ");
                   boolean limit_notification =  Boolean.valueOf(limit_notificatoin_tag.getTextContent());
                   // So LIMIT_NOTIFICATION false gives true and true gives false. When neither tag
                   // exists, the CSC-based default stays.
                   if(!limit_notification){
                       showWhileUsingPhone = true;
                   }else{
                       showWhileUsingPhone = false;
                   }
                }
            }
            screenOnoff= Boolean.valueOf(((Element) doc.getElementsByTagName("SCREEN_ONOFF").item(0)).getTextContent());
            gestureDetail= Boolean.valueOf(((Element) doc.getElementsByTagName("DETAIL_GESTURE").item(0)).getTextContent());
            notiIndication = Boolean.valueOf(((Element) doc.getElementsByTagName("NOTIFICATION_INDICATION").item(0)).getTextContent());

            Element showWhileWearingGearElement = ((Element) doc.getElementsByTagName("SHOW_WHILE_WEARING_GEAR").item(0));
            if(showWhileWearingGearElement != null) {
                showWhileWearingGear = Boolean.valueOf(showWhileWearingGearElement.getTextContent());
            }
            Element silent_phone_alrt_ele = ((Element) doc.getElementsByTagName("SILENT_PHONE_ALERT").item(0));
            if(silent_phone_alrt_ele != null) {
                silentPhoneAlert = Boolean.valueOf(silent_phone_alrt_ele.getTextContent());
            }
            Element smart_relay_ele = ((Element) doc.getElementsByTagName("SMART_RELAY").item(0));
            if(smart_relay_ele != null) {
                smartRelay = Boolean.valueOf(smart_relay_ele.getTextContent());
            }
        } catch (NullPointerException e) {
            NSLog.e(TAG, "NullPointerException e = " + e);
        } catch (ParserConfigurationException e) {
            NSLog.e(TAG, "ParserConfigurationException e = " + e);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }catch (Exception e) {
            NSLog.e(TAG,"There is no notification_settings.xml : Backup Indication/showWhileWearingGear value from preference");
            SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("pref_noti_settings", Context.MODE_PRIVATE);
            notiIndication = prefs.getBoolean("NOTIFICATION_INDICATION", true);
        } finally {
            try {
                if (xmlStream != null)
                    xmlStream.close();
            } catch (IOException e) {
                NSLog.d(TAG, "XML file Close FAIL!!!");
            }
        }
        return new NotificationSettings(isOn , showWhileUsingPhone , screenOnoff, gestureDetail , notiIndication, showWhileWearingGear, silentPhoneAlert, smartRelay);
    }

    /**
     * For each app with notification privilege, sets the entryname text of every file entry whose
     * package matches, and calls setLabel on each matching item of gearNotiAppList. The whole
     * document is then written back to the same file, even when nothing changed, and a finish
     * broadcast is sent. Any exception skips both the write and the broadcast, though labels
     * already set in the list stay changed. The work is apps × entries, plus apps × list items.
     */
    public static void updateGearApps(String filename, ArrayList<MyAppsSetup> sappsArr , ArrayList<NotificationApp> gearNotiAppList) {
        InputStream xmlStream = null;
        try {
            // init file
            File loadfile = new File(filename);
            xmlStream = new BufferedInputStream(new FileInputStream(loadfile));

            // do parsing
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(xmlStream);
            // entry elements
            NodeList idList = doc.getElementsByTagName("entry");
            int nlSize = idList.getLength();

            NSLog.d(TAG, "[loc] nodelist size : "+nlSize);
            for (int s = 0; s < sappsArr.size(); s++) {
                MyAppsSetup obj = sappsArr.get(s);
                if (obj.getNotiPrivilege()) {
                    String pName = obj.getPackageName();
                    for (int i = 0; i < nlSize; i++) {
                        Element element = (Element) idList.item(i);
                        // Unlike convertXmlItem2NotiApp, this looks for tags inside each entry, so
                        // entries are matched by their own package.
                        NodeList nodeList = element.getElementsByTagName("package");
                        // An entry without a package, or below without an entryname, throws here
                        // and aborts the whole update before anything is written.
                        String nodePackage = nodeList.item(0).getTextContent();
                        if (nodePackage.equals(pName)) {
                            String pEntryName = obj.getName();
                            NSLog.d(TAG, "[loc] updateGearAppName : " + element.getElementsByTagName("entryname").item(0).getTextContent() + " -> " + pEntryName);
                            element.getElementsByTagName("entryname").item(0).setTextContent(pEntryName);
                        }
                    }
                    // Every item of gearNotiAppList is checked, whatever the entry count of the
                    // file.
                    for (int j = 0; j < gearNotiAppList.size(); j++) {
                        NotificationApp mobj = gearNotiAppList.get(j);
                        if (pName.equals(mobj.getPackageName())) {
                            NSLog.d(TAG, "[loc] change List : " + mobj.getPackageName() + " -> " + obj.getName());
                            mobj.setLabel(obj.getName());
                        }
                    }
                }
            }

            TransformerFactory trfactory = TransformerFactory.newInstance();
            Transformer trans = trfactory.newTransformer();
            DOMSource source = new DOMSource(doc);
            // The target is the file that was parsed, which is safe because the whole document is
            // already in memory. No output properties are set, so the transformer's default
            // encoding and indentation apply.
            StreamResult result = new StreamResult(loadfile);
            trans.transform(source, result);
            // notify that the locale update of the gear notification list is finished
            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(),new Intent("android.intent.watchmanager.gearnotification_locale_update_finished"));
        } catch (ParserConfigurationException e) {
            NSLog.e(TAG, "ParserConfigurationException e = " + e);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if ( xmlStream != null )
                    xmlStream.close();
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
    }
}
