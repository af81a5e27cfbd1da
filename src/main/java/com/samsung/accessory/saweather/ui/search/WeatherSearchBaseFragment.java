/*
 * Base list screen for city search: the host activity must implement ListenerToActivity, because
 * onAttach casts the context to it. Callers set the controller, provider type and device flag
 * before the view is built, since initView reads mCpType and mSearchController. onActivityCreated
 * runs initView, which finds the header, notice, progress and list views. showLoadingProgress and
 * hideLoadingProgress then switch between the progress area and the list, and onDestroy drops
 * every view and callback reference.
 */
package com.samsung.accessory.saweather.ui.search;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.samsung.accessory.saweather.R;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.SLog;

public class WeatherSearchBaseFragment extends ListFragment {
    protected static final String LOG_TAG = "SEARCH";

    protected ListView mListView;
    protected WeatherSearchDataController mSearchController;
    /**
     * Host activity as cast in onAttach; set to null in onDestroy, so calls made after destruction
     * would find it null.
     */
    protected ListenerToActivity mCallback;

    protected String mCpType;
    protected int mFlags;
    protected boolean isSamsungDevice = true;

    protected ViewGroup mSearchListHeaderLayout;
    protected ViewGroup mNoticeLayout;
    protected TextView mNoticeMsg;
    protected ViewGroup mProgressLayout;
    protected ProgressBar mProgressBar;


    public interface ListenerToActivity {
        void saveSearchInfo(WeatherInfo info);
        void setOptions();
        void onActionBarUpdate(int from);
        boolean getActivityVisibleStatus();
    }

    public void setSearchController(WeatherSearchDataController dataScanController) {
        mSearchController = dataScanController;
    }

    public void setFlags(int flags) {
        mFlags = flags;
    }

    public void setCpType(String cpType) {
        mCpType = cpType;
    }

    /**
     * Stored only; nothing in this class reads it.
     */
    public void setIsSamsungDevice(boolean isSamsungDevice){this.isSamsungDevice = isSamsungDevice;}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement ListenerToActivity.
        mCallback = (ListenerToActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        initView(view);
    }

    protected void initView(View view) {
        // With no controller injected yet, the activity is asked to re-apply its options, which
        // may set one through setSearchController.
        if (mSearchController == null) {
            SLog.d(LOG_TAG, "initView] reSet Options");
            mCallback.setOptions();
        }

        mListView = getListView();

        // Adds an empty footer row that cannot be selected (the isSelectable argument is false).
        mListView.addFooterView(new View(getContext()), null, false);

        mSearchListHeaderLayout = view.findViewById(R.id.search_list_header_search_layout);
        mNoticeMsg = view.findViewById(R.id.search_notice_msg);
        mNoticeMsg.setVisibility(View.VISIBLE);

        String text = "";

        // The notice text is filled only for the "ACC" provider on devices that are not Gear Fit;
        // in every other case it is set to the empty string, not left at the layout default.
        if ("ACC".equals(mCpType) && !DeviceUtil.isGearFit(getContext())) {
            text = getString(R.string.alter_popup_search_menu);
        }

        mNoticeMsg.setText(text);

        mProgressLayout = view.findViewById(R.id.search_notice_progress_layout);
        mProgressBar = view.findViewById(R.id.search_notice_progress);
        // Tinting is skipped when the progress bar has no indeterminate drawable.
        if (mProgressBar.getIndeterminateDrawable() != null) {
            mProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.col_F2951D), PorterDuff.Mode.SRC_IN);
        }

        mNoticeLayout = view.findViewById(R.id.search_notice_layout);
    }

    /**
     * No null checks here, so this must run after initView and before onDestroy.
     */
    protected void showLoadingProgress(){
        mNoticeMsg.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        mProgressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Null checks allow this to run after onDestroy has cleared the views. On failure the list
     * stays hidden and only the notice message comes back.
     */
    protected void hideLoadingProgress(boolean isSuccess){
        if (mNoticeMsg != null) {
            mNoticeMsg.setVisibility(View.VISIBLE);
        }

        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.GONE);
        }

        SLog.d(LOG_TAG, "hideLoadingProgress] finish=" + isSuccess);
        if (isSuccess && mListView != null) {
            mListView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mCallback = null;

        if (mListView != null) {
            // Detaches the adapter so the list no longer references it after destruction.
            mListView.setAdapter(null);
            mListView = null;
        }

        mSearchController = null;
        mSearchListHeaderLayout = null;
        mNoticeLayout = null;
        mNoticeMsg = null;
        mProgressLayout = null;
    }
}
