/*
 * Loads a per-operator XML test script into a model and into a JSON copy of one subscription
 * section, then serves single messages from either form. loadXML starts an AsyncTask that reads
 * the XML from external storage or assets and parses it with GsonXml into RootXmlModel. The task
 * then sets the mobile code from the lookup message, serializes the model with Jackson and keeps
 * the subscription's JSON object. loadXML blocks on mLock for up to 500 ms, and onPostExecute
 * wakes it. model and subsJsonObject are the shared state read by getMsgModel, getJSONObjectMsg
 * and getJSONArray; reloadRootModel rebuilds the JSON from the model, and destroyData clears both.
 */
package com.samsung.android.hostmanager.eSimManager.test;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.samsung.android.hostmanager.callforward.CallforwardingUtil;
import com.samsung.android.hostmanager.eSimManager.test.etc.EsimTestConstants;
import com.samsung.android.hostmanager.eSimManager.test.msgmodel.LookupResMsg;
import com.samsung.android.hostmanager.eSimManager.test.msgmodel.RootXmlModel;
import com.samsung.android.hostmanager.eSimManager.test.msgmodel.XmlMsgModel;
import com.stanfy.gsonxml.GsonXml;
import com.stanfy.gsonxml.GsonXmlBuilder;
import com.stanfy.gsonxml.XmlParserCreator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.ObjectWriter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class EsimTestMsgConvertor {
    public static final String TAG = "EsimTestMsgConvertor";
    /**
     * Parsed XML tree; null before the first successful parse and after destroyData, and both
     * getMsgModel overloads then return null.
     */
    private RootXmlModel model;
    private Context mContext;
    /**
     * JSON copy of the subscription's section of model; the getJSON methods read only this copy,
     * so later edits to model show there only after reloadRootModel.
     */
    private JSONObject subsJsonObject;
    /**
     * Reset to false at the start of each background run and set to true on any exception there;
     * read by onPostExecute and isError.
     */
    private boolean checkError;
    /**
     * Monitor shared by loadXML, which waits on it, and onPostExecute, which notifies it.
     */
    private Object mLock = new Object();
    private String mOperator;
    private String mSubscription;
    private final int WAKE_UP_TIME = 500;  //msec
    public EsimTestMsgConvertor(Context context){
        mContext = context;
        Log.i(TAG, "EsimTestMsgConverter");
        // Operator and subscription are captured once here, so later changes in EsimTestInfo are
        // not seen by this instance; loadXML and reloadRootModel both use these copies.
        mOperator = EsimTestInfo.getInstance().getOperatorName();
        mSubscription = EsimTestInfo.getInstance().getSubscriptionType();
        Log.i(TAG, "mOperator : "+mOperator+", mSubscription : "+mSubscription);
    }

    public void loadXML(){
        // The task's notifyAll also needs mLock, and wait releases it, so the signal can only
        // arrive while this thread is waiting.
        synchronized (mLock){
            XmlToJsonConvertor task = new XmlToJsonConvertor();
            task.execute(mOperator, mSubscription);
            // Waits at most WAKE_UP_TIME for the conversion to signal completion
            try{
                // On a timeout, wait returns with no sign that loading is unfinished, so model and
                // subsJsonObject may still be null or hold the previous data afterwards.
                mLock.wait(WAKE_UP_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Only drops the references; getMsgModel and the getJSON methods return null until loadXML
     * runs again.
     */
    public void destroyData(){
        model = null;
        subsJsonObject = null;
    }

    /**
     * Background loader taking operator then subscription as params; it writes its results into
     * the outer fields rather than returning them through the AsyncTask result.
     */
    private class XmlToJsonConvertor extends AsyncTask<String, Void, Void> {
        private String subscription;
        private String operator;
        private String storageText;
        private final String ROOT_FOLDER_NAME= "callforward";

        /**
         * Builds a fresh GsonXml on each call, set up so that repeated same-name elements and
         * primitive arrays can map onto list and array fields of the model.
         */
        protected GsonXml GsonXml(){
            XmlParserCreator parserCreator = new XmlParserCreator() {
                @Override public XmlPullParser createParser() {
                    try {
                        return XmlPullParserFactory.newInstance().newPullParser();
                    } catch (Exception e) {
                        // Wraps the checked failure so createParser fits the interface; the
                        // exception then reaches doInBackground's catch and sets checkError.
                        throw new RuntimeException(e);
                    }
                }
            };

            return new GsonXmlBuilder()
                    .setSameNameLists(true)
                    .setPrimitiveArrays(true)
                    .setXmlParserCreator(parserCreator)
                    .create();
        }

        @Override
        protected Void doInBackground(String... params) {
            operator = params[0];
            subscription = params[1];
            checkError = false;
            // Example: operator "EE" gives esimTest_EE.xml, read from callforward/esimTest_EE.xml
            // under external storage if present, otherwise from esimtest/esimTest_EE.xml in
            // assets.
            String fileName = "esimTest_"+operator+".xml";
            String assetFolderName = "esimtest"+ File.separator;
            Log.i(TAG, "Start to convert : fileName> "+fileName);
            try {
                BufferedReader bufferedReader;
                // A file on external storage takes precedence over the bundled asset
                String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+ROOT_FOLDER_NAME+"/"+fileName;
                File targetFile = new File(path);
                if(targetFile.exists()){
                    bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(targetFile), "UTF-8"));
                    storageText = "external storage";
                    Log.i(TAG, "load xmlfile from external storage");
                }else {
                    InputStream is = mContext.getAssets().open(assetFolderName+fileName);
                    bufferedReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                    storageText = "asset";
                    Log.i(TAG, "load xmlfile from asset");
                }

                Type type = new TypeToken<RootXmlModel>() {}.getType();
                EsimTestMsgConvertor.this.model = GsonXml().fromXml(bufferedReader, type);
                // Must follow the assignment above, because initSubscription reads the lookup
                // message through getMsgModel, which returns null while model is null.
                initSubscription(subscription);
                ObjectWriter ow = new ObjectMapper().writer().withDefaultPrettyPrinter();
                // Round-trips through Jackson and org.json so a section can be picked by key; the
                // subscription, e.g. "online", must be a top-level key of the serialized model, or
                // getJSONObject throws and checkError becomes true.
                String json = ow.writeValueAsString(EsimTestMsgConvertor.this.model);
                JSONObject rootJsonObject = new JSONObject(json);

                EsimTestMsgConvertor.this.subsJsonObject = rootJsonObject.getJSONObject(subscription);

            } catch (Exception e) {
                // Any failure lands here, such as a missing file, a parse error, missing lookup
                // data or a missing subscription key; model may already be set even though
                // subsJsonObject is not.
                e.printStackTrace();
                checkError = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.i(TAG, "onPostExecute() checkError > "+ checkError);
            if(checkError){
                Log.e(TAG, "please check subscription in config");
                Toast.makeText(mContext, "please check subscription in config", Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(mContext, "load xmlfile from "+storageText, Toast.LENGTH_LONG).show();
            }

            synchronized (mLock) {
                mLock.notifyAll();
            }
        }
    }

    /**
     * Takes MCC and MNC from the first supported network of the first operator entry in the lookup
     * message and passes them to CallforwardingUtil.setMobileCode; a missing message or empty list
     * throws, and doInBackground turns that into checkError.
     */
    private void initSubscription(String subscription) {

        EsimTestMsgConvertor.this.model.setSubscription(subscription);
        LookupResMsg lookupResMsg = (LookupResMsg)getMsgModel(EsimTestConstants.MSGID_LOOKUP);
        String testMcc = ((LookupResMsg.SupportedNetworkInfo) ((List<LookupResMsg.OperatorInfoResData>) lookupResMsg.getData())
                .get(0)
                .getSupportedNetworkInfo()
                .get(0))
                .getMcc();
        String testMnc = ((LookupResMsg.SupportedNetworkInfo) ((List<LookupResMsg.OperatorInfoResData>) lookupResMsg.getData())
                .get(0)
                .getSupportedNetworkInfo()
                .get(0))
                .getMnc();
        Log.i(TAG, "initSubscription() - testMcc : "+testMcc);
        CallforwardingUtil.setMobileCode(testMcc, testMnc);

    }

    public boolean isError(){
        synchronized (mLock) {
            Log.i(TAG, "isError() : " + checkError);
        }
        return checkError;
    }

    public XmlMsgModel getMsgModel(String msgId){
        if(model == null){
            Log.e(TAG, "model is null");
            return null;
        }
        XmlMsgModel msgModel = model.getMsgModel(msgId);
        return msgModel;
    }

    public XmlMsgModel getMsgModel(String msgId, String indexTag){
        if(model == null){
            Log.e(TAG, "model is null");
            return null;
        }
        return model.getMsgModel(msgId, indexTag);
    }

    /**
     * Re-serializes model in the same way as the loader and replaces subsJsonObject with the
     * mSubscription section; on failure it returns false and keeps the previous subsJsonObject.
     */
    public boolean reloadRootModel(){
        boolean ret = false;
        ObjectWriter ow = new ObjectMapper().writer().withDefaultPrettyPrinter();
        try {
            String json = ow.writeValueAsString(model);
            JSONObject rootJsonObject = new JSONObject(json);
            this.subsJsonObject = rootJsonObject.getJSONObject(mSubscription);
            ret = true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Maps the message ID to its tag through MsgGroup, e.g. MSGID_BATTERY to "batteryMsg". Returns
     * null for an unknown ID or before loading, and throws JSONException if the tag is absent or
     * is not an object.
     */
    public JSONObject getJSONObjectMsg(String msgId) throws JSONException {
        JSONObject msgObject = null;
        String msgTag = EsimTestConstants.MsgGroup.getMsgTag(msgId);
        Log.i(TAG, "msgTag > "+msgTag);
        if(subsJsonObject == null || msgTag == null){
            Log.e(TAG, "subsJson == null");
        }else{
            msgObject = subsJsonObject.getJSONObject(msgTag);
        }
        return msgObject;
    }

    /**
     * The tag's value must be a JSON array; this returns the element whose "indexTag" equals
     * indexTag, the last one if several match, and null if none match or indexTag is null.
     */
    public JSONObject getJSONArray(String msgId, String indexTag) throws JSONException {
        JSONObject msgObject = null;
        String msgTag = EsimTestConstants.MsgGroup.getMsgTag(msgId);
        Log.i(TAG, "msgTag > "+msgTag);
        if(subsJsonObject == null || msgTag == null){
            Log.e(TAG, "subsJson == null");
        }else{
            JSONArray array = subsJsonObject.getJSONArray(msgTag);
            for(int i=0; i<array.length(); i++){
                if(array.getJSONObject(i).optString("indexTag").equals(indexTag)){
                    msgObject = array.getJSONObject(i);
                }
            }
        }
        return msgObject;
    }
}
