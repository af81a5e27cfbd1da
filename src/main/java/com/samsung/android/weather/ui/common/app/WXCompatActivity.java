package com.samsung.android.weather.ui.common.app;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.ui.common.content.precondition.WXPreconditionManager;

/**
 * Base of the weather screens: it keeps the screen's precondition managers and hands them the
 * activity's results and resumes, watches the data the screen shows, and keeps side spacing on
 * wide windows.
 */
public class WXCompatActivity extends AppCompatActivity implements WXActivityDelegation {
    /** Extra naming the caller outside the weather screens. */
    public static final String EXTERNAL_FROM = "externalFrom";
    /** Extra naming the weather screen that opened this one. */
    public static final String INTERNAL_FROM = "internalFrom";
    /** externalFrom of the screens the watch's companion opens. */
    private static final int FROM_GEAR_PLUGIN = 264;

    private final SparseArray<WXPreconditionManager> mPreconditionManagers = new SparseArray<>();
    private ContentObserver mDataObserver;
    private int mLastLeft = -1;
    private int mLastRight = -1;

    /** Runs first, before the activity is created. */
    protected void onBegin() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onBegin();
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            View content = findViewById(android.R.id.content);
            if (content != null && (content.getLeft() != mLastLeft || content.getRight() != mLastRight)) {
                mLastLeft = content.getLeft();
                mLastRight = content.getRight();
                onGlobalLayoutChanged(mLastLeft, mLastRight);
            }
        });
    }

    @Override
    public int getExternalFrom() {
        return getIntent() == null ? -1 : getIntent().getIntExtra(EXTERNAL_FROM, -1);
    }

    @Override
    public int getInternalFrom() {
        return getIntent() == null ? -1 : getIntent().getIntExtra(INTERNAL_FROM, -1);
    }

    public boolean launchFromGearPlugIn() {
        return getExternalFrom() == FROM_GEAR_PLUGIN;
    }

    /**
     * The manager works for this screen from now on; one of the same type is replaced.
     */
    public void addPreconditionManager(int type, WXPreconditionManager manager) {
        WXPreconditionManager old = mPreconditionManagers.get(type);
        if (old != null) {
            old.destroy();
        }
        manager.setOwner(this);
        mPreconditionManagers.put(type, manager);
    }

    public WXPreconditionManager getPreconditionManager(int type) {
        return mPreconditionManagers.get(type);
    }

    /**
     * A change of the data at the URI (or below it) calls onDataChanged on the main thread.
     */
    protected void registerDataObserver(Uri uri) {
        if (mDataObserver == null) {
            mDataObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    SLog.d("", "onDataChanged");
                    onDataChanged();
                }
            };
        }
        getContentResolver().registerContentObserver(uri, true, mDataObserver);
    }

    protected void onDataChanged() {
    }

    protected void onGlobalLayoutChanged(int left, int right) {
    }

    /**
     * The side spacing of the content on a window wider than 600dp: a tenth of the width.
     */
    protected int getFlexibleSpacing() {
        float density = getResources().getDisplayMetrics().density;
        int width = getResources().getDisplayMetrics().widthPixels;
        return width / density > 600 ? width / 10 : 0;
    }

    protected void setFlexiblePadding(View view, int spacing) {
        view.setPadding(spacing, view.getPaddingTop(), spacing, view.getPaddingBottom());
    }

    protected void setFlexibleWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }

    /**
     * The weather screens keep the status bar shown.
     */
    protected void setStatusBarState() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (int i = 0; i < mPreconditionManagers.size(); i++) {
            mPreconditionManagers.valueAt(i).onResume();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (int i = 0; i < mPreconditionManagers.size(); i++) {
            mPreconditionManagers.valueAt(i).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < mPreconditionManagers.size(); i++) {
            mPreconditionManagers.valueAt(i).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (int i = 0; i < mPreconditionManagers.size(); i++) {
            mPreconditionManagers.valueAt(i).destroy();
        }
        mPreconditionManagers.clear();
        if (mDataObserver != null) {
            getContentResolver().unregisterContentObserver(mDataObserver);
            mDataObserver = null;
        }
    }
}
