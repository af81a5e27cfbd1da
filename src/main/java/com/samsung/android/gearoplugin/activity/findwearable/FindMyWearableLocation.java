package com.samsung.android.gearoplugin.activity.findwearable;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.connectionmanager.Event;
import com.samsung.android.hostmanager.sharedlib.database.BasicConnectionDbManager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Where the watch was last seen: the phone's location when the watch last disconnected, as the
 * connection history (basic_connection.db) recorded it, with its address when the phone can look
 * it up. Locating shows it on a map.
 */
public class FindMyWearableLocation {
    private static final String TAG = FindMyWearableLocation.class.getSimpleName();
    private final Activity mActivity;
    private final String mBTAddress;
    private final HMFindMyWearableActivity mFragment;
    private ProgressDialog mScanningPopup;
    private double[] mLastLocation;
    private String mLastAddress;

    public FindMyWearableLocation(Activity activity, String btAddress, HMFindMyWearableActivity fragment) {
        mActivity = activity;
        mBTAddress = btAddress;
        mFragment = fragment;
    }

    /** Looks up where the watch last disconnected. */
    public void lastLocationAddressLookupTask() {
        mLastLocation = null;
        mLastAddress = null;
        BasicConnectionDbManager db = new BasicConnectionDbManager(mActivity).open();
        try (Cursor c = db.fetch()) {
            if (c != null && c.moveToLast()) {
                do {
                    if (mBTAddress != null && mBTAddress.equals(c.getString(c.getColumnIndex("address")))
                            && Event.ServiceState.DISCONNECTED.name().equals(c.getString(c.getColumnIndex("state")))) {
                        mLastLocation = new double[] {c.getDouble(c.getColumnIndex("latitude")), c.getDouble(c.getColumnIndex("longitude"))};
                        break;
                    }
                } while (c.moveToPrevious());
            }
        } finally {
            db.close();
        }
        if (mLastLocation != null && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(mActivity, Locale.getDefault()).getFromLocation(mLastLocation[0], mLastLocation[1], 1);
                if (addresses != null && !addresses.isEmpty()) {
                    mLastAddress = addresses.get(0).getAddressLine(0);
                }
            } catch (IOException e) {
                Log.e(TAG, "address lookup " + e);
            }
        }
        Log.i(TAG, "last location " + (mLastLocation == null ? "none" : mLastLocation[0] + "," + mLastLocation[1]) + " " + mLastAddress);
    }

    /**
     * Shows where the watch was last seen on a map, or that it is not known. The lookup runs in the
     * background; the result closes the locating popup.
     */
    public void addressLookupTask() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                lastLocationAddressLookupTask();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                showGearLocationScanningPopup(true);
                if (mLastLocation == null) {
                    Toast.makeText(mActivity, R.string.find_watch_location_unknown, Toast.LENGTH_LONG).show();
                    return;
                }
                String label = mLastAddress != null ? mLastAddress : mActivity.getString(R.string.find_watch_last_location);
                Uri uri = Uri.parse("geo:" + mLastLocation[0] + "," + mLastLocation[1] + "?q=" + mLastLocation[0] + "," + mLastLocation[1] + "(" + Uri.encode(label) + ")");
                Intent map = new Intent(Intent.ACTION_VIEW, uri);
                if (map.resolveActivity(mActivity.getPackageManager()) != null && mFragment.isAdded()) {
                    mFragment.startActivity(map);
                } else {
                    Toast.makeText(mActivity, label, Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    /** The popup while the watch is being located; dismiss closes it. */
    public void showGearLocationScanningPopup(boolean dismiss) {
        if (dismiss) {
            if (mScanningPopup != null && mScanningPopup.isShowing()) {
                mScanningPopup.dismiss();
            }
            mScanningPopup = null;
        } else if (mScanningPopup == null && !mActivity.isFinishing()) {
            mScanningPopup = ProgressDialog.show(mActivity, null, mActivity.getString(R.string.find_watch_locating));
        }
    }
}
