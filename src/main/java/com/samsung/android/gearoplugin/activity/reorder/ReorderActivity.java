/*
 * Lets the user reorder app icons laid out on paged circular screens in a ViewPager, then saves
 * the new order through HostManagerInterface or discards it. Touches on the pager go first to
 * handleOnTouch: a long press posts _longPressed, which lifts a floating clone icon and turns on
 * drag mode; later moves either nudge the pager toward an edge page (checkSwipePage,
 * prepareSwipePage, swipeRunnable) or, after the finger rests on one slot, switch items or flip
 * pages. Fields such as step, saveSwipeOffset, pageSelectedTime, lastSwitchItemIndex and
 * isNewPageLoaded carry this state between touch events, page callbacks and delayed runnables.
 * Saving runs saveAppOrderSettup, then updateAppsOrderList, and stamps lastTimeSaveOrder so that
 * host messages arriving just after a save do not reload the page.
 */
package com.samsung.android.gearoplugin.activity.reorder;

import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.IBackPressListener;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AppsOrderSetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReorderActivity extends BaseFragment implements IBackPressListener {

    private static final String TAG = "Reorder:" + "ReorderActivity";

    /**
     * Filled by updateAppsOrderList only when its argument is true, and sent as the extra of the
     * save log event; it stays empty until a save happens.
     */
    private String orderedListToSAlog = "";
    private String deviceId = HostManagerUtils.getCurrentDeviceID(getContext());
    private HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();

    /**
     * Delay in milliseconds between ACTION_DOWN and the _longPressed runnable that starts a drag.
     */
    public static int LONG_PRESS_TIME = 500;

    private ViewGroup scrollView;
    private ReorderViewPager viewPager;
    private FrameLayout mFrameLayout;
    private DotView rippleBorder;
    private TextView tvEditMode;
    private TextView tvReorderGuide;

    /**
     * downX and downY hold the raw screen point of ACTION_DOWN, which the long press uses to find
     * the pressed item; currentX and currentY hold the clone's top-left corner in mFrameLayout
     * coordinates.
     */
    private float downX;
    private float downY;
    private float currentX;
    private float currentY;

    /**
     * True while the pager's scroll state is not idle; it defers host-driven reloads and blocks a
     * long press from starting a drag.
     */
    private boolean isSwiping = false;
    /**
     * Time of the last save; handler message 4007 is dropped for 5000 ms after it.
     */
    private long lastTimeSaveOrder = 0;

    /**
     * One floating icon view, inflated once and reused by every drag; it is added to mFrameLayout
     * on long press and removed when the touch ends.
     */
    private View clone;
    private boolean enabledDragDrop = false;
    private ReorderViewPagerAdapter adapter;

    /**
     * Edge-zone offset currently shown: -1, 0 or 1. prepareSwipePage scrolls the pager by step
     * times the prepare size, and swipeRunnable moves the pager by this many pages.
     */
    private int step = 0;
    private Handler swipeHandler = new Handler();
    /**
     * Posted 1000 ms after the finger enters an edge zone. Besides flipping the page, it copies
     * step into saveSwipeOffset, so holdSwipeBtnRunnable keeps paging while the finger stays put.
     */
    private Runnable swipeRunnable = new Runnable() {
        @Override
        public void run() {
            saveSwipeOffset = step;
            viewPager.setCurrentItem(viewPager.getCurrentItem() + step);
            pageSelectedTime = System.currentTimeMillis();
        }
    };

    /**
     * Drop slot under the finger on the previous move, or -1 after an edge-zone move; a change of
     * slot restarts the hold timer.
     */
    private int lastSwitchItemIndex = -1;
    /**
     * Time the finger began resting on the current slot. It is set to Long.MAX_VALUE after a
     * switch so that now minus it stays negative and the same slot cannot switch again until the
     * finger leaves it; it is set 500 ms ahead to lengthen one hold.
     */
    private long switchItemOccupyTime;
    /**
     * Time of the last page change; MOVE_LEFT and MOVE_RIGHT slots only act once more than 1000 ms
     * have passed since it.
     */
    private long pageSelectedTime;
    /**
     * Page direction to repeat while the finger keeps holding after a page change; 0 turns the
     * repeat off.
     */
    private int saveSwipeOffset;

    /**
     * Set when the finger reaches a slot for which isNextBtnAtEndedPage holds; it grants that slot
     * one extra 500 ms before a switch.
     */
    private boolean markedNextBtn = false;
    /**
     * False from onPageSelected until the scroll goes idle; move handling is skipped during that
     * time.
     */
    private boolean isNewPageLoaded = false;

    /**
     * Posted 1000 ms after every page selection. If the finger still holds a paging slot or edge,
     * it pages again. For example, with saveSwipeOffset 1 on page 0, page 1 is selected, this
     * reposts, and a second later page 2 is selected.
     */
    private Runnable holdSwipeBtnRunnable = new Runnable() {
        @Override
        public void run() {
            if (saveSwipeOffset != 0) {
                Log.i(TAG, "Still hold touch, moveTab(" + saveSwipeOffset + ")");
                moveTab(saveSwipeOffset);
            }
        }
    };

    /**
     * Returns true, letting back proceed, only when ReorderManager reports no change; otherwise it
     * shows the save dialog and consumes the press.
     */
    @Override
    public boolean onBackPressed() {
        ReorderManager reorderManager = ReorderManager.getInstance(getContext());
        Log.i(TAG, "onBackPress() " + reorderManager.isOrderChanged());
        boolean result = true;
        if(reorderManager.isOrderChanged()) {
            showConfirmDialog();
            result = false;
        }
        return result;
    }

    /**
     * Only message 4007 is handled. It is ignored within 5000 ms of a save. During a swipe the
     * reload is deferred through needLoadDataAfterSwipePage, which onPageScrollStateChanged
     * consumes once the pager is idle.
     */
    private class MyAppsSetupListenner extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "handleMessage " + msg.what);
            switch (msg.what) {
                case 4007:
                    if ((System.currentTimeMillis() - lastTimeSaveOrder) < 5000) {
                        break;
                    }

                    if (!isSwiping) {
                        loadData(true);
                    } else {
                        needLoadDataAfterSwipePage = true;
                    }
            }
        }
    }

    /**
     * Registered in onCreateView and again in onResume, and cleared in onStop.
     */
    private MyAppsSetupListenner myAppsSetupListenner = new MyAppsSetupListenner();

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.activity_reorder_apps, null);
        initActionBar(getString(R.string.title_reorder));
        hostManagerInterface.setMyAppsSetupListener(myAppsSetupListenner);

        viewPager = view.findViewById(R.id.viewPager);
        mFrameLayout = view.findViewById(R.id.rootView);
        scrollView = view.findViewById(R.id.scroll_view);
        rippleBorder = view.findViewById(R.id.rippleBorder);
        tvEditMode = view.findViewById(R.id.tvEditMode);
        tvReorderGuide = view.findViewById(R.id.tvReorderGuide);
        tvReorderGuide.setMovementMethod(new ScrollingMovementMethod());

        // no pages until loadData counts them
        adapter = new ReorderViewPagerAdapter(getChildFragmentManager(), 0);
        viewPager.setAdapter(adapter);

        // Returning false lets the ViewPager still run its own paging; this fragment only watches
        // the events here.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handleOnTouch(event);
                return false;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.i(TAG, "onPageScrolled " + position + " " + positionOffset + " " + positionOffsetPixels);
                // Fades the edit-mode label out mid-swipe. For example, offset 0 gives 1, 0.15
                // gives 0.5, anything between 0.3 and 0.7 gives 0, and 0.85 gives 0.5.
                float ratio = 0;
                if (positionOffset <= 0.3) {
                    ratio = Math.abs(0.3f - positionOffset) / 0.3f;
                } else if (positionOffset >= 0.7) {
                    ratio = Math.abs(positionOffset - 0.7f) / 0.3f;
                } else {
                    ratio = 0;
                }
                tvEditMode.setAlpha(ratio);

                solidPages(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                Log.i(TAG, "onPageSelected");
                // Logs the page as a 1-based position over the total, for example "2/3".
                SALogUtil.insertSALog("292", 2923L, "Navigate page",
                        (position + 1) + "/" + ReorderManager.getInstance(getContext()).getNumOfPages());
                rippleBorder.updateView(viewPager.getCurrentItem(), enabledDragDrop);
                pageSelectedTime = System.currentTimeMillis();
                // Move handling is paused until the scroll settles, and the hold-paging check is
                // restarted for this page.
                isNewPageLoaded = false;
                swipeHandler.removeCallbacks(holdSwipeBtnRunnable);
                swipeHandler.postDelayed(holdSwipeBtnRunnable, 1000);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // When the pager goes idle it runs any reload deferred by the handler, and the
                // first idle after a page change resets step to 0.
                isSwiping = (state != ViewPager.SCROLL_STATE_IDLE);
                if (!isSwiping && needLoadDataAfterSwipePage) {
                    needLoadDataAfterSwipePage = false;
                    loadData(true);
                }
                if (!isSwiping && !isNewPageLoaded) {
                    isNewPageLoaded = true;
                    step = 0;
                }
                Log.i(TAG, "onPageScrollStateChanged " + state);
            }
        });

        // The clone gets a fixed square size from the clone dimension, so handleOnTouch can centre
        // it on the finger by subtracting half that size.
        clone = LayoutInflater.from(getActivity()).inflate(R.layout.item_circle_list, null);

        int cloneSizePx = getResources().getDimensionPixelSize(R.dimen.reorder_icon_app_clone_size);

        clone.setLayoutParams(new LinearLayout.LayoutParams(cloneSizePx, cloneSizePx));

        setBottomButton(0);
        getCancelButton().upperText();
        // Cancel leaves without saving; Save goes through the same path as the dialog's save
        // button.
        getCancelButton().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ignoreChange();
            }
        });
        getSaveButton().upperText();
        getSaveButton().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveAppOrderSettup();
            }
        });

        // Starts true so that moves are handled before any page has changed.
        isNewPageLoaded = true;

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");
        // Stretches the scroll container to fill its parent and gives it 50 px of padding at the
        // top and bottom.
        ViewGroup.LayoutParams params = scrollView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        scrollView.setPadding(0, 50, 0, 50);
        scrollView.requestLayout();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged");
        // Re-applies the fill-parent size after a configuration change; the padding set in
        // onViewCreated is not touched.
        ViewGroup.LayoutParams params = scrollView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        scrollView.requestLayout();
    }

    @Override
    public void setUpButtonListener() {
        Log.i(TAG, "setUpButtonListener()");
        setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes the toolbar up button through the activity's back handling after logging
                // it.
                SALogUtil.insertSALog("292", 1000L, "Up button");
                Log.i(TAG, "setUpButtonListener onClick()");
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Builds a three-button dialog: Save runs saveAppOrderSettup, Discard leaves through
     * ignoreChange, and Cancel only dismisses it, so the user stays on the screen. A touch outside
     * also cancels it.
     */
    private void showConfirmDialog() {
        CommonDialog mConfirmDialog = new CommonDialog(getContext(), 0, 0, 6);
        mConfirmDialog.createDialog();
        mConfirmDialog.setMessage(getString(R.string.popup_save_body));
        mConfirmDialog.setTextToCancelBtn(getString(R.string.cancel_dialog_button));
        mConfirmDialog.setTextToMidBtn(getString(R.string.discard));
        mConfirmDialog.setTextToOkBtn(getString(R.string.save));
        mConfirmDialog.setFocusToButtons();
        mConfirmDialog.setCanceledOnTouchOutside(true);
        mConfirmDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAppOrderSettup();
            }
        });
        mConfirmDialog.setMidBtnListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               ignoreChange();
           }
        });
        mConfirmDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mConfirmDialog.dismiss();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registers the listener cleared in onStop, then recounts the pages without refreshing
        // the page views.
        hostManagerInterface.setMyAppsSetupListener(myAppsSetupListenner);
        loadData(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops host callbacks first, then sends message 4048 to the device with a JSON body built
        // from MGR_SETTING_APPS_ORDER_TYPE_REQ and false.
        HostManagerInterface.getInstance().setMyAppsSetupListener(null);
        JSONObject jsonObject = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SETTING_APPS_ORDER_TYPE_REQ, false);
        hostManagerInterface.sendJSONDataFromApp(deviceId, 4048, jsonObject.toString());
    }

    /**
     * initAppListData must run before getNumOfPages so that the count reflects fresh data. The
     * count sizes both the adapter and the page dots, and updateView redraws every loaded page
     * only when asked.
     */
    private void loadData(boolean updateView){
        ReorderManager.getInstance(getContext()).initAppListData();
        adapter.setData(ReorderManager.getInstance(getContext()).getNumOfPages());
        rippleBorder.setPageCount(adapter.getCount());
        if(updateView){
            updateView();
        }
    }

    /**
     * Relies on the tag FragmentPagerAdapter gives its pages, "android:switcher:<pager
     * id>:<position>"; it returns null while the current page is not attached.
     */
    private CircleListFragment getCurrentFragment(){
        return (CircleListFragment) getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + viewPager.getCurrentItem());
    }

    /**
     * Ignores touches until the current page and its circle group exist. addWidth and addHeight
     * are half the margin between the frame and the pager. For example, a 1080 px frame, a 1000 px
     * pager and a 100 px clone give addWidth 40, so a touch at x 500 puts the clone at 500 - 50 +
     * 40 = 490.
     */
    void handleOnTouch(MotionEvent motionEvent) {
        CircleListFragment currentFragment = getCurrentFragment();
        if (currentFragment == null) {
            return;
        }
        CircleViewGroup currentCircleViewGroup = currentFragment.getCircleViewGroup();
        if(currentCircleViewGroup == null){
            return;
        }
        int addWidth = (mFrameLayout.getWidth() - viewPager.getWidth()) / 2;
        int addHeight = (mFrameLayout.getHeight() - viewPager.getHeight()) / 2;
        float cloneSizePx = getResources().getDimensionPixelSize(R.dimen.reorder_icon_app_clone_size);

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i(TAG, motionEvent.getX() + " " + motionEvent.getY() + " " + motionEvent.getRawX() + " " + motionEvent.getRawY());
                downX = motionEvent.getRawX();
                downY = motionEvent.getRawY();
                currentX = motionEvent.getX() - cloneSizePx / 2 + addWidth;
                currentY = motionEvent.getY() - cloneSizePx / 2 + addHeight;
                // The long press is removed only in the final branch below, on up, cancel or any
                // other action, so moving alone does not stop it.
                _handler.postDelayed(_longPressed, LONG_PRESS_TIME);
                break;

            case MotionEvent.ACTION_MOVE:
                currentX = motionEvent.getX() - cloneSizePx / 2 + addWidth;
                currentY = motionEvent.getY() - cloneSizePx / 2 + addHeight;

                // Before drag mode starts, moves still update currentX and currentY, so a late
                // long press places the clone under the finger's latest point.
                if (!enabledDragDrop) {
                    return;
                }

                clone.setX(currentX);
                clone.setY(currentY);

                // checkSwipePage also animates the edge nudge and schedules swipeRunnable; it
                // returns -1 or 1 only inside an edge zone.
                int step = checkSwipePage(motionEvent);
                if (!isNewPageLoaded) {
                    Log.i(TAG, "handleOnTouch(), ignore caused page is loading");
                } else if (step != 0) {
                    saveSwipeOffset = 0;
                    swipeHandler.removeCallbacks(holdSwipeBtnRunnable);
                    lastSwitchItemIndex = -1;
                } else {
                    boolean isValidSwipeTime = (System.currentTimeMillis() - pageSelectedTime > 1000) ? true : false;
                    int itemOnDrag = currentCircleViewGroup.getCurrentItemOnDrag(motionEvent.getRawX(), motionEvent.getRawY());
                    int curItemIndex = currentCircleViewGroup.getValidDragPosition(itemOnDrag);
                    Log.i(TAG, "handleOnTouch(), step=" + step + " - curItemIndex=" + curItemIndex + ", lastSwitchItemIndex=" + lastSwitchItemIndex + ", i isValidSwipeTime=" + isValidSwipeTime);
                    // -1 means the finger is over no valid drop slot, which stops any hold-paging.
                    if (curItemIndex == -1) {
                        saveSwipeOffset = 0;
                        swipeHandler.removeCallbacks(holdSwipeBtnRunnable);
                    } else if (curItemIndex != lastSwitchItemIndex) {
                        switchItemOccupyTime = System.currentTimeMillis();
                        saveSwipeOffset = 0;
                        swipeHandler.removeCallbacks(holdSwipeBtnRunnable);
                        if (currentCircleViewGroup.isNextBtnAtEndedPage(itemOnDrag)) {
                            markedNextBtn = true;
                        } else {
                            markedNextBtn = false;
                        }
                    } else if (lastSwitchItemIndex == -1) {
                        switchItemOccupyTime = System.currentTimeMillis();
                    } else if (lastSwitchItemIndex != -1 && curItemIndex == lastSwitchItemIndex) {
                        if (System.currentTimeMillis() - switchItemOccupyTime > 250) {
                            ReorderDataItem item = ReorderManager.getInstance(getContext()).getReorderItemAt(getCurrentFragment().getPageNumber(), curItemIndex);
                            if (item.getType() == ReorderDataItem.ReorderDataType.MOVE_LEFT && isValidSwipeTime) {
                                moveTab(-1);
                                saveSwipeOffset = -1;
                            } else if (item.getType() == ReorderDataItem.ReorderDataType.MOVE_RIGHT && isValidSwipeTime) {
                                moveTab(1);
                                saveSwipeOffset = 1;
                            } else if (item.getType() == ReorderDataItem.ReorderDataType.LINKED) {
                                if (currentCircleViewGroup.isNextBtnAtEndedPage(itemOnDrag) && markedNextBtn) {
                                    Log.i(TAG, "Reach end of page and holding in hidden next button. Add time");
                                    switchItemOccupyTime = System.currentTimeMillis() + 500;
                                    markedNextBtn = false;
                                } else {
                                    currentCircleViewGroup.switchItems(curItemIndex);
                                    switchItemOccupyTime = Long.MAX_VALUE;
                                }
                            }
                        }
                    }
                    // Remembered so the next move can tell whether the finger stayed on this slot.
                    lastSwitchItemIndex = curItemIndex;
                }

                // Dims the current page once the finger is at least 140.4 dp from the pager's
                // centre. For example, if that is 421 px, a touch 450 px from the centre dims it
                // and one 300 px away does not.
                int circleRadiusPx = SharedCommonUtils.convertDpToPixel(140.4f, getContext());
                double distance = Math.hypot(viewPager.getWidth() / 2.0 - motionEvent.getX(), viewPager.getHeight() / 2.0 - motionEvent.getY());
                dimView((distance >= circleRadiusPx) ? true : false);

                break;

            // Any action other than down or move ends the gesture the same way. It always cancels
            // the long press and hold-paging; if a drag is active it also removes the clone,
            // leaves drag mode (which scrolls back any edge nudge), re-enables paging, cancels the
            // drag and undims.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            default:
                _handler.removeCallbacks(_longPressed);
                saveSwipeOffset = 0;
                swipeHandler.removeCallbacks(holdSwipeBtnRunnable);
                if (!enabledDragDrop) {
                    return;
                }
                mFrameLayout.removeView(clone);
                setDragDropMode(false);
                viewPager.enableScroll(true);
                currentCircleViewGroup.cancelDrag();
                dimView(false);
                break;
        }
    }

    /**
     * Only the current page can be dimmed; every other loaded page is undimmed on each call.
     */
    private void dimView(boolean dim){
        for(Fragment fragment : getChildFragmentManager().getFragments()){
            if(fragment instanceof CircleListFragment){
                if(dim && getCurrentFragment().equals(fragment)){
                    ((CircleListFragment) fragment).dimView(true);
                }else{
                    ((CircleListFragment)fragment).dimView(false);
                }
            }
        }
    }

    /**
     * Converts the touch to frame coordinates by adding the pager's offset. The edge zone is
     * within iconSizePx of the frame's vertical centre and beyond the circle edge minus
     * distancePx. For example, circle 800, icon 100 and radius 300 give a distancePx of 50; in a
     * 1080 px frame the right zone starts at x 890. There is no step 1 on the last page and no
     * step -1 on the first.
     */
    private int checkSwipePage(MotionEvent motionEvent) {
        Log.i(TAG, "checkSwipePage motionEvent " + motionEvent.getX() + " " + motionEvent.getY());
        Log.i(TAG, "checkSwipePage viewPager.getX() " + mFrameLayout.getHeight() / 2);
        Log.i(TAG, "checkSwipePage viewPager.getY() " + viewPager.getY());
        float circleSizePx = getResources().getDimensionPixelSize(R.dimen.reorder_cicle_app_size);
        float iconSizePx = getResources().getDimensionPixelSize(R.dimen.reorder_icon_app_size_edit_mode);
        float radiusPx = getResources().getDimensionPixelSize(R.dimen.reorder_radius_edit_mode);
        float distancePx = circleSizePx / 2f - (iconSizePx / 2f + radiusPx);
        float x = motionEvent.getX() + viewPager.getX();
        float y = motionEvent.getY() + viewPager.getY();

        Log.i(TAG, "checkSwipePage coordinates In Root View " + x + " " + y);

        int step = 0;
        if (Math.abs(mFrameLayout.getHeight() / 2f - y) <= iconSizePx) {
            Log.i(TAG, "pass y, check x");
            if ((x + distancePx >= (mFrameLayout.getWidth() / 2f + circleSizePx / 2f))
                    && (viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1)) {
                step = 1;
            } else if ((x - distancePx <= (mFrameLayout.getWidth() / 2f - circleSizePx / 2f))
                    && viewPager.getCurrentItem() > 0) {
                step = -1;
            }
        }
        prepareSwipePage(step);
        return step;
    }

    /**
     * Redraws the circle group of every loaded page; any exception, such as a page whose circle
     * group is not yet built, is printed and swallowed.
     */
    public void updateView() {
        Log.i(TAG, "updateView() " + getChildFragmentManager().getFragments().size());
        try{
            for (Fragment fragment : getChildFragmentManager().getFragments()) {
                if(fragment instanceof CircleListFragment){
                    ((CircleListFragment)fragment).getCircleViewGroup().updateView();
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Set by the handler while the pager is mid-swipe; cleared and acted on once the scroll goes
     * idle.
     */
    private boolean needLoadDataAfterSwipePage = false;

    /**
     * Logs and closes the host activity without writing anything; ReorderManager's changed state
     * is left as it is.
     */
    private void ignoreChange() {
        SALogUtil.insertSALog("292", 2924L, "Cancel");
        getActivity().finish();
    }

    /**
     * With no change it closes immediately. Otherwise, after 300 ms, it writes the new order, logs
     * it, sends message 5042 with an empty body, clears the stored boolean preference, stamps
     * lastTimeSaveOrder so the next 4007 messages are ignored, marks the order saved and closes.
     */
    private void saveAppOrderSettup() {
        final ReorderManager reorderManager = ReorderManager.getInstance(getContext());
        if (!reorderManager.isOrderChanged()) {
            getActivity().finish();
            return;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new LoggerUtil.Builder(getActivity().getApplicationContext(), "A304")
                        .setExtra("Recent to Custom").buildAndSend();

                updateAppsOrderList(true);
                SALogUtil.insertSALog("292", 2925L, "Save", orderedListToSAlog);
                com.samsung.android.gearoplugin.util.Log.i(TAG, "Save button Clicked " + orderedListToSAlog);
                hostManagerInterface.sendJSONDataFromApp(HostManagerUtils.getCurrentDeviceID(getActivity()), 5042, "");
                hostManagerInterface.setPreferenceBooleanWithFilename(deviceId, "isRecentsOptionSelected", "isRecentsOptionSelected_key", false);
                lastTimeSaveOrder = System.currentTimeMillis();
                reorderManager.orderChangeSaved();
                getActivity().finish();
            }
        }, 300);

    }

    /**
     * Builds the list in ReorderManager's order: the fixed entry first, then for each app the
     * first host entry with the same package and class. Apps with no match are left out, as are
     * host entries not in the manager's list. For example, manager [B, A] and host [A, B, C] give
     * [fixed, B, A]. If either source is null it returns without writing. The list is stored and
     * stringified only when loadData is true.
     */
    public void updateAppsOrderList(boolean loadData) {

        Log.i(TAG, "updateAppsOrderList()");

        ArrayList<AppsOrderSetup> updatedAppsOrderSetupList = new ArrayList<>();
        ArrayList<AppsOrderSetup> mAppsOrderSetupList = hostManagerInterface.getAppsOrderSetup(deviceId);

        if(mAppsOrderSetupList == null) {
            Log.i(TAG, "updateAppsOrderList mAppsOrderSetupList is null!");
            return;
        }

        updatedAppsOrderSetupList.add(new AppsOrderSetup("com.samsung.w-taskmanager", "com.samsung.w-taskmanager"));

        List<MyAppsSetup> mMyAppsSetupList = ReorderManager.getInstance(getContext()).getMyAppSetups();

        if(mMyAppsSetupList == null) {
            Log.i(TAG, "updateAppsOrderList mMyAppsSetupList is null!");
            return;
        }

        for(int i = 0; i < mMyAppsSetupList.size(); ++i) {
            String myAppsPackageName = mMyAppsSetupList.get(i).getPackageName();
            String myAppsClassName = mMyAppsSetupList.get(i).getClassName();

            for(AppsOrderSetup appsOrderSetup : mAppsOrderSetupList) {
                String packageName = appsOrderSetup.getPackageName();
                String className = appsOrderSetup.getClassName();

                Log.i(TAG, "updateAppsOrderList orderMyAppsSetupData() packageName : " + packageName + ", className : " + className);

                if(myAppsPackageName.equals(packageName) && myAppsClassName.equals(className)) {
                    updatedAppsOrderSetupList.add(appsOrderSetup);
                    break;
                }
            }
        }
        if (loadData) {
            hostManagerInterface.setAppsOrderSetup(deviceId, updatedAppsOrderSetupList);
            orderedListToSAlog = updatedAppsOrderSetupList.toString();
        }

    }

    /**
     * Always cancels a pending edge swipe and stops the scroll parent from taking touches while
     * dragging. On leaving drag mode, a non-zero step is animated back to the page's base scroll.
     * For example, with width 1000, padding 100, page 2, step 1 and a prepare size of 60, it
     * scrolls from 1660 to 1600. Every loaded page then switches its mode.
     */
    public void setDragDropMode(boolean dragDropMode) {
        swipeHandler.removeCallbacks(swipeRunnable);
        enabledDragDrop = dragDropMode;
        scrollView.requestDisallowInterceptTouchEvent(dragDropMode);
        rippleBorder.updateView(viewPager.getCurrentItem(), enabledDragDrop);
        int viewPaddingPx = getResources().getDimensionPixelOffset(R.dimen.view_pager_padding);
        if (!enabledDragDrop) {
            int prepareSwipeSizePx = getResources().getDimensionPixelOffset(R.dimen.view_pager_prepare_swipe_size);
            int oldScrollX = step * prepareSwipeSizePx + (viewPager.getWidth() - 2 * viewPaddingPx) * viewPager.getCurrentItem();
            int newScrollX = (viewPager.getWidth() - 2 * viewPaddingPx) * viewPager.getCurrentItem();
            if (oldScrollX != newScrollX) {
                scrollWithAnimation(oldScrollX, newScrollX);
                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.reorder_zoom_in);
                tvEditMode.startAnimation(anim);
                step = 0;
            }
        }
        for(Fragment fragment : getChildFragmentManager().getFragments()){
            if(fragment instanceof CircleListFragment) {
                CircleViewGroup circleViewGroup = ((CircleListFragment) fragment).getCircleViewGroup();
                circleViewGroup.updateMode(dragDropMode);
            }
        }
    }

    /**
     * Acts only in drag mode and only when the step changes. It animates from the old edge offset
     * to the new one; entering an edge schedules swipeRunnable for 1000 ms later. Returning to 0
     * leaves any pending swipeRunnable in place, but by then step is 0, so it moves by zero pages.
     */
    private void prepareSwipePage(int step) {
        Log.i(TAG, "prepareSwipePage " + step);
        if (!enabledDragDrop) {
            return;
        }
        int prepareSwipeSizePx = getResources().getDimensionPixelOffset(R.dimen.view_pager_prepare_swipe_size);
        int viewPaddingPx = getResources().getDimensionPixelOffset(R.dimen.view_pager_padding);
        if (this.step != step) {
            int oldScrollX = this.step * prepareSwipeSizePx + (viewPager.getWidth() - 2 * viewPaddingPx) * viewPager.getCurrentItem();
            int newScrollX = step * prepareSwipeSizePx + (viewPager.getWidth() - 2 * viewPaddingPx) * viewPager.getCurrentItem();

            scrollWithAnimation(oldScrollX, newScrollX);
            this.step = step;

            if(step != 0) {
                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.reorder_zoom_out);
                tvEditMode.startAnimation(anim);

                swipeHandler.removeCallbacks(swipeRunnable);
                swipeHandler.postDelayed(swipeRunnable, 1000);
            }
            else{
                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.reorder_zoom_in);
                tvEditMode.startAnimation(anim);
            }
        }
    }

    /**
     * Moves the pager over 200 ms by calling scrollTo with a fraction of the distance. For
     * example, at 0.5 from 1600 to 1660 it scrolls to 1630; the cast truncates toward zero.
     */
    private void scrollWithAnimation(final int oldScrollX, final int newScrollX) {
        ValueAnimator va = ValueAnimator.ofFloat(0, 1);
        int mDuration = 200; //in millis
        va.setDuration(mDuration);

        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float value = (float) animation.getAnimatedValue();
                int scrollBy = (int) ((newScrollX - oldScrollX) * value);
                viewPager.scrollTo(oldScrollX + scrollBy, 0);
            }
        });
        va.start();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Tells ReorderManager through its static onDestroyActivity hook that this screen is gone.
        ReorderManager.onDestroyActivity();
    }

    /**
     * Cancels a pending edge swipe and stamps pageSelectedTime, so that a paging slot cannot fire
     * again within 1000 ms; ViewPager clamps a target outside its page range.
     */
    public void moveTab(int offset) {
        Log.i(TAG, "moveTab " + offset);
        swipeHandler.removeCallbacks(swipeRunnable);
        pageSelectedTime = System.currentTimeMillis();
        viewPager.setCurrentItem(viewPager.getCurrentItem() + offset);
    }

    /**
     * The page at position gets positionOffset and every other loaded page gets the rest. For
     * example, offset 0.2 gives 0.2 to the left page and 0.8 to the others.
     */
    private void solidPages(int position, float positionOffset){
        for(Fragment fragment : getChildFragmentManager().getFragments()){
            if(fragment instanceof CircleListFragment){
                CircleListFragment circleListFragment = (CircleListFragment)fragment;
                if(circleListFragment.getPageNumber() == position){
                    circleListFragment.showMaskSolid(positionOffset);
                }else{
                    circleListFragment.showMaskSolid(1 - positionOffset);
                }
            }
        }
    }

    /**
     * _handler runs the long-press check posted on ACTION_DOWN and removed when the gesture ends.
     */
    private final Handler _handler = new Handler();
    /**
     * Finds the item under the down point and stops if there is none or the pager is swiping.
     * Otherwise it places the clone at the latest finger point, gives it the item's icon, adds it
     * to the frame, starts the drag, turns on drag mode and locks paging. Any exception is printed
     * and logged, and no drag starts.
     */
    private Runnable _longPressed = new Runnable() {
        public void run() {
            Log.i(TAG, "LongPress");
            getActivity().runOnUiThread(() -> {
            try {
                CircleListFragment circleListFragment = getCurrentFragment();
                if (circleListFragment == null) {
                    return;
                }
                CircleViewGroup currentCircleViewGroup = circleListFragment.getCircleViewGroup();
                int localItemIndex = currentCircleViewGroup.getCurrentItemOnLongPress(downX, downY);

                if (localItemIndex < 0 || isSwiping) {
                    return;
                }

                clone.setX(currentX);
                clone.setY(currentY);
                ((ImageView) clone.findViewById(R.id.iconApp)).setImageDrawable(ReorderManager.getInstance(getContext()).getDrawableApp(getContext(), circleListFragment.getPageNumber(), localItemIndex));
                mFrameLayout.addView(clone);
                currentCircleViewGroup.dragItem(localItemIndex);
                setDragDropMode(true);
                viewPager.enableScroll(false);

            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG, e.getMessage());
            }
            });
        }
    };

}
