/*
 * Hosts fragments in a shared screen built from general_layout, with a collapsing app bar,
 * toolbar, floating add button and bottom button container that onCreate looks up once and the
 * getters hand out, so they are null before onCreate runs. Callers swap content through
 * showFragment and control app bar dragging and scrolling through setExtendedAppBarEnabled,
 * enableScroll and disableScroll, each of which installs a new behavior on the app bar's
 * coordinator layout params. Side margins of the content are recomputed on create and on each
 * configuration change, and a positive margin also hides the corner images. Permissions are
 * checked on create and on each resume.
 */
package com.samsung.android.uhm.framework.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.samsung.android.geargplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.FixAppBarLayoutBehavior;
import com.samsung.android.gearoplugin.commonui.UIUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.PermissionHelper;
import com.samsung.android.gearoplugin.util.PermissionInterface;

public class GeneralActivity extends AppCompatActivity implements PermissionInterface {

    private static String TAG = "GeneralActivity";
    private Toolbar mToolbar;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private AppBarLayout mAppBarLayout;
    private ImageButton FAB;
    protected int mActionBarButtonSelectorId = 0;
    private PermissionHelper permissionHelper;
    private LinearLayout mBottomButtonLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is added, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        Log.i(TAG, "onCreate");

        // checkForPermission creates a helper when none exists, so the next line replaces that
        // helper with a new one.
        checkForPermission();
        permissionHelper = new PermissionHelper(this, this);
        brandGlowEffect();
        setFullScreenActivity();
        setContentView(R.layout.general_layout);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // Installing mToolbar first makes the action bar set up below the one backed by this
        // toolbar.
        setSupportActionBar(mToolbar);


        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(
                getResources().getColor(R.color.daynight_dark_theme_background)));


        mCollapsingToolbarLayout = (CollapsingToolbarLayout)findViewById(R.id.collapsing_app_bar);
        FAB = (ImageButton)findViewById(R.id.FAB_add_button);
        mAppBarLayout = (AppBarLayout)findViewById(R.id.app_bar);
        mBottomButtonLayout = (LinearLayout)findViewById(R.id.bottom_button_container);
        // Tints the back arrow drawable with the theme text colour.
        UIUtils.setColorFilter(getResources().getColor(R.color.daynight_dark_theme_text_color),getResources().getDrawable(R.drawable.plugin_winset_ic_ab_back));

        // The app bar starts out draggable; callers can later switch this with the scroll methods.
        this.setExtendedAppBarEnabled(true);

        setFlexibleWidthMargin();
    }

    @SuppressLint("NewApi")
    private void setFullScreenActivity() {
        // LAYOUT_FULLSCREEN lets the content draw behind the status bar, and LAYOUT_STABLE keeps
        // the insets the same when system bar visibility changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        }
    }

    /**
     * Replaces whatever is in general_layout with the given fragment. commit throws
     * IllegalStateException once state has been saved, so it falls back to
     * commitAllowingStateLoss, whose change can be lost if the activity is later restored. The
     * outer catch only logs failures from the transaction calls, so the caller gets no signal that
     * the fragment was not shown.
     */
    public void showFragment(BaseFragment fragment){
        try{
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.general_layout, fragment);
            try{
                fragmentTransaction.commit();
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
                Log.d(TAG, "can not use commit, use commitAllowingStateLoss instead of");
                fragmentTransaction.commitAllowingStateLoss();
            }
            fragmentTransaction.show(fragment);
        }
        catch (IllegalStateException e)
        {
            Log.d(TAG, "IllegalStateException " + e.getMessage());
            e.printStackTrace();
        }

    }

    public CollapsingToolbarLayout getExtendedActionBar(){
        return mCollapsingToolbarLayout;
    }

    public ImageButton getFABAddButton(){
        return FAB;
    }

    public AppBarLayout getAppBar(){
        return mAppBarLayout;
    }

    public LinearLayout getBottomBtnLayout(){
        return mBottomButtonLayout;
    }

    public Toolbar getToolbar()
    {
        return mToolbar;
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();
        checkForPermission();
    }

    /**
     * Returns early when general_layout or its layout params are absent. The cast expects
     * general_layout to sit inside a RelativeLayout. A negative margin leaves the existing margins
     * as they are; 0 sets both sides to 0 and keeps the images; 48 sets both sides to 48 and also
     * calls removeImageBackground.
     */
    protected void setFlexibleWidthMargin() {

        LinearLayout linearLayout = ((LinearLayout) findViewById(R.id.general_layout));

        if (linearLayout == null) return;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();

        if (layoutParams == null) return;

        int margin = HostManagerUtils.measureWidthMargin(this);
        Log.i(TAG, "setFlexibleWidthMargin(): " + margin);

        if (margin >= 0) {
                layoutParams.setMarginStart(margin);
                layoutParams.setMarginEnd(margin);
        }

        if (margin > 0) {
            removeImageBackground();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged()");
        setFlexibleWidthMargin();
    }

    @Override
    public void onBackPressed()
    {
        Log.i(TAG, "onBackPressed starts");
        // An IllegalStateException from the default back handling, such as popping fragments after
        // state is saved, is printed and swallowed so the press does not crash the activity.
        try{
            super.onBackPressed();
        }catch(IllegalStateException e) {
            e.printStackTrace();
        }

        Log.i(TAG, "onBackPressed ends");
    }

    void brandGlowEffect() {
        // Only on API 19 and below, the framework overscroll glow and edge drawables are looked up
        // by name and tinted with boundry_effect_color; later versions are untouched.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
            int glowDrawableId = getResources().getIdentifier("overscroll_glow", "drawable", "android");
            Drawable androidGlow = getResources().getDrawable(glowDrawableId);
            androidGlow.setColorFilter(getResources().getColor(R.color.boundry_effect_color), PorterDuff.Mode.SRC_IN);
            int edgeDrawableId = getResources().getIdentifier("overscroll_edge", "drawable", "android");
            Drawable androidEdge = getResources().getDrawable(edgeDrawableId);
            androidEdge.setColorFilter(getResources().getColor(R.color.boundry_effect_color), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * set background color for all image
     * @param color
     */
    public void setBackgroundColor(int color){
        View v = findViewById(R.id.col);
        v.setBackgroundColor(color);
        findViewById(R.id.toolbar).setBackgroundColor(color);
        findViewById(R.id.general_layout_main).setBackgroundColor(color);
        mToolbar.getNavigationIcon()
                .setColorFilter(getResources().getColor(R.color.get_more_info_title_text_color), PorterDuff.Mode.SRC_ATOP);

        mToolbar.setTitleTextColor(getResources().getColor(R.color.get_more_info_title_text_color));

        mAppBarLayout.setBackgroundColor(color);

        findViewById(R.id.image_left).setVisibility(View.GONE);
        findViewById(R.id.image_right).setVisibility(View.GONE);
        findViewById(R.id.bottom_left).setVisibility(View.GONE);
        findViewById(R.id.bottom_right).setVisibility(View.GONE);


    }

    /**
     * Set background for all image
     */
    public void removeImageBackground(){
        // Resets the main background to winset_app_background and hides the same four corner
        // images as setBackgroundColor; setFlexibleWidthMargin calls this whenever the margin is
        // positive.
        findViewById(R.id.general_layout_main).setBackgroundColor(getResources().getColor(R.color.winset_app_background));
        findViewById(R.id.image_left).setVisibility(View.GONE);
        findViewById(R.id.image_right).setVisibility(View.GONE);
        findViewById(R.id.bottom_left).setVisibility(View.GONE);
        findViewById(R.id.bottom_right).setVisibility(View.GONE);
    }


    private void checkForPermission()
    {
        Log.d(TAG, "checkForPermission()");
        // Lazily creates the helper so the call from onCreate, which runs before the field is
        // assigned, has one to use; the rest only reads the permission list and logs its size.
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this, this);
        }

        permissionHelper.getPermissionList();

        if (permissionHelper.getPermissionList() != null) {
            Log.d(TAG, "get permission list size: " + permissionHelper.getPermissionList().size());
            permissionHelper.getPermissionList().size();
        }
    }

    @Override
    public void permissionGranted() {
        Log.i(TAG, "permissionGranted()");
    }

    @Override
    public void permissionDenied()
    {
        Log.i(TAG, "permissionDenied()");
    }

    /**
     * Gates both nested scrolling and direct touch on one flag. The flag starts false, so an app
     * bar using this behavior ignores both until setScrollable(true) is called.
     */
    class BlockableAppBarLayoutBehavior extends AppBarLayout.Behavior {
        boolean isShouldScroll = false;

        public void setScrollable(boolean isShouldScroll) {
            this.isShouldScroll = isShouldScroll;
        }

        @Override
        public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
            return isShouldScroll;
        }

        @Override
        public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
            // The short circuit keeps touch events from reaching the default handling while
            // scrolling is blocked.
            return isShouldScroll && super.onTouchEvent(parent, child, ev);
        }

    }

    /**
     * This function is to init Custom ActionBar with layout
     * @param layoutResId Resource Id of layout for actionbar
     * @param viewToSet LayoutParams of actionbar view
     * @param displayCustomView  displayShowCustom,
     * @param displayShowTitleEnabled displayShowTitleEnabled
     * @param displayHomeAsUpEnabled displayHomeAsUpEnabled
     * @param homeButtonEnabled, homeButtonEnabled
     */
    public void setCustomActionBar(
            int layoutResId,
            ActionBar.LayoutParams viewToSet,
            boolean displayCustomView,
            boolean displayShowTitleEnabled,
            boolean displayHomeAsUpEnabled,
            boolean homeButtonEnabled) {
        LayoutInflater inflator = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root ignores the root's own layout params, so viewToSet decides
        // how the custom view is laid out.
        View v = inflator.inflate(layoutResId, null);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(v, viewToSet);
        actionBar.setDisplayShowCustomEnabled(displayCustomView);
        actionBar.setDisplayShowTitleEnabled(displayShowTitleEnabled);
        actionBar.setDisplayHomeAsUpEnabled(displayHomeAsUpEnabled);
        actionBar.setHomeButtonEnabled(homeButtonEnabled);
    }

    /**
     * Show or Hide History Back button
     * @param show True, show , False, hide
     */
    public void setNavigationButtonVisibility(boolean show) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(show);
    }

    /**
     * flag for scrolling collaping tooabr
     * @param flag
     */
    public void setExtendedAppBarEnabled(final boolean flag) {
        // The flag is captured by the drag callback, so canDrag keeps returning the value given
        // here until another call installs a new behavior. Each call replaces the whole behavior.
        // This needs mAppBarLayout to be set by onCreate and to sit inside a CoordinatorLayout.
        if (mAppBarLayout.getLayoutParams() != null) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();

            FixAppBarLayoutBehavior behavior = new FixAppBarLayoutBehavior();
            behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                    return flag;
                }
            });
            layoutParams.setBehavior(behavior);
        }
    }

    /**
     * flag for scrolling collaping tooabr
     */
    public void enableScroll() {
        // Same result as setExtendedAppBarEnabled(true): a new behavior whose drag callback always
        // allows dragging.
        if (mAppBarLayout.getLayoutParams() != null) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();

            FixAppBarLayoutBehavior behavior = new FixAppBarLayoutBehavior();
            behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                    return true;
                }
            });
            layoutParams.setBehavior(behavior);
        }
    }

    /**
     * flag for scrolling collaping tooabr
     */
    public void disableScroll() {
        // Unlike setExtendedAppBarEnabled(false), which only stops direct dragging, this blocks
        // nested scrolling and touch too. setScrollable(false) matches the default and states the
        // intent outright.
        if (mAppBarLayout != null && mAppBarLayout.getLayoutParams() != null) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();

            BlockableAppBarLayoutBehavior behavior = new BlockableAppBarLayoutBehavior();
            behavior.setScrollable(false);
            layoutParams.setBehavior(behavior);
        }
    }
}
