/*
 * Rebuilds the search database from the XML read by Util.getXMLData each time an intent arrives,
 * whatever its contents. IntentService runs onHandleIntent on a worker thread one intent at a
 * time, so rebuilds never overlap. Each rebuild records the XML version, parses the items, wipes
 * the table, bulk-inserts them and stores the inserted row count in preferences.
 */
package com.samsung.android.hostmanager.searchable;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.searchable.db.SearchProviderOperationHelper;
import com.samsung.android.hostmanager.searchable.model.SearchItem;
import com.samsung.android.hostmanager.searchable.util.Util;

import java.util.List;

public class DBInsertIntentService extends IntentService {
    public static final String TAG = DBInsertIntentService.class.getSimpleName();
    private Context mContext = null;

    public DBInsertIntentService() {
        super("DBInsert IntentService");
        SearchLog.dw(TAG, "DBInsertIntentService");
        mContext = this;
    }

    @Override
    protected void onHandleIntent(final Intent intent) {

        SearchLog.d(TAG, "onHandleIntent");
        parseSearchXmlAndInsertToDB();
    }

    private void parseSearchXmlAndInsertToDB() {
        SearchLog.d(TAG, "parseSearchXmlAndInsertToTable");
        String xmlVersinCurrent = Util.getCurrentXMLVersion(HMApplication.getAppContext());
        SearchLog.dw(TAG, "parseSearchXmlAndInsertToTable current xml version : " + xmlVersinCurrent);
        // The version is saved before the insert, so it is recorded even when the insert throws
        // and no row count gets stored.
        Util.saveXMLVersionInPref(HMApplication.getAppContext(), xmlVersinCurrent);
        int rowsInserted = 0;
        List<SearchItem> listSearchItems = Util.getXMLData(mContext);
        // call db insert
        SearchProviderOperationHelper helper = SearchProviderOperationHelper.getInstance(mContext);

        try {
            // Deleting first keeps rows from an older XML from surviving; if bulkInsert then
            // throws, the table is left empty.
            helper.deleteAll();
            rowsInserted = helper.bulkInsert(listSearchItems);
            Util.saveDBInsertResultInPref(HMApplication.getAppContext(), rowsInserted);
        } catch (RemoteException e) {
            e.printStackTrace();
            SearchLog.ew(TAG, "problem in inserting in db");
        }
    }
}
