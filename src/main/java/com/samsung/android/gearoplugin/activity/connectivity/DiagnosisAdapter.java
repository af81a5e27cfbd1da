/*
 * Supplies the four pages of the connection-help pager, each inflated from the same layout and
 * filled by position with a looping tip video, a placeholder image, a title and a description.
 * Each instantiateItem call rebuilds the video URIs, binds the page's views into the adapter's
 * fields and fills them, so those fields refer to the most recently created page. Only the last
 * page shows the restart button. Tapping it shows the progress spinner, records the click and asks
 * the DiagnosisInterface to start its fail timer and reset Bluetooth. The click flag lives on the
 * adapter, so a recreated last page shows the spinner again.
 */
package com.samsung.android.gearoplugin.activity.connectivity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CommonCircleProgress;
import com.samsung.android.gearoplugin.commonui.MutedVideoView;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

public class DiagnosisAdapter extends PagerAdapter {

    private Context mContext;
    private Activity mParentActivity;
    private DiagnosisInterface mDiagnosisInterface;
    private MutedVideoView mVideoView;
    private ImageView mFakeImage;
    private TextView mTitle;
    private TextView mDescription;
    private Button mRestartButton;
    private CommonCircleProgress mCircleProgress;
    private boolean isConnectButtonClicked = false;
    private String VIDEO_PLACE_NEAR_MOBILE;
    private String VIDEO_TURNING_ON_BLUETOOTH;
    private String VIDEO_POWER_OFF_WATCH;
    private String VIDEO_RESTART_BLUETOOTH;

    DiagnosisAdapter(Context context, DiagnosisInterface diagnosisInterface) {
        mContext = context;
        // The context must be an Activity, because it supplies the package name for resource URIs
        // and the Glide lifecycle.
        mParentActivity = (Activity) context;
        mDiagnosisInterface = diagnosisInterface;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // If the inflater or the view is missing, a bare Object is returned and nothing is added
        // to the container.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(inflater == null) {
            return new Object();
        }

        View view = inflater.inflate(R.layout.activity_connectivity_diagnosis_detail, container, false);
        if(view == null) {
            return new Object();
        }
        // This must run before initUi, because setPageUi reads these URI fields.
        setVideoResources();
        initUi(view, position);
        container.addView(view);

        return view;
    }

    private void setVideoResources() {
        String packageUrl =  "android.resource://" + mParentActivity.getPackageName() + "/";
        VIDEO_PLACE_NEAR_MOBILE = packageUrl + R.raw.tips_connectivity_help_connecting;
        VIDEO_TURNING_ON_BLUETOOTH = packageUrl + R.raw.tips_connectivity_help_bt_buttonon;
        VIDEO_POWER_OFF_WATCH = packageUrl + getPowerOffWatchVideoResource();
        VIDEO_RESTART_BLUETOOTH = packageUrl + R.raw.tips_connectivity_help_processing;
    }
    private int getPowerOffWatchVideoResource() {
        // Looks up the raw video by name, choosing between two names by isGearNPlugin;
        // getIdentifier returns 0 when the name is not found.
        return mContext.getResources().getIdentifier(HostManagerUtils.isGearNPlugin(mContext) ? "tips_connectivity_help_poweroff_noblesse" : "tips_connectivity_help_poweroff_renaissance", "raw", mParentActivity.getPackageName());
    }

    private void initUi(View view, int position) {
        mVideoView = view.findViewById(R.id.diagnosis_video);
        mFakeImage = view.findViewById(R.id.fake_image);
        mTitle = view.findViewById(R.id.diagnosis_title);
        mDescription = view.findViewById(R.id.diagnosis_description);
        mRestartButton = view.findViewById(R.id.restart_bluetooth_button);
        mCircleProgress = view.findViewById(R.id.circle_progress);
        setRestartButton();
        setPageUi(position);
        // Position 3 is PAGE_RESTART_BLUETOOTH, the only page that makes the restart button
        // visible, so only it needs the progress setup.
        if (position == 3 ) {
            setCircleProgress();
        }
    }

    private void setRestartButton() {
        // Local copies are captured because the fields are overwritten when the next page is
        // instantiated, and the listener must act on this page's own button and spinner.
        final Button restartButton = mRestartButton;
        final CommonCircleProgress circleProgress = mCircleProgress;
        restartButton.setOnClickListener(v -> {
           restartButton.setText("");
           circleProgress.setVisibility(View.VISIBLE);
           // Stays true for the adapter's lifetime, letting setCircleProgress restore the spinner
           // when this page is rebuilt.
           isConnectButtonClicked = true;
           DiagnosisUtil.insertConnectButtonClickedSALog();
           // The fail timer is started before the Bluetooth reset is requested.
           mDiagnosisInterface.setConnectFailTimer();
           mDiagnosisInterface.resetBluetooth();
        });
    }

    private void setCircleProgress() {
        mCircleProgress.setProgress(DiagnosisConstants.CONNECTION_TIME_LIMIT);
        // Tints the indeterminate animation white with SRC_IN, so the drawable keeps only its
        // shape and alpha.
        mCircleProgress.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        if (isConnectButtonClicked) {
            mRestartButton.setText("");
            mCircleProgress.setVisibility(View.VISIBLE);
        }
    }

    private void setPageUi(int position) {
        switch(position) {
            case DiagnosisConstants.PAGE_PLACE_NEAR_MOBILE:
                setUi(View.GONE, VIDEO_PLACE_NEAR_MOBILE,  R.drawable.tips_connectivity_help_connecting_fakeimage,
                        mContext.getString(R.string.diagnosis_title_get_closer), mContext.getString(R.string.diagnosis_description_get_closer));
                break;
            case DiagnosisConstants.PAGE_TURNING_ON_BLUETOOTH:
                setUi(View.GONE, VIDEO_TURNING_ON_BLUETOOTH, R.drawable.tips_connectivity_help_bt_buttonon_fakeimage,
                        mContext.getString(R.string.diagnosis_title_check_bluetooth_settings), mContext.getString(R.string.diagnosis_description_check_bluetooth_settings));
                break;
            case DiagnosisConstants.PAGE_POWER_OFF_WATCH:
                String powerOffWatchVideoDescription = getPowerOffWatchVideoString();
                // For example, position 2 uses the video chosen by getPowerOffWatchVideoResource
                // and the description from getPowerOffWatchVideoString, but always the same
                // placeholder drawable.
                setUi(View.GONE, VIDEO_POWER_OFF_WATCH, R.drawable.tips_connectivity_help_poweroff_noblesse_fakeimage,
                        mContext.getString(R.string.diagnosis_title_restart_your_watch), powerOffWatchVideoDescription);
                break;
            case DiagnosisConstants.PAGE_RESTART_BLUETOOTH:
                setUi(View.VISIBLE, VIDEO_RESTART_BLUETOOTH, R.drawable.tips_connectivity_help_processing_fakeimage,
                        mContext.getString(R.string.diagnosis_title_restart_bluetooth_on_mobile), mContext.getString(R.string.diagnosis_description_restart_bluetooth_on_mobile));
                break;
            // Positions outside 0 to 3 leave the inflated page unfilled.
            default:
        }
    }

    /**
     * isVisible is a View visibility constant, and it applies only to the restart button.
     */
    private void setUi(int isVisible, String videoResource, int imageResource, String title, String description) {
        mRestartButton.setVisibility(isVisible);
        mVideoView.setVideoURI(Uri.parse(videoResource));
        mVideoView.setVisibility(View.VISIBLE);
        mVideoView.start();
        // Looping is set in the prepared listener, since the MediaPlayer handed to it exists only
        // once the video is prepared.
        mVideoView.setOnPreparedListener(mp -> mp.setLooping(true));
        // Glide loads the placeholder into the image view, tied to the parent activity's
        // lifecycle.
        Glide.with(mParentActivity).load(imageResource).into(mFakeImage);
        mTitle.setText(title);
        mDescription.setText(description);
    }

    private String getPowerOffWatchVideoString() {
        if (HostManagerUtils.isGearNPlugin(mContext)) {
            return mContext.getString(R.string.diagnosis_description_restart_your_watch_after_noblesse);
        }
        return mContext.getString(R.string.diagnosis_description_restart_your_watch);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is expected to be the page view returned by instantiateItem, with a
        // LinearLayout root.
        container.removeView((LinearLayout) object);
    }

    @Override
    public int getCount() {
        return DiagnosisConstants.PAGE_NUMBERS;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged,
        // rerunning instantiateItem.
        return POSITION_NONE;
    }
}
