/*
 * Reacts to sticker package broadcasts whose extras carry a process number, a type, a package name
 * and version details. Only types containing B1 are handled, and the process number chooses the
 * branch. Process 1 remembers the package in the sticker preferences and marks it modified.
 * Process 2 marks the package modified if it has stored images for flag 1, then marks its rows
 * deleted. Process 3, for any package other than the remembered one, compares the package's
 * current preview images with the images stored in the database, marks rows for images that are
 * gone as deleted, and may mark the package modified.
 */
package com.samsung.accessory.goproviders.sasticker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.samsung.accessory.goproviders.sasticker.ardata.ArEmojiDatabaseWrapper;
import com.samsung.accessory.goproviders.sasticker.arutils.ArEmojiUtil;
import com.samsung.accessory.goproviders.sasticker.utils.SAEmojiStickerLog;
import com.samsung.android.hostmanager.HMApplication;

import java.util.ArrayList;
import java.util.List;

public class SAAREmojiReceiver extends BroadcastReceiver {

    private static final String TAG = SAAREmojiReceiver.class.getSimpleName();
    private static final String TYPE_B1 = "B1";
    private static final String INTENT_STICKER_PROCESS_EXTRA_PROCESS = "extra_process_no";
    private static final String INTENT_STICKER_PROCESS_EXTRA_TYPE = "extra_type";
    private static final String INTENT_STICKER_PROCESS_EXTRA_PACKAGE_NAME = "extra_package_name";
    private static final String INTENT_STICKER_PROCESS_EXTRA_VERSION_CODE = "extra_version_code";
    private static final String INTENT_STICKER_PROCESS_EXTRA_VERSION_NAME = "extra_version_name";
    private static final String INTENT_STICKER_PROCESS_EXTRA_VERSION_IS_AVATAR = "extra_is_avatar";
    private static final String INTENT_STICKER_PROCESS_EXTRA_CONTENT_NAME = "extra_content_name";

    @Override
    public void onReceive(Context context, Intent intent) {
        SAEmojiStickerLog.i(TAG, "onReceive ");
        if(intent == null){
            Log.i(TAG, "intent is null ");
            return;
        }
        if(intent.getAction() == null){
            Log.i(TAG, "intent action is null");
        }
        SAEmojiStickerLog.i(TAG, "action = " + intent.getAction());
        Bundle bundle = intent.getExtras();
        // Absent keys read as 0, false or null, so a missing process number matches none of the
        // branches 1, 2 or 3.
        int processNo = bundle.getInt(INTENT_STICKER_PROCESS_EXTRA_PROCESS);
        String sType = bundle.getString(INTENT_STICKER_PROCESS_EXTRA_TYPE);
        String sPackageName = bundle.getString(INTENT_STICKER_PROCESS_EXTRA_PACKAGE_NAME);
        String sVersionCode = bundle.getString(INTENT_STICKER_PROCESS_EXTRA_VERSION_CODE);
        String sVersionName = bundle.getString(INTENT_STICKER_PROCESS_EXTRA_VERSION_NAME);
        boolean isAvatar = bundle.getBoolean(INTENT_STICKER_PROCESS_EXTRA_VERSION_IS_AVATAR);
        String sContentName = bundle.getString(INTENT_STICKER_PROCESS_EXTRA_CONTENT_NAME);
        SAEmojiStickerLog.i(TAG, "Process Number: " + processNo + " Type: " + sType + " Package Name: " + sPackageName +
                " Version Code: " + sVersionCode + " Version Name: " + sVersionName + " isAvatar: " + isAvatar + " Content Name: " + sContentName);
        // contains rather than equals: any type string that holds B1 anywhere passes, including
        // one with a prefix or suffix.
        if(sType.contains(TYPE_B1)) {
            if(processNo == 2){
                // The last argument selects which stored image names are fetched; with 1, a
                // non-empty result marks the package modified before its rows are flagged deleted.
                ArrayList<String> arrayList = ArEmojiDatabaseWrapper.getInstance().getImageNamesFromPackageName(context, sPackageName,
                        1);
                if (arrayList != null && arrayList.size() > 0) {
                    /*##Flag to be set*/
                    ArEmojiUtil.addModifiedPackagePref(sPackageName);
                }
                // Called with a null image argument, unlike the per-image calls in process 3, and
                // with the same false final argument.
                ArEmojiDatabaseWrapper.getInstance().setRowsAsDeleted(context, sPackageName, null, false);
            } else if(processNo == 3) {
                // Reads the name stored by process 1; it defaults to an empty string when process
                // 1 never ran, so any real package name then differs.
                String addedPackageName = HMApplication.getAppContext()
                        .getSharedPreferences("package_name_sticker_pref", Context.MODE_PRIVATE)
                        .getString("sticker_added_package_name", "");
                SAEmojiStickerLog.i(TAG, "Saved package name: " + addedPackageName);

                // If package name being added is not same as the packagename for which avatar is added, then
                if(!sPackageName.equals(addedPackageName)) {
                    SAEmojiStickerLog.i(TAG, "Update or uninstall case..");
                    // Get the preview image names of the package
                    List<String> listPackages =
                            ArEmojiUtil.getArrayListOfPreviewImagesFromPackageName(context, sPackageName);


                    // Get the image names saved in the db for the package
                    List<String> listPackagesDB =
                            ArEmojiDatabaseWrapper.getInstance().getImageNamesFromPackageName(context, sPackageName, 2);

                    // Both lists are copied before subtraction because each original is needed
                    // intact as the argument of the opposite removeAll. The cast requires the
                    // returned lists to be ArrayList instances, otherwise it throws
                    // ClassCastException.
                    List<String> listCloneInsertPackages = null;
                    if (listPackages != null && listPackages.size() > 0) {
                        listCloneInsertPackages = (ArrayList<String>) ((ArrayList<String>) listPackages).clone();
                    }
                    Log.i(TAG, "Clone 1");
                    List<String> listCloneDeletePackages = null;
                    if (listPackagesDB != null && listPackagesDB.size() > 0) {
                        listCloneDeletePackages = (ArrayList<String>) ((ArrayList<String>) listPackagesDB).clone();
                    }
                    Log.i(TAG, "Clone 2");

                    // Example: current images [a, b, c] and stored images [b, c, d] leave [a] in
                    // the insert copy and [d] in the delete copy, so only d is passed to
                    // setRowsAsDeleted.
                    if (listCloneInsertPackages != null && listCloneInsertPackages.size() >= 0) {
                        if (listPackages != null && listPackages.size() >= 0) {
                            /*##Inserted images: current list minus the DB list */
                            listCloneInsertPackages.removeAll(listPackagesDB);
                        }
                    }

                    if (listCloneDeletePackages != null && listCloneDeletePackages.size() >= 0) {
                        if (listPackagesDB != null && listPackagesDB.size() >= 0) {
                            /*##Removed images: DB list minus the current list */
                            listCloneDeletePackages.removeAll(listPackages);
                        }
                    }

                    // size() >= 0 holds for any list, so the package is marked modified whenever
                    // the insert copy exists, even if the subtraction left it empty.
                    if (listCloneInsertPackages != null && listCloneInsertPackages.size() >= 0) {
                        Log.i(TAG, "List Inserted: " + listCloneInsertPackages);
                        /*##Flag to be set*/
                        ArEmojiUtil.addModifiedPackagePref(sPackageName);
                    }

                    if (listCloneDeletePackages != null && listCloneDeletePackages.size() >= 0) {
                        Log.i(TAG, "List deleted: " + listCloneDeletePackages);
                        // Each removed image name gets its own call, scoped by the package name.
                        for (String packageName : listCloneDeletePackages) {
                            ArEmojiDatabaseWrapper.getInstance().setRowsAsDeleted(context, sPackageName, packageName, false);
                        }
                        // Runs after the deletion loop; as in process 2, a non-empty result for
                        // flag 1 marks the package modified.
                        ArrayList<String> arrayList = ArEmojiDatabaseWrapper.getInstance().getImageNamesFromPackageName(context, sPackageName,
                                1);
                        if (arrayList != null && arrayList.size() > 0) {
                            /*##Flag to be set*/
                            ArEmojiUtil.addModifiedPackagePref(sPackageName);
                        }
                    }
                } else {
                    // When the package matches the one remembered by process 1, nothing is
                    // compared and nothing changes.
                    SAEmojiStickerLog.i(TAG, "Avatar add case... Ignoring");
                }
            } else if(processNo == 1){
                // Remembering the name makes a later process 3 for the same package skip its
                // comparison. apply writes in the background, and the modified mark below is set
                // every time.
                SharedPreferences sharedPreferences = HMApplication.getAppContext()
                        .getSharedPreferences("package_name_sticker_pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("sticker_added_package_name", sPackageName);
                editor.apply();

                // Mark the package as modified
                ArEmojiUtil.addModifiedPackagePref(sPackageName);
                SAEmojiStickerLog.i(TAG, "Saved package name in pref");

            }
        } else {
            SAEmojiStickerLog.i(TAG, "Type is not input... Return");
        }
    }

}
