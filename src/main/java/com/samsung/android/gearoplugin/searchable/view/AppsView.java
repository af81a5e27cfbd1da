/*
 * Builds the apps section of the search results. setData stores the raw MyAppsSetup list.
 * createData turns it into AppsItemData rows with decoded icons, appends a trailing footer item
 * and sends message 2 to the handler. createView then binds those rows to the RecyclerView through
 * AppsRecyclerAdapter and shows the app count. createView uses appsViewData and query as left by
 * the latest createData, so createData must run first.
 */
package com.samsung.android.gearoplugin.searchable.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.searchable.util.SearchLog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;

import java.util.ArrayList;
import java.util.List;

public class AppsView implements SearchView {
    private static final String TAG = "AppsView";

    private final Handler mHandler;
    private final Context mContext;
    private final String mDeviceId;
    private final SearchViewsHelperInterface saveSearchListener;
    /**
     * Set by setData; when null, createData leaves an empty row list with no footer.
     */
    private List<MyAppsSetup> appsSetupList;
    private View mAppsView;
    private RecyclerView mAppsRecyclerView;
    private AppsRecyclerAdapter mAppsRecyclerAdapter;
    private ArrayList<AppsItemData> appsViewData;
    private TextView mTitleNumber;
    private String query;

    public AppsView(Context context, SearchViewsHelperInterface saveQueryListner, Handler handler, String deviceId) {
        mContext = context;
        mHandler = handler;
        mDeviceId = deviceId;
        saveSearchListener = saveQueryListner;
        init();
    }

    private void init() {
        SearchLog.d(TAG, "init");
        // Inflated once without a parent; createView returns this same view each time.
        mAppsView = LayoutInflater.from(mContext).inflate(R.layout.searchable_apps, null);
        mTitleNumber = mAppsView.findViewById(R.id.title_apps_number);
        mAppsRecyclerView = mAppsView.findViewById(R.id.recycler_view);
    }

    @Override
    public void setData(List setupList) {
        appsSetupList = setupList;
    }

    @Override
    public void createData(String query) {
        SearchLog.d(TAG, "createData: inside query: " + query);
        this.query = query;
        appsViewData = new ArrayList<>();
        if (appsSetupList != null) {
            for (MyAppsSetup myAppsSetup : appsSetupList) {
                SearchLog.d(TAG, "createData: found the app");
                // The image is requested for the current device ID from HostManagerUtils, not
                // mDeviceId. Apps whose image bytes are null are skipped entirely, so the row
                // count can be lower than the setup list's size.
                byte[] imageInfoData = HostManagerInterface.getInstance().getImageByteArray(
                        HostManagerUtils.getCurrentDeviceID(mContext), myAppsSetup.getImageName());
                if (imageInfoData != null) {
                    // The image bytes are saved under the app's image name before being decoded
                    // into the row's bitmap.
                    HostManagerUtils.copyAppImageFile(mContext, myAppsSetup.getImageName(), imageInfoData);
                    Bitmap appsImageBitmap = BitmapFactory.decodeByteArray(imageInfoData, 0, imageInfoData.length);
                    appsViewData.add(new AppsItemData(myAppsSetup.getName(), myAppsSetup.getPackageName(),
                            appsImageBitmap, 1001));
                } else {
                    SearchLog.d(TAG, "createData: image data is null so cannot add the data");
                }
            }
            // for last footer item
            appsViewData.add(new AppsItemData("hello9", "hello", null, 1002));
        } else {
            SearchLog.d(TAG, "createData: appsSetupList is NULL");
        }
        if (mHandler != null) {
            // Sent after every createData call, whether or not any rows were built.
            mHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public View createView() {
        SearchLog.d(TAG, "createView: inside");
        mAppsRecyclerAdapter = new AppsRecyclerAdapter(mContext, mDeviceId,
                saveSearchListener, appsViewData, query);
        mAppsRecyclerView.setAdapter(mAppsRecyclerAdapter);
        mAppsRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        try {
            // Subtracts the footer item, e.g. three apps with images plus the footer give 4 rows
            // and the title shows 3; any exception while formatting or setting the text is only
            // logged.
            String text =  String.format("%d", appsViewData.size()-1);
            mTitleNumber.setText(text);
        } catch (Exception e) {
            SearchLog.d(TAG, "AppsView Exception in setting text " + e.getMessage());
        }
        return mAppsView;
    }
}
