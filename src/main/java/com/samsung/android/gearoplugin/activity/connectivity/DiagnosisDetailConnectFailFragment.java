/*
 * Shows the final connection-help screen, reusing the diagnosis page layout with a fixed title,
 * description and continuously replayed tip video. Its one button is the layout's restart button
 * relabelled; it logs a click and opens contact-us for the current device through DiagnosisUtil.
 * The context and device id are captured in onCreate, before onCreateView needs them. The video is
 * restarted in onResume and stopped in onDestroy.
 */
package com.samsung.android.gearoplugin.activity.connectivity;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.MutedVideoView;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;
import com.samsung.android.uhm.framework.ui.base.GeneralActivity;

public class DiagnosisDetailConnectFailFragment extends BaseFragment {
    private MutedVideoView mVideoView;
    private TextView mTitle;
    private TextView mDescription;
    private TextView mContactUsTextView;
    private Button mContactUs;
    private String mDeviceId;
    private Context mContext;
    private Activity mParentActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        mContext = getContext();
        // The host must be an Activity here, and initTitle further requires it to be a
        // GeneralActivity.
        mParentActivity = (Activity) mContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_connectivity_diagnosis_detail, container, false);
        initUi(v);
        initTitle();
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUpButtonListener("831");
    }

    private void initTitle() {
        // Sets the same title on the window, the extended action bar and the support action bar,
        // so all three agree.
        mParentActivity.setTitle(mContext.getString(R.string.menu_connection_help));
        ((GeneralActivity)mParentActivity).getExtendedActionBar().setTitle(mContext.getString(R.string.menu_connection_help));
        ((GeneralActivity)mParentActivity).getSupportActionBar().setTitle(mContext.getString(R.string.menu_connection_help));
    }

    private void initUi(View view) {
        mVideoView = view.findViewById(R.id.diagnosis_video);
        mTitle = view.findViewById(R.id.diagnosis_title);
        mDescription = view.findViewById(R.id.diagnosis_description);
        mContactUsTextView = view.findViewById(R.id.textview_contact_us);
        // The shared layout's restart button is reused as the contact-us button, while the
        // separate contact-us text view is hidden.
        mContactUs = view.findViewById(R.id.restart_bluetooth_button);
        mContactUsTextView.setVisibility(View.GONE);

        setContactUs();
        mTitle.setText(mContext.getString(R.string.diagnosis_title_still_have_trouble_connecting));
        mDescription.setText(mContext.getString(R.string.diagnosis_description_still_have_trouble_connecting));
        startVideoView();
    }

    private void startVideoView() {
        String videoResource =  "android.resource://" + getActivity().getPackageName() + "/" + R.raw.tips_connectivity_help_nconnecting;
        mVideoView.setVisibility(View.VISIBLE);
        mVideoView.setVideoURI(Uri.parse(videoResource));
        mVideoView.start();

        // Replays by seeking back to the start on completion, rather than setting looping on the
        // player.
        mVideoView.setOnCompletionListener(mp -> {
            mVideoView.seekTo(0);
            mVideoView.start();
        });
    }

    private void setContactUs() {
        mContactUs.setOnClickListener(v -> {
            DiagnosisUtil.insertContactUsClickedSALog();
            // Passes the device id read in onCreate, so the request targets the device that was
            // current when the fragment was created.
            DiagnosisUtil.startContactUs(mParentActivity, mDeviceId, mContext);
        });
        mContactUs.setVisibility(View.VISIBLE);
        mContactUs.setText(mContext.getString(R.string.diagnosis_button_contact_us));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback restarts each time the fragment returns to the foreground.
        mVideoView.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops playback when the fragment is destroyed, so the video does not outlive the screen.
        mVideoView.stopPlayback();
    }
}
