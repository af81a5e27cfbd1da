/*
 * Handles a menu with a cancel item shown while sending. Tapping cancel logs an event, asks the
 * send service utility to cancel, shows a cancelled toast and closes the hosting activity.
 */
package com.samsung.accessory.goproviders.samusictransfer.ui.menu;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.service.ServiceSendUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.SAMTransferLogUtil;

public class SendMenuGroup implements IMusicMenu {
    private final Fragment mFragment;
    private final int mMenuResId;

    public SendMenuGroup(Fragment fragment, int menuResId) {
        mFragment = fragment;
        mMenuResId = menuResId;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(mMenuResId, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_cancel);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_cancel) {
            // Logging uses fixed ids and runs before the activity check, so it happens even when
            // the fragment is detached.
            SAMTransferLogUtil.insertSALog("409", "4049");
            Activity activity = mFragment.getActivity();
            // The cancel request, the toast and finish all need the activity; a detached fragment
            // skips them but still returns true.
            if (activity != null) {
                ServiceSendUtils.cancel(activity.getApplicationContext());
                Toast.makeText(activity, R.string.transfer_cancelled, Toast.LENGTH_SHORT).show();
                // The isFinishing check avoids calling finish again on an activity that is already
                // closing.
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }

            return true;
        }
        return false;
    }
}
