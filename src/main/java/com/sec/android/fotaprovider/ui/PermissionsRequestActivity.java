/*
 * Activity that asks for the runtime permissions in REQUIRED_PERMISSION and, when all of them are
 * granted, runs the one task handed in through post() on a new thread, then finishes. Callers
 * first post the task, then start the activity with REQUIRED_FLAGS. The static pendingTask is
 * shared between post(), isRequiredPermissionEnabled() and onRequestPermissionsResult(), which all
 * lock on the class object. The instance flag hasCurrentPermissionsRequest keeps onResume from
 * asking twice, and it is kept in the saved state so a recreated activity also does not ask again.
 */
package com.sec.android.fotaprovider.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.sec.android.fotaprovider.common.Log;

public class PermissionsRequestActivity extends Activity {

    private static final int REQUEST_PERMISSION_CODE_ON_LAUNCH = 101;

    private static final String HAS_CURRENT_PERMISSIONS_REQUEST_KEY = "com.sec.android.fotaprovider:hasCurrentPermissionsRequest";

    /**
     * Holds a single task; a second post before the result replaces the first. It is cleared after
     * every result for REQUEST_PERMISSION_CODE_ON_LAUNCH, whether granted or not.
     */
    private static Runnable pendingTask = null;


    /**
     * SINGLE_TOP and REORDER_TO_FRONT make a running instance come forward and receive onNewIntent
     * instead of stacking another copy; NEW_TASK lets a non-Activity context start it.
     */
    public static final int REQUIRED_FLAGS = Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;

    private static final String[] REQUIRED_PERMISSION = new String[] {
            Manifest.permission.CALL_PHONE
    };

    /**
     * True from requestPermissions until its result; the system dialog pauses and resumes this
     * activity, and without the flag each onResume would request again.
     */
    private boolean hasCurrentPermissionsRequest = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.I("");

        if (!hasRequiredFlagsInIntent()) {
            // A flag mismatch is only logged; the activity carries on normally.
            Log.W("required flags: " + REQUIRED_FLAGS + ", but actual: " + getIntent().getFlags());
        }
    }

    private boolean hasRequiredFlagsInIntent() {
        final int FILTER = Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;

        final int actualFlags = getIntent().getFlags();
        // All three flags must be present; extra flags are ignored. Example: NEW_TASK|SINGLE_TOP
        // alone masks to a value without REORDER_TO_FRONT, so it returns false.
        return (actualFlags & FILTER) == REQUIRED_FLAGS;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Log.I("");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.I("");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Log.I("");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasCurrentPermissionsRequest) {
                Log.I("already requested");
            } else {
                Log.I("request permissions");
                hasCurrentPermissionsRequest = true;
                requestPermissions(REQUIRED_PERMISSION, REQUEST_PERMISSION_CODE_ON_LAUNCH);
            }
        } else {
            // Below M the activity finishes without running the task, which stays stored in
            // pendingTask.
            Log.I("should not reach here (SDK does not support runtime permission)");
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.I("");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.I("");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.I("");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Same lock as the static synchronized methods, so a post() cannot interleave with using
        // and clearing pendingTask.
        synchronized (PermissionsRequestActivity.class) {
            Log.I("grantedValue: " + PackageManager.PERMISSION_GRANTED + ", deniedValue: " + PackageManager.PERMISSION_DENIED);

            for (int i = 0; i < permissions.length; i++) {
                Log.I(permissions[i] + "'s grantResult: " + grantResults[i]);
            }

            if (requestCode == REQUEST_PERMISSION_CODE_ON_LAUNCH) {
                // Re-checks the real permission state instead of reading grantResults, so the task
                // runs only when every required permission is granted.
                if (isRequiredPermissionEnabled(this)) {
                    Log.I("All required permissions are granted");

                    if (pendingTask == null) {
                        Log.W("pendingTask should not be null");
                    } else {
                        new Thread(pendingTask).start();
                    }
                } else {
                    Log.I("Not all required permissions are granted");
                }

                // A denial also discards the task; the work is only retried when a new broadcast
                // arrives.
                pendingTask = null;
                hasCurrentPermissionsRequest = false;
                finish();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.I("hasCurrentPermissionsRequest: " + hasCurrentPermissionsRequest);
        outState.putBoolean(HAS_CURRENT_PERMISSIONS_REQUEST_KEY, hasCurrentPermissionsRequest);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restoring the flag stops a recreated activity, for example after rotation while the
        // dialog is open, from issuing a second request.
        hasCurrentPermissionsRequest = savedInstanceState.getBoolean(HAS_CURRENT_PERMISSIONS_REQUEST_KEY, false);
        Log.I("hasCurrentPermissionsRequest: " + hasCurrentPermissionsRequest);
    }

    synchronized public static void post(Runnable task) {
        if (task == null) {
            // A null task is ignored and any earlier pending task is kept.
            Log.W("task should not be null");
        } else {
            pendingTask = task;
        }
    }

    synchronized static public boolean isRequiredPermissionEnabled(Context context) {
        Log.D("");

        for (String permission : REQUIRED_PERMISSION) {
            // Returns false at the first permission that is not granted; all must pass for true.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                Log.D("Not granted permission: " + permission);
                return false;
            }
        }

        return true;
    }
}
