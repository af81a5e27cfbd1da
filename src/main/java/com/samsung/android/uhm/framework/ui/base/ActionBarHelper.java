/*
 * Builds a custom action bar view from a layout resource and installs it on the hosting Activity's
 * ActionBar. Screens then fill it with a title, an up control, switch views and action buttons.
 * The constructor inflates the layout and caches its child views and pixel sizes; createActionBar
 * must run afterwards to wire the up click, set display options and attach the view. Buttons and
 * dividers share one container, and the enable/disable methods find buttons by counting only
 * Button children. A click on the up area logs an event and forwards to the ActionBarListener's
 * closeScreen.
 */
package com.samsung.android.uhm.framework.ui.base;

import android.app.ActionBar;
import android.content.Context;
import android.os.Build;
import androidx.fragment.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import com.samsung.android.geargplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.uhm.framework.ui.actionbar.ActionBarButton;
import com.samsung.android.uhm.framework.ui.actionbar.ActionBarButtonView;

public class ActionBarHelper {
    private static String TAG = ActionBarHelper.class.getSimpleName();
    private String mScreenId;

    private ActionBar mActionBar = null;
    private Context   mContext;

    private View mActionBarLayout;
    private RelativeLayout   mButtonLayout;
    private LinearLayout     mActionBarButtonContainer;
    private LinearLayout     mActionBarSwitchContainer;
    private ImageView        mUpButton;
    private LinearLayout     mUpButtonLayout;
    private TextView         mTitleText;

    /**
     * Only stored and returned here; nothing in this class reads it to change the bar.
     */
    private boolean mDisableDefaultButton = false;

    /**
     * Starts true and nothing in this class changes it, so addActionButton puts a divider between
     * every pair of buttons.
     */
    private boolean mDividerSet = true;
    /**
     * Background for the button layout in createActionBar and the fallback background for buttons
     * without their own; setActionBarButtonSelectorId only affects calls made after it.
     */
    private int mActionBarButtonSelectorId = R.drawable.action_bar_button_background_selector_transparent;

    /**
     * Pixel sizes rounded once in the constructor from dimension resources. They set divider size,
     * button margins and padding, and the width of icon buttons.
     */
    private final int ACTIONBAR_DIVIDER_WIDTH ;
    private final int ACTIONBAR_DIVIDER_HEIGHT;
    private final int ACTIONBAR_BUTTON_MARGIN ;
    private final int ACTIONBAR_BUTTON_WIDTH;

    /**
     * createActionBar attaches this to the up-button layout. It logs with the current mScreenId,
     * which is null unless setScreenId ran first, then closes the screen through the listener.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Log.d(TAG, "mScreenId " + mScreenId);
            // #1000 item is for the UP button
            SALogUtil.insertSALog(mScreenId, 1000L, "Up button");
            setOriginTitleClick();
        }
    };

    private ActionBarListener mActionBarListener;
    /**
     * Passed to setTextSize, which reads it as scaled pixels; applied only to text buttons.
     */
    private float mActionButtonTextSize = 15;

    public static interface ActionBarListener {
        void closeScreen();
    }

    /**
     * The context must be an Activity, because it is cast to obtain getActionBar. getActionBar may
     * return null, so every ActionBar call below checks for that. The inflated layout has no
     * parent yet; restoreDefaultCustomView attaches it later.
     */
    ActionBarHelper(Context context) {
        mContext = context;

        ACTIONBAR_DIVIDER_WIDTH  = Math.round(mContext.getResources().getDimension(R.dimen.actionbar_divider_width));
        ACTIONBAR_DIVIDER_HEIGHT = Math.round(mContext.getResources().getDimension(com.samsung.accessory.saweather.R.dimen.actionbar_divider_height));
        ACTIONBAR_BUTTON_MARGIN  = Math.round(mContext.getResources().getDimension(R.dimen.actionbar_button_margin));
        ACTIONBAR_BUTTON_WIDTH   = Math.round(mContext.getResources().getDimension(R.dimen.actionbar_button_width));

        mActionBarLayout = LayoutInflater.from(mContext).inflate(R.layout.plugin_custom_actionbar, null);
        mButtonLayout = (RelativeLayout) mActionBarLayout.findViewById(R.id.ly_action_bar_button);
        mActionBarButtonContainer = (LinearLayout) mActionBarLayout.findViewById(R.id.ly_action_btn_holder);
        mActionBarSwitchContainer = (LinearLayout) mActionBarLayout.findViewById(R.id.ly_action_switch_holder);
        mUpButton = (ImageView) mActionBarLayout.findViewById(R.id.action_up_button);
        mUpButtonLayout = (LinearLayout) mActionBarLayout.findViewById(R.id.layout_drawer);
        mTitleText = (TextView) mActionBarLayout.findViewById(R.id.tvActionTitle);

        mActionBar = ((android.app.Activity) context).getActionBar();
    }

    /**
     * Calls closeScreen on the listener without a null check, so setActionBarListener must run
     * before the up area can be clicked.
     */
    public void setOriginTitleClick(){
        mActionBarListener.closeScreen();
    }

    public void setScreenId(String screenId) {
        mScreenId = screenId;

    }

    public void createActionBar() {
        mUpButtonLayout.setOnClickListener(mOnClickListener);

        mActionBarButtonContainer.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(false);
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowCustomEnabled(true);
            if (HostManagerUtils.isVersionLowerThan_KK_OS()) {
                mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
            } else {
                mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            }
        }
        // Attaching the custom view here is what gives mActionBarLayout a parent, so the Toolbar
        // lookup below has to come after it.
        restoreDefaultCustomView();

        // API 19 and lower set the icon; API 21 and higher clear the toolbar's content insets and
        // the elevation; API 20 takes neither branch.
        if (Build.VERSION.SDK_INT <= 19) {
            if(null != mActionBar) mActionBar.setIcon(mContext.getResources().getDrawable(R.drawable.root_activity_icon));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewParent parent = mActionBarLayout.getParent();
            if (parent != null && parent instanceof Toolbar) {
                ((Toolbar)parent).setContentInsetsAbsolute(0, 0);
            }

            if(null != mActionBar ) mActionBar.setElevation(0);
        }

        mButtonLayout.setBackgroundResource(mActionBarButtonSelectorId);
    }

    /**
     * Inserts at position 0, so the most recently added switch appears first in the holder.
     */
    public void addSwitchView (View v){
        mActionBarSwitchContainer.addView(v, 0);
    }

    /**
     * Re-attaches the helper's own layout at full width, e.g. after setActionCustomView has
     * installed a different view.
     */
    public void restoreDefaultCustomView() {
        ActionBar.LayoutParams actionLayout = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        setActionCustomView(mActionBarLayout, actionLayout);
    }

    public void setActionCustomView(View v, ActionBar.LayoutParams param) {
        if (mActionBar != null) {
            mActionBar.setCustomView(v, param);
        }
    }

    /**
     * A thin view sized by the divider dimensions, with the button margin above and below,
     * appended to the same container as the buttons.
     */
    private void addDivider() {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                ACTIONBAR_DIVIDER_WIDTH, ACTIONBAR_DIVIDER_HEIGHT);
        param.topMargin = ACTIONBAR_BUTTON_MARGIN;
        param.bottomMargin = ACTIONBAR_BUTTON_MARGIN;
        View dividerView = new View(mContext);
        dividerView.setLayoutParams(param);
        dividerView.setBackgroundResource(R.drawable.manager_divider_ab);
        mActionBarButtonContainer.addView(dividerView);
    }

    /**
     * Inflates each button and appends it in order. The background comes from the button when
     * mBtnBackground is positive, else from the shared selector. An icon gives the button a fixed
     * ACTIONBAR_BUTTON_WIDTH. Text replaces those params with wrap-content width, so a button with
     * both is sized by its text. The text colour is set after setTextAppearance, so it wins over
     * any colour in that style.
     */
    public void addActionButton(ActionBarButton... actionButton) {
        for (int index = 0; index < actionButton.length; index++) {
            ActionBarButtonView actionButtonView = (ActionBarButtonView) LayoutInflater.from(mContext)
                    .inflate(R.layout.action_bar_button, null);

            actionButtonView.setGravity(Gravity.CENTER);
            actionButtonView.setFocusable(true);

            if (actionButton[index].mBtnBackground > 0) {
                actionButtonView.setBackgroundResource(actionButton[index].mBtnBackground);
            } else {
                actionButtonView.setBackgroundResource(mActionBarButtonSelectorId);
            }

            mActionBarButtonContainer.addView(actionButtonView);

            if (actionButton[index].iconResId > 0) {
                LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(ACTIONBAR_BUTTON_WIDTH,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                actionButtonView.setLayoutParams(params);
                actionButtonView.setActionIcon(actionButton[index].iconResId);
            }

            if (actionButton[index].listener != null) {
                actionButtonView.setOnClickListener(actionButton[index].listener);
            }
            if (actionButton[index].textResId > 0) {
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                actionButtonView.setLayoutParams(param);

                actionButtonView.setTextSize(mActionButtonTextSize);
                actionButtonView.setText(actionButton[index].textResId);
                actionButtonView.setTextAppearance(mContext,
                        R.style.TextViewActionBarMoreButtonText);
                actionButtonView.setTextColor(mContext.getResources().
                        getColor(R.color.actionbar_save_cancel_btn_color));
                actionButtonView.setPadding(ACTIONBAR_BUTTON_MARGIN, 0,
                        ACTIONBAR_BUTTON_MARGIN, 0);
                actionButtonView.setAllCaps(actionButton[index].capital);
            }

            // A divider follows every button except the last: three buttons give button, divider,
            // button, divider, button.
            if (mDividerSet && (index != actionButton.length - 1)) {
                addDivider();
            }
        }
    }

    public void setActionBarUpButton(int resId) {
        if (mUpButton != null) {
            mUpButton.setVisibility(View.VISIBLE);
            mUpButton.setBackground(null);
            mUpButton.setImageResource(resId);
            mUpButton.setContentDescription(mContext.getResources().getString(com.samsung.accessory.saweather.R.string.navigate_up));

            // Compared with 1, the value of View.LAYOUT_DIRECTION_RTL; scaling X by -1 mirrors the
            // up icon for right-to-left layouts.
            float layoutDirection = mContext.getResources().getConfiguration().getLayoutDirection();
            //1 means rtl
            if (layoutDirection == 1) {
                mUpButton.setScaleX(-1 * layoutDirection);
            }
            setActionBarTitleStartMargin(0);
        }
    }

    public void hideActionBarUpButton() {
        if (mUpButtonLayout != null) {
            mUpButtonLayout.setVisibility(View.GONE);
        }
        if (mUpButton != null) {
            mUpButton.setVisibility(View.GONE);
        }
        // The start margin is 0 on pre-KitKat builds and 24 otherwise, converted through
        // HostManagerUtils.convertDpToPx.
        if(HostManagerUtils.isVersionLowerThan_KK_OS())
            setActionBarTitleStartMargin(0);
        else
            setActionBarTitleStartMargin(24);
    }

    public void removeAllActionBarButtons() {
        mActionBarButtonContainer.removeAllViews();
        mActionBarSwitchContainer.removeAllViews();
    }

    /**
     * Unlike removeAllActionBarButtons, this keeps the last child of the button container. With
     * five children, indices 3 down to 0 are removed; walking downward keeps the remaining indices
     * valid during removal.
     */
    public void removeActionBarButtons() {
        mActionBarSwitchContainer.removeAllViews();
        int count = mActionBarButtonContainer.getChildCount();
        for (int i = count - 2; i >= 0; i--) {
            mActionBarButtonContainer.removeViewAt(i);
        }
    }

    /**
     * Dims the button to 40% alpha and disables it; enableActionBarButton restores full alpha. An
     * out-of-range index does nothing.
     */
    public void disableActionBarButton(int index) {
        Button button = getButtonByIndex(index);
        if (button != null) {
            button.setAlpha(0.4f);
            button.setEnabled(false);
        }
    }

    public void disableActionBarButtonNoAlpha(int index) {
        Button button = getButtonByIndex(index);
        if(button != null) {
            button.setEnabled(false);
        }
    }
    public void enableActionBarButton(int index) {
        Button button = getButtonByIndex(index);
        if(button != null) {
            button.setAlpha(1f);
            button.setEnabled(true);
        }
    }

    /**
     * The index counts only children that are Button instances, so divider views are skipped: with
     * children button, divider, button, index 1 returns the third child. Returns null when there
     * are fewer buttons.
     */
    private Button getButtonByIndex(int button_index) {

        Button result = null;

        int buttonIndex = -1;

        int actionBarButtonContainerChildCount = mActionBarButtonContainer.getChildCount();

        for (int i = 0; i < actionBarButtonContainerChildCount; i++) {
            View view = mActionBarButtonContainer.getChildAt(i);

            if (view instanceof Button) {

                buttonIndex++;

                if (buttonIndex == button_index) {
                    result = (Button) view;
                    break;
                }
            }
        }

        return result;
    }

    public void setActionBarTitleGravity(int value){
        mButtonLayout = (RelativeLayout) mActionBarLayout.findViewById(R.id.ly_action_bar_button);
        mButtonLayout.setGravity(value);
    }

    /**
     * Width is value plus 16 pixels with MATCH_PARENT height, e.g. 200 gives 216; -1 gives
     * WRAP_CONTENT width instead. The new params replace the layout's existing params entirely.
     */
    public void setActionBarTitleWidth(int value) {
        Log.i(TAG, "setActionBarTitleWidth()");
        mButtonLayout = (RelativeLayout) mActionBarLayout.findViewById(R.id.ly_action_bar_button);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(value+16, -1);
        if(value == -1){
            params = new RelativeLayout.LayoutParams(-2, -1);
        }
        mButtonLayout.setLayoutParams(params);
    }

    /**
     * The measured width is 0 until a measure pass has run.
     */
    public int getActionBarWidth(){
        int actionBarWidth = mButtonLayout.getMeasuredWidth();
        Log.i(TAG, "getActionBarWidth() : " + actionBarWidth);
        return actionBarWidth;
    }

    public void setActionBarTitleVisibility(int value) {
        Log.i(TAG, "setActionBarTitleVisibility()::value = "+value);
        if(mTitleText != null){
            mTitleText.setVisibility(value);
        }
    }

    public void setActionBarTitleFont(boolean isCaps) {
        Log.i(TAG, "setActionBarTitleFont()::value = "+isCaps);
        if(mTitleText != null){
            mTitleText.setAllCaps(isCaps);
        }
    }

    /**
     * Unlike the String overload, this leaves the text colour unchanged; both copy the text into
     * the content description for TalkBack.
     */
    public void setActionBarTitle(int textId) {
        Log.i(TAG, "setActionBarTitle()");
        mTitleText.setText(textId);
        setActionBarTitleTalkBack(mContext.getResources().getString(textId));
    }

    public void setActionBarTitle(String text) {
        Log.i(TAG, "setActionBarTitle()");
        mTitleText.setText(text);
        mTitleText.setTextColor(mContext.getResources().getColor(R.color.daynight_dark_theme_text_color));
        setActionBarTitleTalkBack(text);
    }

    private void setActionBarTitleTalkBack(String text) {
        mTitleText.setContentDescription(text);
    }

    /**
     * Max width is the bar width minus the title's x offset, both containers' widths and 16
     * pixels, e.g. 1080 - 100 - 300 - 0 - 16 = 664. Before layout these widths are 0, so the
     * result is not positive and nothing changes.
     */
    public void setActionBarTitleRightPadding(){
        Log.i(TAG, "setActionBarTitleRightPadding()");
        int value = mActionBarLayout.getWidth() - (int)mTitleText.getX() - mActionBarButtonContainer.getWidth() - mActionBarSwitchContainer.getWidth() - 16;
        if(value>0) mTitleText.setMaxWidth(value);
    }

    public void hideActionBar(){
        if(mActionBar != null) mActionBar.hide();
    }

    public void setActionBarListener(ActionBarListener listener) {
        mActionBarListener = listener;
    }

    /**
     * The title's params must be RelativeLayout.LayoutParams, as the cast requires; the margin is
     * passed through HostManagerUtils.convertDpToPx before use.
     */
    public void setActionBarTitleStartMargin(int margin){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleText.getLayoutParams();
        params.setMarginStart(HostManagerUtils.convertDpToPx(mContext, margin));
        mTitleText.setLayoutParams(params);
    }

    public void setDisabelDefaultButton(boolean bDisable){
        mDisableDefaultButton = bDisable;
    }

    public boolean getDisableDefaultButton(){
        return mDisableDefaultButton;
    }

    public void setActionBarButtonSelectorId(int id) {
        mActionBarButtonSelectorId = id;
    }

    public LinearLayout getActionBarButtonContainer(){
        return mActionBarButtonContainer;
    }

}
