/*
 * Shows one screen that holds a music transfer fragment and a gallery transfer fragment, with a
 * custom action-bar title. The screen closes itself when a connection-update broadcast reports a
 * disconnect. Page-up/down and home/end keys are turned into page scrolls of the shared scroll
 * view. The broadcast receiver is registered in onCreate and unregistered in onDestroy, so the two
 * must stay paired.
 */
package com.samsung.accessory.goproviders.satransfer;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sagallery.fragment.SAGalleryTransferMainFragment;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryAppFeatures;
import com.samsung.accessory.goproviders.samusictransfer.BaseActivity;
import com.samsung.accessory.goproviders.samusictransfer.device.DeviceConnectionReceiver;
import com.samsung.accessory.goproviders.samusictransfer.list.MainFragment;
import com.samsung.accessory.goproviders.samusictransfer.utils.UiUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.SAMTransferLogUtil;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

public class SATransferActivity extends BaseActivity {

    private static final String TAG = SATransferActivity.class.getSimpleName();
    
    private final DeviceConnectionReceiver mDeviceConnectionReceiver = new DeviceConnectionReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the fade animations apply to this activity's entry.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_activity_main);

        // Set the title
        String gearName = UiUtils.getGearName(this);
        iLog.d(TAG, "onCreate gearName: " + gearName);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.music_transfer_action_bar_home_title);
        final View customView = actionBar.getCustomView();
        TextView title = (TextView) customView.findViewById(R.id.title);
        // A gear name that UiUtils.isWatchString accepts selects the "watch" title; any other
        // name, including one it rejects, selects the "gear" title.
        title.setText((UiUtils.isWatchString(gearName) ? R.string.add_content_to_your_watch: R.string.transfer_content_to_gear));
        View home  = customView.findViewById(R.id.home);
        home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logs the fixed code pair through SAMTransferLogUtil, then closes the activity,
                // the same as going back.
                SAMTransferLogUtil.insertSALog("403", "1000");
                finish();
            }
        });

        // Main fragment
        if (getFragmentManager().findFragmentByTag(MainFragment.TAG) == null) {
            getFragmentManager().beginTransaction().replace(R.id.music_fragment, new MainFragment(), MainFragment.TAG).commit();
        }
		SAGalleryAppFeatures.brandGlowEffect(this);
		
		mDeviceConnectionReceiver.setOnDeviceDisconnectListener(new DeviceConnectionReceiver.OnDeviceDisconnectListener() {

            @Override
            public void onDisconnected() {
                // The disconnect broadcast can arrive while the activity is already closing; this
                // guard avoids calling finish again.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                finish();
            }
        });
		this.registerReceiver(mDeviceConnectionReceiver, new IntentFilter("com.samsung.android.uhm.db.CONNECTION_UPDATED"));
		
		// Add Gallery attachment fragment
		FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragGal = fm.findFragmentByTag(SAGalleryTransferMainFragment.TAG);
        // Uses the same restore-by-tag guard as the music fragment. The transaction is still
        // committed when nothing was added, which just commits an empty transaction.
        if (fragGal == null) {
        	ft.replace(R.id.gallery_fragment, new SAGalleryTransferMainFragment(), SAGalleryTransferMainFragment.TAG);
        }
        ft.commit();
    }
    
    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");

        this.unregisterReceiver(mDeviceConnectionReceiver);
        
        super.onDestroy();
    }
    
    /**
     * Only the four keys below are remapped. Home and end scroll by one page, not to the top or
     * bottom.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d(TAG, "dispatchKeyEvent - event : " + event);
        boolean result = false;
        int direction = -1;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_PAGE_UP:
            case KeyEvent.KEYCODE_MOVE_HOME:
                direction = View.FOCUS_UP;
                break;

            case KeyEvent.KEYCODE_PAGE_DOWN:
            case KeyEvent.KEYCODE_MOVE_END:
                direction = View.FOCUS_DOWN;
                break;
            default:
                break;
        }
        // The remapped key is consumed on both down and up, but it scrolls only on ACTION_DOWN, so
        // one press moves one page. It is consumed even when the scroll view is missing.
        if (direction != -1 ) {
            final ScrollView scrollView = (ScrollView)findViewById(R.id.media_transfer_layout_scrollview);
            final int dir = direction;
            if (scrollView != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                // The scroll is posted to run on the view's message queue after this dispatch
                // returns, not during key handling.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.pageScroll(dir);
                    }
                });
                
            }
            result = true;
        } else {
            result = super.dispatchKeyEvent(event);
        }

        return result;
    }
}
