/*
 * Plays a looping tutorial video about the watch's hardware keys. In step with the video, it moves
 * a highlight across two subtitle/description pairs by recoloring them dim or normal. Text views
 * are bound in onViewCreated and the video is wired on every onResume. startVideo resets the
 * shared page counter, starts the video and sends a message to a static Handler, which recolors
 * one page per message and reschedules itself using PAGE_DURATIION. When the video completes, it
 * is rewound and restarted after two seconds, which also restarts the text. The handler, the
 * counter and the instance are static and shared, and the handler recolors whichever instance
 * getInstance() returns.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.tutorial;

import android.content.Context;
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

public class TutorialHWSpecFragment extends Fragment {
    private static final String TAG = TutorialHWSpecFragment.class.getSimpleName();
    private View mView;
    /**
     * Holds the most recently constructed instance; each constructor overwrites it, so the static
     * handler recolors the fragment created last.
     */
    protected volatile static TutorialHWSpecFragment mTutorialHWSpecFragment = null;
    private boolean mIsStarted = false;

    private ImageView mFakeImage;
    private MutedVideoView mVideoView;

    private LargeSizeTextView mTitle;
    private TextView mDescription_1, mDescription_2, mDescription_3;
    private TextView mSubTitle_1, mSubTitle_2;
    /**
     * Message code for each highlight step; it is also passed to setTextFocus as page 0, the
     * all-dim state.
     */
    private static final int TEXT_FOCUS = 0;
    /**
     * Delay in milliseconds before the next highlight step, indexed by the step just shown modulo
     * the page count minus one, so three delays cover four pages.
     */
    public static int[] PAGE_DURATIION = {
            1000,
            2400,
            2100,
    };

    /**
     * Shared across instances and replaced by each constructor; startTextAnimation and
     * stopVideoPlay do nothing while it is null.
     */
    public static Handler handler = null;
    /**
     * Highlight step counter shared by all instances; startVideo and stopVideoPlay reset it to 0,
     * and each handled message advances it by one.
     */
    public static int mPageNumber = 0;

    public TutorialHWSpecFragment() {
        // getActivity() is still null inside a constructor, so the handler falls back to the
        // fragment's activity when HostManagerUtils reads it.
        handler = new MyHandler(getActivity());
        mTutorialHWSpecFragment = this;
    }

    /**
     * Lazily creates an instance with double-checked locking on the class; if an instance was
     * already constructed directly, that one is returned instead.
     */
    public static TutorialHWSpecFragment getInstance() {
        if (mTutorialHWSpecFragment == null || !(mTutorialHWSpecFragment instanceof TutorialHWSpecFragment)) {
            synchronized (TutorialHWSpecFragment.class) {
                if (mTutorialHWSpecFragment == null || !(mTutorialHWSpecFragment instanceof TutorialHWSpecFragment)) {
                    mTutorialHWSpecFragment = new TutorialHWSpecFragment();
                }
            }
        }
        return mTutorialHWSpecFragment;

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume() starts");
        // Runs on every resume, so the video view is looked up again and gets a fresh URI and
        // fresh listeners each time; before onViewCreated mView is null and nothing happens.
        setVideoView(mView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutorial_hw_spec,
                    container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated()");
        mView = view;
        mTitle = (LargeSizeTextView)view.findViewById(R.id.popup_title_textview);
        mFakeImage = (ImageView)view.findViewById(R.id.fake_image);
        mDescription_1 = (TextView)view.findViewById(R.id.description_1);
        mDescription_2 = (TextView)view.findViewById(R.id.description_2);
        mDescription_3 = (TextView)view.findViewById(R.id.description_3);
        mSubTitle_1 = (TextView)view.findViewById(R.id.sub_title_1);
        mSubTitle_2 = (TextView)view.findViewById(R.id.sub_title_2);

        // Starts with every text dimmed; setTextRTL must run after the lookups above, because it
        // dereferences the bound views.
        setTextFocus(TEXT_FOCUS);
        setTextRTL();

        // With power-off key type 2 the third description is hidden, which matches the three-page
        // highlight cycle the handler uses for that type.
        if (HostManagerUtils.getPowerOffKeyType(getActivity()) == 2) {
            mDescription_3.setVisibility(View.GONE);
        }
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
        // Rewinds the video and cancels pending highlight steps before the views are reset.
        stopVideoPlay();
        // After 500 ms the placeholder image is shown again, the video is hidden, and the
        // reference is dropped so the next setVideoView looks the view up again.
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
        mPageNumber = 0;
        setTextFocus(TEXT_FOCUS);

        // The video is null before the first onResume and after onDestroy's delayed reset; the
        // text sequence starts anyway.
        if(mVideoView != null) {
            mVideoView.start();
        }
        startTextAnimation();
    }

    public void stopVideoPlay() {
        Log.d(TAG, "stopVideoPlay()");
        setTextFocus(TEXT_FOCUS);
        mPageNumber = 0;
        if(mVideoView != null) {
            mVideoView.pause();
            mVideoView.seekTo(0);
        }
        if(handler != null) {
            // Cancels the queued highlight step, so the text stays all dim after the rewind.
            handler.removeMessages(TEXT_FOCUS);
        }
    }

    private static class MyHandler extends Handler {
        Context context;
        public MyHandler(Context context){
            super();
            this.context = context;
        }
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Four highlight pages by default, three when the power-off key type is 2 because the
            // third description is hidden.
            int pageCount = 4;
            Context ctx = context != null ? context : getInstance().getActivity();
            if (HostManagerUtils.getPowerOffKeyType(ctx) == 2) {
                pageCount = 3;
            }

            // Trace with four pages: step 0 dims all and waits PAGE_DURATIION[0]=1000 ms, step 1
            // highlights the first pair and waits 2400 ms, step 2 highlights the second pair and
            // waits 2100 ms, and step 3 highlights the second subtitle and third description, then
            // stops with mPageNumber at 4. With three pages the index is mPageNumber % 2, giving
            // waits of 1000 and 2400 ms before stopping at page 2.
            if (msg.what == TEXT_FOCUS) {
                Log.d(TAG, "handler()mPageNumber = " + (mPageNumber % pageCount));
                getInstance().setTextFocus(mPageNumber % pageCount);

                // The last page stays focused until the animation is restarted
                if((mPageNumber % pageCount) == (pageCount - 1)) {
                    handler.removeMessages(TEXT_FOCUS);
                    mPageNumber++;
                } else {
                    if(handler != null) {
                        // Removing first keeps at most one step queued, so repeated starts never
                        // run two sequences at once.
                        handler.removeMessages(TEXT_FOCUS);
                        handler.sendEmptyMessageDelayed(TEXT_FOCUS, PAGE_DURATIION[mPageNumber % (pageCount - 1)]);
                        mPageNumber++;
                    }

                }
            }
        }
    }

    public void startTextAnimation() {
        Log.d(TAG, "startTextAnimation()");
        if(handler != null) {
            // Sends the first step at once; clearing pending steps first stops a restart from
            // doubling the sequence.
            handler.removeMessages(TEXT_FOCUS);
            handler.sendEmptyMessage(TEXT_FOCUS);
        }
    }

    /**
     * Returns without effect until the fragment is attached and all five text views are bound, so
     * calls before onViewCreated do nothing.
     */
    public void setTextFocus(int Page) {
        if(getActivity() == null || mDescription_1 == null || mDescription_2 == null
                || mDescription_3 == null || mSubTitle_1 == null || mSubTitle_2 == null) {
            return;
        }

        // Page 0 dims all, 1 highlights the first pair, 2 the second pair, and 3 the second
        // subtitle with the third description; any other value leaves the colors unchanged.
        switch(Page) {
            case 0:
                mSubTitle_1.setTextColor(getActivity().getResources().getColor(R.color.tutorial_dim_text_color));
                mDescription_1.setTextColor(getActivity().getResources().getColor(R.color.tutorial_dim_text_color));
                mSubTitle_2.setTextColor(getActivity().getResources().getColor(R.color.tutorial_dim_text_color));
                mDescription_2.setTextColor(getActivity().getResources().getColor(R.color.tutorial_dim_text_color));
                mDescription_3.setTextColor(getActivity().getResources().getColor(R.color.tutorial_dim_text_color));
                break;
            case 1:
                mSubTitle_1.setTextColor(getActivity().getResources().getColor(R.color.tutorial_normal_text_color));
                mDescription_1.setTextColor(getActivity().getResources().getColor(R.color.tutorial_normal_text_color));
                mSubTitle_2.setTextColor(getActivity().getResources().getColor(R.color.tutorial_dim_text_color));
                mDescription_2.setTextColor(getActivity().getResources().getColor(R.color.tutorial_dim_text_color));
                mDescription_3.setTextColor(getActivity().getResources().getColor(R.color.tutorial_dim_text_color));
                break;
            case 2:
                mSubTitle_1.setTextColor(getActivity().getResources().getColor(R.color.tutorial_dim_text_color));
                mDescription_1.setTextColor(getActivity().getResources().getColor(R.color.tutorial_dim_text_color));
                mSubTitle_2.setTextColor(getActivity().getResources().getColor(R.color.tutorial_normal_text_color));
                mDescription_2.setTextColor(getActivity().getResources().getColor(R.color.tutorial_normal_text_color));
                mDescription_3.setTextColor(getActivity().getResources().getColor(R.color.tutorial_dim_text_color));
                break;
            case 3:
                mSubTitle_1.setTextColor(getActivity().getResources().getColor(R.color.tutorial_dim_text_color));
                mDescription_1.setTextColor(getActivity().getResources().getColor(R.color.tutorial_dim_text_color));
                mSubTitle_2.setTextColor(getActivity().getResources().getColor(R.color.tutorial_normal_text_color));
                mDescription_2.setTextColor(getActivity().getResources().getColor(R.color.tutorial_dim_text_color));
                mDescription_3.setTextColor(getActivity().getResources().getColor(R.color.tutorial_normal_text_color));
                break;
            default:
                break;
        }
    }

    /**
     * Shows the placeholder image again and stops playback, whereas stopVideoPlay only pauses and
     * rewinds.
     */
    public void release() {
        if(mFakeImage != null) {
            mFakeImage.setVisibility(View.VISIBLE);
        }
        if(mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }

    private void setVideoView(View view) {
        if(view != null) {
            mVideoView = (MutedVideoView) view.findViewById(R.id.tutorial_video_view);
            Uri videoPath;
            // Power-off key type 2 selects a different raw video, addressed as an android.resource
            // URI built from the package name and the resource id.
            if (HostManagerUtils.getPowerOffKeyType(getActivity()) == 2) {
                videoPath = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.how_to_use_keys_noblesse);
            } else {
                videoPath = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.oobe_hw_spec);
            }
            mVideoView.setVideoURI(videoPath);
            // The info listener can only be attached to the MediaPlayer passed in once the video
            // is prepared.
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.d(TAG, "onPrepared()");
                    mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            Log.d(TAG, "onInfo()");
                            // When the first video frame renders, the placeholder image is hidden
                            // 300 ms later; returning true marks the event as handled.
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
                    // Waits 2 s, then rewinds and restarts the video, which also restarts the
                    // highlight from page 0, so the tutorial loops.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stopVideoPlay();
                            startVideo();
                        }
                    }, 2000);
                }
            });
            mVideoView.setVisibility(View.VISIBLE);
            mVideoView.requestLayout();
        }
    }

    private void setTextRTL() {
        // Right-aligns the title and all texts in right-to-left layouts; otherwise the layout's
        // own gravity is kept.
        if(HostManagerUtils.isRTL(getActivity())) {
            mTitle.setGravity(Gravity.RIGHT);
            mDescription_1.setGravity(Gravity.RIGHT);
            mDescription_2.setGravity(Gravity.RIGHT);
            mDescription_3.setGravity(Gravity.RIGHT);
            mSubTitle_1.setGravity(Gravity.RIGHT);
            mSubTitle_2.setGravity(Gravity.RIGHT);
        }
    }
}
