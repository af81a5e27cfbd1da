/*
 * Plays a looping tutorial video about the home screen structure while cycling a highlight over
 * three descriptions in step with it. Views are bound in onViewCreated and the video is wired on
 * every onResume. startVideo sets the started flag, resets the shared counter, starts the video
 * and sends the first message to a static Handler. That handler recolors one description per
 * message and reschedules itself indefinitely using PAGE_DURATIION. The started flag lets a video
 * prepared after startVideo restart itself, and on completion the video and text restart at once.
 * The handler, counter and instance are static and shared, and the handler recolors the instance
 * returned by getInstance().
 */
package com.samsung.android.gearoplugin.activity.setupwizard.tutorial;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.commonui.MutedVideoView;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

public class TutorialHomeStructureFragment extends Fragment {
    private static final String TAG = TutorialHomeStructureFragment.class.getSimpleName();
    private View mView;
    /**
     * Holds the last constructed instance, overwritten by each constructor; the static handler
     * recolors this one.
     */
    protected volatile static TutorialHomeStructureFragment mTutorialHomeStructureFragment = null;

    /**
     * Set by startVideo and cleared by stopVideoPlay; read when the video becomes prepared.
     */
    private boolean mIsStarted = false;

    private ImageView mFakeImage;
    private MutedVideoView mVideoView;

    private LargeSizeTextView mTitle;
    private TextView mDescription_1, mDescription_2, mDescription_3;
    private static final int TEXT_FOCUS = 0;
    /**
     * Wait in milliseconds after showing page mPageNumber % 3: 1000 after the first description,
     * 6000 after the second and 4920 after the third, so one cycle lasts 11920 ms.
     */
    public static int[] PAGE_DURATIION = {
            1000,
            6000,
            4920
    };

    /**
     * Shared and replaced by each constructor; the null checks in startTextAnimation and
     * stopVideoPlay guard it.
     */
    public static Handler handler = null;
    /**
     * Page counter shared by all instances; startVideo resets it, but stopVideoPlay leaves it as
     * it is.
     */
    public static int mPageNumber = 0;

    public TutorialHomeStructureFragment() {
        handler = new MyHandler();
        mTutorialHomeStructureFragment = this;
    }
    /**
     * Returns the existing instance, or creates one under a class lock if there is none.
     */
    public static TutorialHomeStructureFragment getInstance() {
        if (mTutorialHomeStructureFragment == null || !(mTutorialHomeStructureFragment instanceof TutorialHomeStructureFragment)) {
            synchronized (TutorialHWSpecFragment.class) {
                if (mTutorialHomeStructureFragment == null || !(mTutorialHomeStructureFragment instanceof TutorialHomeStructureFragment)) {
                    mTutorialHomeStructureFragment = new TutorialHomeStructureFragment();
                }
            }
        }
        return mTutorialHomeStructureFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "TT::onResume() starts");
        // Looks up the video view again and re-attaches the URI and listeners on every resume;
        // does nothing before onViewCreated.
        setVideoView(mView);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutorial_home_structure,
                    container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated() starts");
        mView = view;

        mTitle = (LargeSizeTextView)view.findViewById(R.id.popup_title_textview);
        mFakeImage = (ImageView)view.findViewById(R.id.fake_image);
        mDescription_1 = (TextView)view.findViewById(R.id.description_1);
        mDescription_2 = (TextView)view.findViewById(R.id.description_2);
        mDescription_3 = (TextView)view.findViewById(R.id.description_3);

        // Highlights the first description up front; setTextRTL needs the views bound above.
        setTextFocus(TEXT_FOCUS);
        setTextRTL();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");

        // Stops and rewinds first; 500 ms later the placeholder is restored, the video hidden and
        // its reference dropped.
        stopVideoPlay();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mFakeImage != null) {
                    mFakeImage.setVisibility(View.VISIBLE);
                }
                if(mVideoView != null) {
                    mVideoView.setVisibility(View.GONE);
                }
                mVideoView = null;
            }
        }, 500);

    }

    public void startVideo() {
        Log.d(TAG, "startVideo()");
        // Recorded so that onPrepared can start playback again if the video was not yet ready.
        mIsStarted = true;
        mPageNumber = 0;
        setTextFocus(TEXT_FOCUS);

        if(mVideoView != null) {
            mVideoView.start();
        }
        startTextAnimation();
    }

    public void stopVideoPlay() {
        Log.d(TAG, "stopVideoPlay()");
        mIsStarted = false;
        // Unlike startVideo, this does not reset the page counter; the next startVideo does.
        setTextFocus(TEXT_FOCUS);

        if(mVideoView != null) {
            mVideoView.pause();
            mVideoView.seekTo(0);
        }
        if(handler != null) {
            handler.removeMessages(TEXT_FOCUS);
        }
    }

    public void startTextAnimation() {
        if(handler != null) {

            // Clearing pending steps first keeps at most one step queued, so a restart does not
            // run two cycles at once.
            handler.removeMessages(TEXT_FOCUS);
            handler.sendEmptyMessage(TEXT_FOCUS);

        }
    }

    /**
     * Stops playback outright and shows the placeholder, rather than the pause and rewind done by
     * stopVideoPlay.
     */
    public void release() {
        if(mFakeImage != null) {
            mFakeImage.setVisibility(View.VISIBLE);
        }
        if(mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }

    private static class MyHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // There is no stopping page here: step 0 highlights description 1 and waits 1000 ms,
            // step 1 highlights description 2 for 6000 ms, step 2 highlights description 3 for
            // 4920 ms, and step 3 wraps to description 1, until the messages are removed.
            if (msg.what == TEXT_FOCUS) {
                Log.d(TAG, "TT::handler()mPageNumber = " + (mPageNumber % 3 ));
                getInstance().setTextFocus(mPageNumber % 3);

                if(handler != null) {
                    handler.removeMessages(TEXT_FOCUS);
                    handler.sendEmptyMessageDelayed(TEXT_FOCUS, PAGE_DURATIION[mPageNumber % 3]);
                    mPageNumber++;
                }
            }
        }
    }

    private void setVideoView(View view) {
        if(view != null) {
            mVideoView = (MutedVideoView) view.findViewById(R.id.tutorial_video_view);
            Uri videoPath = Uri.parse("android.resource://" + getActivity().getPackageName() + "/2131755019");

            mVideoView.setVideoURI(videoPath);

            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.d(TAG, "onPrepared()");
                    // If startVideo ran before the video was prepared, playback starts again now
                    // that the video can play, and the text restarts from page 0.
                    if(mIsStarted) {
                        startVideo();
                    }

                    mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            Log.d(TAG, "onInfo()");
                            // Hides the placeholder 300 ms after the first frame renders; true
                            // marks the event as handled.
                            if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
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
                    // Loops at once: rewinds, then restarts the video and the text from page 0.
                    stopVideoPlay();
                    startVideo();
                }
            });
            mVideoView.setVisibility(View.VISIBLE);
            mVideoView.requestLayout();
        }
    }


    /**
     * Does nothing until the fragment is attached and the three descriptions are bound. Page 0, 1
     * or 2 shows that description in the normal color and dims the others; any other value changes
     * nothing.
     */
    private void setTextFocus(int Page) {
        if(getActivity() == null || mDescription_1 == null || mDescription_2 == null
                || mDescription_3 == null) {
            return;
        }
        switch(Page) {
            case 0:
                mDescription_1.setTextColor(getActivity().getResources().getColor(R.color.tutorial_normal_text_color));
                mDescription_2.setTextColor(getActivity().getResources().getColor(R.color.tutorial_dim_text_color));
                mDescription_3.setTextColor(getActivity().getResources().getColor(R.color.tutorial_dim_text_color));
                break;
            case 1:
                mDescription_1.setTextColor(getActivity().getResources().getColor(R.color.tutorial_dim_text_color));
                mDescription_2.setTextColor(getActivity().getResources().getColor(R.color.tutorial_normal_text_color));
                mDescription_3.setTextColor(getActivity().getResources().getColor(R.color.tutorial_dim_text_color));
                break;
            case 2:
                mDescription_1.setTextColor(getActivity().getResources().getColor(R.color.tutorial_dim_text_color));
                mDescription_2.setTextColor(getActivity().getResources().getColor(R.color.tutorial_dim_text_color));
                mDescription_3.setTextColor(getActivity().getResources().getColor(R.color.tutorial_normal_text_color));
                break;
            default:
                break;
        }

    }


    private void setTextRTL() {
        // Right-aligns the title and descriptions in right-to-left layouts; otherwise the layout's
        // gravity is kept.
        if(HostManagerUtils.isRTL(getActivity())) {
            mTitle.setGravity(Gravity.RIGHT);
            mDescription_1.setGravity(Gravity.RIGHT);
            mDescription_2.setGravity(Gravity.RIGHT);
            mDescription_3.setGravity(Gravity.RIGHT);
        }
    }
}
