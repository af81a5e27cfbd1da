/*
 * Shows a tutorial screen with a video over a placeholder image and a button that opens
 * notification settings for the connected wearable. onViewCreated reads the hosting activity's
 * intent, subscribes to connection events and wires the button, and onResume then binds and
 * prepares the video each time the fragment returns. Outside setup with no connected wearable the
 * button starts disabled and half transparent, and the connection listener enables it again.
 * onDestroy stops the video, unsubscribes and, after a delay, restores the placeholder.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.tutorial;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.notification.main.NotificationMainFragment;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.commonui.MutedVideoView;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;

public class TutorialNotificationFragment extends Fragment {
    private static final String TAG = TutorialNotificationFragment.class.getSimpleName();
    private Intent mIntent;
    /**
     * Assigned by every constructor call, so it holds whichever instance was created last, not
     * necessarily the one attached to an activity.
     */
    protected static volatile TutorialNotificationFragment mTutorialNotificationFragment;
    private View mView;
    private Button mManageNotificationButton;
    /**
     * Taken from the "is_oobe" intent extra and false when that extra is absent. It is forwarded
     * as "OOBE" to the settings screen and skips the disabled-button check.
     */
    private boolean isFromOOBE = false;
    private MutedVideoView mVideoView;
    private ImageView mFakeImage;
    private LargeSizeTextView mTitle;
    private TextView mDescription_1;

    /**
     * Registered in onViewCreated and removed in onDestroy. Only onConnected acts: it restores the
     * enabled state and full opacity that the no-device check in onViewCreated may have removed.
     */
    private ConnectionManager.IEvents mConnectionEvents = new ConnectionManager.IEvents() {
        public void onConnected() {
            if (mManageNotificationButton != null) {
                mManageNotificationButton.setEnabled(true);
                mManageNotificationButton.setAlpha(1f);
            }
        }

        public void onDisconnected() {
        }

        public void onReceived(Intent intent) {
        }
    };

    public TutorialNotificationFragment() {
        mTutorialNotificationFragment = this;
    }

    /**
     * Creates an instance under the class lock only when none is stored. Because the constructor
     * also assigns the field, a fragment built by the framework becomes the returned instance.
     */
    public static TutorialNotificationFragment getInstance() {
        if (mTutorialNotificationFragment == null ||
                !(mTutorialNotificationFragment instanceof TutorialNotificationFragment)) {
            synchronized (TutorialNotificationFragment.class) {
                if (mTutorialNotificationFragment == null ||
                        !(mTutorialNotificationFragment instanceof TutorialNotificationFragment)) {
                    mTutorialNotificationFragment = new TutorialNotificationFragment();
                }
            }
        }
        return mTutorialNotificationFragment;
    }

    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume() starts");
        // Rebinds the video on every resume, setting its source and listeners again. mView is null
        // until onViewCreated has run, and in that case setVideoView does nothing.
        setVideoView(mView);
        if (mManageNotificationButton != null) {
            // Undoes the setClickable(false) from the click handler so the button works again
            // after returning from settings.
            mManageNotificationButton.setClickable(true);
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_tutorial_notification, viewGroup, false);
    }

    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        Log.d(TAG, "onViewCreated()");
        this.mView = view;
        // Requires the fragment to be attached. The intent supplies both the setup flag and the
        // device address passed on when the button is clicked.
        mIntent = getActivity().getIntent();
        ConnectionManager.getInstance().subscribe(mConnectionEvents);
        if (mIntent.hasExtra("is_oobe")) {
            isFromOOBE = mIntent.getBooleanExtra("is_oobe", false);
        }

        mTitle = view.findViewById(R.id.popup_title_textview);
        mFakeImage = view.findViewById(R.id.fake_image);
        mDescription_1 = view.findViewById(R.id.description_1);

        mManageNotificationButton = view.findViewById(R.id.manage_notification_button);
        mManageNotificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SALogUtil.insertSALog("552", 5142L, "Noti settings");
                // Stops repeated taps from opening several settings screens; onResume makes the
                // button clickable again.
                mManageNotificationButton.setClickable(false);
                if (TutorialNotificationFragment.this.getActivity() != null) {
                    Intent intent = Navigator.getSecondLvlIntent(TutorialNotificationFragment.this.getActivity(), NotificationMainFragment.class, null);
                    // The address comes from the hosting activity's intent, so it is null when
                    // that extra was not supplied.
                    intent.putExtra("device_address", mIntent.getStringExtra("device_address"));
                    intent.putExtra("OOBE", isFromOOBE);
                    TutorialNotificationFragment.this.getActivity().startActivity(intent);
                } else {
                    Log.e(TAG, "Activity is null");
                }
                Log.d(TAG, "OOBE notification manage start");
            }
        });

        // Outside setup, a null connected wearable ID greys the button out until onConnected
        // fires.
        if (!isFromOOBE && HostManagerUtils.getConnectedWearableDeviceID(getActivity()) == null) {
            mManageNotificationButton.setEnabled(false);
            mManageNotificationButton.setAlpha(0.5f);
        }
        setTextRTL();
    }

    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause()");
    }

    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        stopVideoPlay();
        ConnectionManager.getInstance().unsubscribe(mConnectionEvents);
        // Runs 500 ms after destroy, showing the placeholder again and dropping the video
        // reference. The Handler posts to the looper of the thread calling onDestroy.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mFakeImage != null) {
                    mFakeImage.setVisibility(View.VISIBLE);
                }
                if (mVideoView != null) {
                    mVideoView.setVisibility(View.GONE);
                }
                mVideoView = null;
            }
        }, 500);
    }

    public void startVideo() {
        if (mVideoView != null) {
            mVideoView.start();
        }
    }

    public void stopVideoPlay() {
        Log.d(TAG, "stopVideoPlay()");
        if (mVideoView != null) {
            // Pausing and then seeking to 0 leaves the video rewound, so the next start plays from
            // the beginning.
            mVideoView.pause();
            mVideoView.seekTo(0);
        }
    }

    /**
     * Unlike stopVideoPlay, this calls stopPlayback on the video, and it shows the placeholder so
     * no blank video area remains.
     */
    public void release() {
        if (mFakeImage != null) {
            mFakeImage.setVisibility(View.VISIBLE);
        }
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }

    private void setVideoView(View view) {
        if (view != null) {
            mVideoView = view.findViewById(R.id.tutorial_video_view);
            // The source is a raw resource URI built from the package name and a fixed resource
            // number.
            Uri videoSrcUri = Uri.parse("android.resource://" + getActivity()
                    .getPackageName() + "/2131755021");
            mVideoView.setVideoURI(videoSrcUri);
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.d(TAG, "onPrepared()");
                    mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            Log.d(TAG, "onInfo()");
                            // Hide the placeholder image once the first video frame is rendered
                            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                // The 300 ms delay keeps the placeholder visible briefly after the
                                // first frame starts rendering and then hides it. Returning true
                                // reports the info event as handled.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mFakeImage.setVisibility(View.GONE);
                                    }
                                }, 300);
                                return true;
                            }
                            return false;
                        }
                    });
                }
            });

            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Restarting on completion makes the video play again in a loop.
                    startVideo();
                }
            });

            mVideoView.setVisibility(View.VISIBLE);
            mVideoView.requestLayout();
        }
    }

    private void setTextRTL() {
        // In right-to-left layouts the title and first description are right-aligned; otherwise
        // their gravity is left as the layout sets it.
        if (HostManagerUtils.isRTL(getActivity())) {
            mTitle.setGravity(Gravity.RIGHT);
            mDescription_1.setGravity(Gravity.RIGHT);
        }
    }
}
