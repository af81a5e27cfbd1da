/*
 * Looks up a carrier's call-forwarding settings in the callfwdlist.xml asset. Every lookup copies
 * the asset into the app's files directory, opens that copy, and parses it as DOM. It then takes
 * the first "item" whose mcc string equals the host MCC and whose mnc matches the host MNC as
 * numbers, and builds a CallForwardSetup from that item's child elements. The SIM 1 and SIM 2
 * results are cached once non-null, while getCallForwardSetupSIM parses afresh on every call. Any
 * parse or lookup failure yields null.
 */
package com.samsung.android.hostmanager.callforward;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.CallForwardSetup;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CallForwardParser {
    private static final String TAG = CallForwardParser.class.getSimpleName();

    private static CallForwardParser instance;
    private static final int BUFFER = 1024;

    /**
     * Lazily filled caches. A null result is not stored, so a failed or unmatched lookup is tried
     * again, with a fresh asset copy, on the next call.
     */
    private CallForwardSetup setupSim1;
    private CallForwardSetup setupSim2;

    public static CallForwardParser getInstance() {
        if (instance == null) {
            instance = new CallForwardParser();
        }

        return instance;
    }

    private CallForwardParser() {

    }

    public CallForwardSetup getCallForwardSetupSim1() {
        Log.d(TAG, "getCallForwardSetupSim1 starts");
        if (setupSim1 == null) {
            setupSim1 = parseCallForwardSetupInfo(getInputStreamCF(), CallforwardingUtil.getMCCSim1(), CallforwardingUtil.getMNCSim1());
        }
        Log.d(TAG, "getCallForwardSetupSim1 ends");
        return setupSim1;
    }

    public CallForwardSetup getCallForwardSetupSim2() {
        Log.d(TAG, "getCallForwardSetupSim2 starts");
        if (setupSim2 == null) {
            setupSim2 = parseCallForwardSetupInfo(getInputStreamCF(), CallforwardingUtil.getMCCSim2(), CallforwardingUtil.getMNCSim2());
        }
        Log.d(TAG, "getCallForwardSetupSim2 ends");
        return setupSim2;
    }

    public CallForwardSetup getCallForwardSetupSIM(String mcc, String mnc) {
        Log.d(TAG, "getCallForwardSetupSIM() - mcc : " + mcc + ", mnc : " + mnc);

        return parseCallForwardSetupInfo(getInputStreamCF(), mcc, mnc);
    }

    /**
     * Rewrites the copy from the asset on each call, then opens it. The path built here must match
     * the one copyFileFromAsset() writes to.
     */
    public InputStream getInputStreamCF() {
        FileInputStream fis = null;
        Log.d(TAG, "before callforwarding list copied from Asset, try to parse");
        copyFileFromAsset(FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()), "callfwdlist.xml", "callfwdlist.xml");
        Log.d(TAG, "callforwarding list copied from Asset, try to parse");

        // Files directory of the encryption context, then the address-path segment, then the file
        // name, the same path copyFileFromAsset() builds.
        File filename = new File(FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir() + File.separator + CommonUtils.getAddressPath(HMApplication.getAppContext(), true) + "callfwdlist.xml");
        try {
            fis = new FileInputStream(filename);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return new BufferedInputStream(fis);
    }

    /**
     * Closes the given stream in the finally block whether or not a match is found, so callers
     * cannot reuse it.
     */
    public CallForwardSetup parseCallForwardSetupInfo(InputStream is, String host_MCC, String host_MNC) {
        Log.d(TAG, "inside parseCallForwardSetupInfo");
        CallForwardSetup cfset = null;
        String mcc, mnc;
        int host_MNC_int = 0;

        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();

            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document document = documentBuilder.parse(is, null);
            NodeList nodeList = document.getElementsByTagName("item");

            // MNCs are compared as integers, so a host MNC of "05" matches an XML mnc of "5". A
            // null or empty host MNC becomes 0, and a non-numeric one throws and ends in a null
            // result.
            if (host_MNC != null && !TextUtils.isEmpty(host_MNC)) {
                host_MNC_int = Integer.parseInt(host_MNC);
            }

            Log.d(TAG, "host_MCC = " + host_MCC + ", host_MNC = " + host_MNC);
            Log.d(TAG, "type change to int host_MNC_int = " + host_MNC_int);
            Log.d(TAG, "nodeList size = " + nodeList.getLength());

            for (int i = 0, size = nodeList.getLength(); i < size; i++) {
                Element currentElement = (Element) nodeList.item(i);

                // Every item read before the match must have numeric mcc and mnc elements. A
                // missing element or an unparsable mnc throws into the outer catch and returns
                // null for the whole lookup.
                mcc = currentElement.getElementsByTagName("mcc").item(0).getTextContent();
                mnc = currentElement.getElementsByTagName("mnc").item(0).getTextContent();
                int mnc_int = Integer.parseInt(mnc);
                // The MCC is compared as an exact string, so unlike the MNC it has no leading-zero
                // tolerance.
                if (mcc.equals(host_MCC) && host_MNC_int == mnc_int) {
                    Log.d(TAG, "mcc, mnc is Same");
                    Log.d(TAG, "xMlMcc = " + mcc + ", type change to int xMlMnc_int = " + mnc_int);

                    // In the matched item, every element read here must be present, since item(0)
                    // of an absent tag ends the lookup with null.
                    String cf_support = currentElement.getElementsByTagName("cf_support").item(0).getTextContent();
                    // On non-Samsung devices cf_type is not read from the XML, and "ARS" is used
                    // instead.
                    String cf_type = SharedCommonUtils.isSamsungDevice() ? currentElement.getElementsByTagName("cf_type").item(0).getTextContent() : "ARS";
                    String carrier = currentElement.getElementsByTagName("carrier").item(0).getTextContent();

                    String carrierRule = currentElement.getElementsByTagName("simpolicy").item(0).getTextContent();
                    String freesrv = currentElement.getElementsByTagName("freesrv").item(0).getTextContent();

                    String fwdNum = currentElement.getElementsByTagName("fwdnum").item(0).getTextContent();
                    String disable_num = currentElement.getElementsByTagName("disable_num").item(0).getTextContent();
                    String carrier_req = currentElement.getElementsByTagName("carrier_req").item(0).getTextContent();

                    String sms_fwd = currentElement.getElementsByTagName("sms_fwd").item(0).getTextContent();

                    String support_primary = currentElement.getElementsByTagName("support_primary").item(0).getTextContent();
                    String primary_num = currentElement.getElementsByTagName("primary_num").item(0).getTextContent();

                    String multiSim = currentElement.getElementsByTagName("multi_sim").item(0).getTextContent();

                    // Only multi_sim_category is optional: when it is absent the exception is
                    // swallowed and null is passed on.
                    String multiSim_category = null;
                    try {
                        multiSim_category = currentElement.getElementsByTagName("multi_sim_category").item(0).getTextContent();

                    } catch (Exception e) {
                        // proceed
                    }

                    boolean cf_support_val = getBooleanValFromString(cf_support);
                    boolean freesrv_val = getBooleanValFromString(freesrv);
                    boolean sms_fwd_val = getBooleanValFromString(sms_fwd);
                    boolean support_primary_val = getBooleanValFromString(support_primary);
                    boolean multiSim_val = getBooleanValFromString(multiSim);

                    Log.d(TAG, "smsFwdVal : " + sms_fwd_val);

                    cfset = new CallForwardSetup(cf_support_val,
                            cf_type,
                            carrier,
                            mcc,
                            mnc,
                            carrierRule,
                            freesrv_val,
                            fwdNum,
                            disable_num,
                            carrier_req,
                            sms_fwd_val,
                            support_primary_val,
                            primary_num,
                            multiSim_val,
                            multiSim_category);

                    Log.d(TAG, "parseCallForwardSetupInfo() : " + cfset);

                    // The first matching item wins, and any later duplicates for the same MCC/MNC
                    // are ignored.
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return cfset;
    }

    /**
     * Only the exact lowercase text "true" yields true; "TRUE", "1" or null all give false.
     */
    private boolean getBooleanValFromString(String settingsItem) {
        return settingsItem != null && settingsItem.equals("true");
    }


    /**
     * Reads the asset through the resources of the encryption context's package and overwrites the
     * destination in 1024-byte chunks. On any copy error it deletes the destination so a partial
     * file is not left behind.
     */
    private void copyFileFromAsset(Context context, String orgFileName, String copyFileName) {
        if (context != null && !TextUtils.isEmpty(copyFileName)) {
            PackageManager pm = context.getPackageManager();
            AssetManager.AssetInputStream ais = null;
            FileOutputStream fos = null;
            String fileName = FileEncryptionUtils.getEncryptionContext(context).getFilesDir() + File.separator + CommonUtils.getAddressPath(context, true) + copyFileName;
            Log.d(TAG, "copyFileFromAsset filename = " + fileName);

            Resources apkRes = null;
            try {
                apkRes = pm.getResourcesForApplication(FileEncryptionUtils.getEncryptionContext(context).getPackageName());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                Log.e(TAG, "PackageManager.NameNotFoundException e");
            }

            if (apkRes != null) {
                int srcId = 0;
                AssetManager assetManager = apkRes.getAssets();

                try {
                    ais = (AssetManager.AssetInputStream) assetManager.open(orgFileName);
                    // Creates any missing parent folders before the output stream opens the file.
                    new File(fileName).getParentFile().mkdirs();
                    fos = new FileOutputStream(fileName);

                    byte[] buff = new byte[BUFFER];
                    int read = 0;
                    // The offset srcId stays 0, so each chunk fills and is written from the start
                    // of buff.
                    while ((read = ais.read(buff, srcId, BUFFER)) != -1) {
                        if (read == 0) {
                            break;
                        }

                        fos.write(buff, srcId, read);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "copyFileFromAsset Error = " + orgFileName);
                    e.printStackTrace();
                    File destFile = new File(fileName);
                    destFile.delete();
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }

                        if (ais != null) {
                            ais.close();
                        }

                    } catch (Exception fe) {

                    }
                }
            }
        } else
            Log.e(TAG, "copyFileFromAsset :: context is null");
    }
}
