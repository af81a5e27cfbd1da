package com.samsung.android.gearoplugin.activity.clocks.watchfacecategory;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.hostmanager.aidl.CategoryLists;

import java.util.ArrayList;

/**
 * The categories of watch faces in the watch-face tab, from the category list in the watch's data
 * folder: one title a category with its number of faces.
 */
public class WatchFaceCategoryScrollView extends NestedScrollView {
    private static final String TAG = WatchFaceCategoryScrollView.class.getSimpleName();
    private static final long BLOCK_CLICK_TIME = 1000;
    private final LinearLayout mCategories;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mBlockItemClick;

    public WatchFaceCategoryScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCategories = new LinearLayout(context);
        mCategories.setId(R.id.category_list);
        mCategories.setOrientation(LinearLayout.VERTICAL);
        addView(mCategories);
    }

    /** Reads the categories again (the list file was just written). */
    public void setFragmentManager(FragmentManager fragmentManager) {
        mCategories.removeAllViews();
        String folder = ClockUtils.getGMDeviceFolderFullPath(getContext());
        ArrayList<CategoryLists> categories = null;
        try {
            categories = folder == null ? null : com.samsung.android.hostmanager.utils.ClockUtils
                    .readCategoryListXML(folder + (ClockUtils.getOSVersion(getContext()) < 5.5f
                            ? "CategoryLists_BelowTizenOS55.xml" : "CategoryLists.xml"));
        } catch (Exception e) {
            WFLog.e(TAG, "category list unreadable " + e);
        }
        for (CategoryLists category : categories == null ? new ArrayList<CategoryLists>() : categories) {
            TextView title = new TextView(getContext());
            title.setText(category.getCategoryName() + " (" + category.getPackageNames().size() + ")");
            title.setPadding(32, 24, 32, 24);
            mCategories.addView(title);
        }
    }

    public void enableCategoryFragement(boolean enable) {
        for (int i = 0; i < mCategories.getChildCount(); i++) {
            mCategories.getChildAt(i).setEnabled(enable && !mBlockItemClick);
        }
    }

    /** Clicks on the categories wait a moment (the preview is opening). */
    public void setBlockItemClick(boolean block) {
        mBlockItemClick = block;
        enableCategoryFragement(true);
        if (block) {
            mHandler.postDelayed(() -> setBlockItemClick(false), BLOCK_CLICK_TIME);
        }
    }

    public void removeHandler() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public void updateBackground() {
        setBackgroundColor(getResources().getColor(R.color.watch_face_category_background));
    }

    public void setCategoryRecyclerBottomPadding(int bottom) {
        mCategories.setPadding(0, 0, 0, bottom);
    }

    public void goToTop() {
        scrollTo(0, 0);
    }

    public void insertSALog() {
        SALogUtil.insertSALog(GlobalConst.SA_WF_TAB_SCREEN_ID);
    }

    /** The categories take no store update checks, so there is no listener to remove. */
    public void unregisterUpdateCheckListner() {
    }
}
