/*
 * Lets the user crop an image, extracts watch-face colors from the result, and shows a
 * three-column grid of pattern previews tinted with those colors. onCreate parses the setting from
 * the "selections" JSON extra, builds the grid and the bottom buttons, and then starts the base
 * handler. The base class later delivers a message whose Intent carries the image URI to
 * doHandlerSave, which calls showColor. showColor decodes and shrinks the bitmap, derives the
 * general, fluid and dot color sets, enables Done and refreshes the grid. Done returns those
 * colors, the adapter's chosen pattern indices and the selections with RESULT_OK.
 */
package com.samsung.android.gearoplugin.watchface.view.customize;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.Selections;
import com.samsung.android.hostmanager.aidl.SettingItems;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;
import com.samsung.android.hostmanager.watchface.common.WatchFaceUtil;
import com.sec.android.crop.util.ColorCentricItemDecoration;
import com.sec.iux.lib.color_system.color_extractor.ColorExtractor;
import com.sec.iux.lib.color_system.watchface_logic.WatchfaceColor;
import com.sec.iux.lib.common.utils.image.BitmapHelper;

import java.io.IOException;
import java.util.Arrays;

public class WfColorCentricCropImage extends WfCropBaseActivity {

    private static final String TAG = WfColorCentricCropImage.class.getSimpleName();

    public RecyclerView mRecyclerView = null;
    public WfColorCentricListAdapter mColorCentricListAdapter = null;
    private LargeSizeTextView mDoneButton = null;
    private LargeSizeTextView mCancelButton = null;
    private FrameLayout glRootViewLayout;
    private FrameLayout mRoundedCornerLayout;
    private View mProgressContainer;
    /**
     * Makes the grid container's popup-in animation play only on the first successful showColor
     * call.
     */
    private boolean mIsFirst = true;
    public FrameLayout VIView;
    public Animation anim;
    private View rootView;
    /**
     * These three arrays stay null until showColor succeeds, and Done is disabled until then.
     */
    private int[] selectColors;
    private int[] selectFluidColors;
    private int[] selectDotColors;
    SettingsItemInfo mSettingsItemInfo;
    String selectedString;
    Selections mSelections;

    private final View.OnClickListener mActionBarListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Done posts message 103 to the base menu handler. Any other view posts 104 and
            // finishes the activity.
            if (v.getId() == R.id.action_done) {
                mMenuHandler.sendEmptyMessage(103);
            } else {
                mMenuHandler.sendEmptyMessage(104);
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wf_colorcentriccropimage);

        // The crop view is created, wired to the menu handler and put in the GL root before the
        // handlers start below.
        mCropView = new WfCropView(this);
        mCropView.setHandler(mMenuHandler);
        getGLRoot().setContentPane(mCropView);

        //progress bar view container
        mProgressContainer = findViewById(R.id.progressContainer);
        glRootViewLayout = (FrameLayout) findViewById(R.id.gl_root_view_round);
        glRootViewLayout.setClipToOutline(true);
        mRoundedCornerLayout = (FrameLayout) findViewById(R.id.cv_color_centric);
        VIView = (FrameLayout) findViewById(R.id.vi_view);

        anim = AnimationUtils.loadAnimation(this, R.anim.color_centric_vi_anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                VIView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                VIView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        Intent intent = getIntent();
        // The extra is in effect only for the setActionBar call that follows, because it is forced
        // to false before the grid and handlers are set up.
        isFromShareVia = intent.getBooleanExtra("isFromShareVia", false);
        setActionBar(getMyStyleSetup());
        selectedString = intent.getStringExtra("selections");
        Gson gson = WatchFaceUtil.getInterfaceGson();
        new SettingItems();
        // The "selections" extra is a JSON SettingsItemInfo. Its Selections feeds the grid adapter
        // and is sent back unchanged on Done, so initRecyclerView must run after this line.
        mSettingsItemInfo = gson.fromJson(selectedString, SettingsItemInfo.class);
        mSelections = mSettingsItemInfo.getSelections();

        isFromShareVia = false;

        initRecyclerView();
        setupBottomButtons();

        initMainHandler();
        setCropParameters();
    }

    private void setupBottomButtons() {
        WFLog.i(TAG, "setupBottomButtons()");
        mDoneButton = (LargeSizeTextView) findViewById(R.id.done_btn);
        mCancelButton = (LargeSizeTextView) findViewById(R.id.cancel_btn);

        // Done stays dimmed and disabled until showColor enables it, so colors are never
        // returned before an image is processed.
        mDoneButton.setAlpha(0.5F);
        mDoneButton.setEnabled(false);

        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WFLog.i(TAG, "Done Button - onClick() ");

                Intent data = new Intent();
                data.putExtra("color", selectColors);
                data.putExtra("fluid_color", selectFluidColors);
                data.putExtra("dot_color", selectDotColors);
                // Pattern indices come from the adapter, since the user picks patterns in the
                // grid.
                data.putExtra("pattern", mColorCentricListAdapter.getmSelectedPatternIndices());
                data.putExtra("selections", mSelections);

                WFLog.w(TAG, "indexes selected - " + mColorCentricListAdapter.getmSelectedPatternIndices().toString());

                setResult(RESULT_OK, data);
                finish();
            }
        });

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WFLog.i(TAG, "CANCEL Button - onClick() ");
                finish();
            }
        });
    }

    /**
     * Does nothing when the URI can't be decoded: the IOException is printed, bitmap stays null,
     * and the method returns with Done still disabled.
     */
    public void showColor(Uri uri) {
        //process uri and call for patterns
        /* Extract colors from the selected image */
        Bitmap bitmap = null;
        int[] colors;

        try {
            bitmap = MediaStore.Images.Media.getBitmap(getAndroidContext().getContentResolver(), uri);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (null == bitmap)
        {
            WFLog.e(TAG, "bitmap is null!");
            return;
        }

        float scaleRatioVal = 1.0F;
        int maxSize = 100;
        float scaleOption = BitmapHelper.fineDescaleOptionValue(bitmap.getWidth(), bitmap.getHeight(), maxSize);

        // The descale option is inverted into a ratio and used only when it is at most 1, so the
        // bitmap is never upscaled. For example, if the helper returns 4, an 800x600 image becomes
        // 200x150. If it returns 0.5, the inverse 2 is rejected and the ratio stays 1.
        float calculatedScaleOption = 1.0F / scaleOption;

        // never upscale
        if (!(calculatedScaleOption > 1.0F)) {
            scaleRatioVal = calculatedScaleOption;
        }

        final float finalScaleOption = scaleRatioVal;
        // Sizes are truncated by the int casts, and the bitmap is scaled without filtering.
        bitmap = Bitmap.createScaledBitmap(bitmap,(int)(bitmap.getWidth() * finalScaleOption),(int)(bitmap.getHeight() * finalScaleOption),false);


        if (null == bitmap)
        {
            WFLog.e(TAG, "scaled bitmap is null!");
            return;
        }

        // Dominant colors are extracted once, and all three color sets are derived from that same
        // result.
        ColorExtractor.DominantColorResult[] result = WatchfaceColor.getWatchfaceDominantColors(bitmap);
        int[] fluidColors = WatchfaceColor.calculateFluidPatternColor(result);//Colors for Fluid pattern pages
        int[] dotColors = WatchfaceColor.calculateDotPatternColor(result); //Colors for Dot pattern pages
        colors = WatchfaceColor.calculateGeneralWatchfaceColor(result); //General colors for set of patterns

        WFLog.w(TAG, "general Colors - " + Arrays.toString(colors));
        WFLog.w(TAG, "fluid patterns Colors - " + Arrays.toString(fluidColors));
        WFLog.w(TAG, "dot pattern Colors - " + Arrays.toString(dotColors));

        if (mIsFirst){
            mIsFirst = false;
            mRoundedCornerLayout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.popup_in);
            mRoundedCornerLayout.startAnimation(animation);
        }
        // The arrays are stored before the adapter update so that Done returns exactly what the
        // grid shows.
        selectColors = colors;
        selectFluidColors = fluidColors;
        selectDotColors = dotColors;
        mDoneButton.setAlpha(1.0F);
        mDoneButton.setEnabled(true);
        mState = 0;
        mColorCentricListAdapter.updateColors(colors, fluidColors, dotColors);
        // The whole grid is redrawn because every pattern preview uses the new colors.
        mColorCentricListAdapter.notifyDataSetChanged();
    }

    private void initRecyclerView()
    {
        WFLog.i(TAG, "initClocksRecyclerView()");

        mRecyclerView = (RecyclerView) findViewById(R.id.color_centric_list_view);
        mRecyclerView.setNestedScrollingEnabled(false);

        // The span count 3 appears in both the layout manager and the item decoration, so a change
        // to the column count must update both.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new ColorCentricItemDecoration(this, 3, getResources().getDimensionPixelSize(R.dimen.clocks_setting_mystyle_element_size)));

        mColorCentricListAdapter = new WfColorCentricListAdapter(this, mSelections);
        mColorCentricListAdapter.setAnimationEnable(true);
        mRecyclerView.setAdapter(mColorCentricListAdapter);
        mRecyclerView.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mRecyclerView != null){
            // Detaching the adapter lets the grid release its item views when the activity is
            // destroyed.
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // The action bar is rebuilt only if its buttons already exist. A disabled Done action view
        // is then dimmed to 0.6 again.
        if (mActionBarButtons != null) {
            setActionBar(getMyStyleSetup());
        }

        if (!mIsDoneActionViewEnabled && mDoneActionView != null) {
            mDoneActionView.setAlpha(0.6F);
        }
    }

    private ClocksSetup getMyStyleSetup()
    {
        // Returns the first watch face whose package name ends with "t5", or null if none does;
        // setActionBar receives the result.
        for (ClocksSetup setup : WFModelManager.getInstance().getWatchFaceListWithUpdateInfo()) {
            if (setup.getPackageName().endsWith("t5")) {
                return setup;
            }
        }
        return null;
    }

    @Override
    protected void showAnimation(Message message, WfCropBaseActivity activity)
    {
        // message.obj must be a RectF. The overlay is sized to it and placed at its top-left
        // corner. Top and left are rounded by adding 0.5 before truncating, while width and height
        // are just truncated: a top of 10.6 gives 11, and a width of 99.9 gives 99.
        RectF rectf = (RectF) message.obj;

        FrameLayout.LayoutParams viParams = new FrameLayout.LayoutParams((int) (rectf.right - rectf.left), (int) (rectf.bottom - rectf.top));
        viParams.topMargin = (int) (rectf.top + 0.5f);
        viParams.setMarginStart((int) (rectf.left + 0.5f));
        ((WfColorCentricCropImage)activity).VIView.setLayoutParams(viParams);
        ((WfColorCentricCropImage)activity).VIView.bringToFront();
        ((WfColorCentricCropImage)activity).VIView.startAnimation(((WfColorCentricCropImage)activity).anim);
    }

    @Override
    protected void doHandlerSave(Message message) {
        // message.obj must be an Intent whose data is the image URI; showColor decodes that URI.
        Intent intent = (Intent) message.obj;
        Uri uri = intent.getData();
        showColor(uri);
    }



}
