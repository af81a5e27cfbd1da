/*
 * Shows the user's own watch faces as a grid on a phone screen, with a loading state while
 * resources are still syncing. A fixed number of tiles per row is picked from the screen's width
 * in dp, and the tile size in pixels is derived from it and given to both the fragment and the
 * list adapter. A resource-transfer listener is registered with the shared model manager at most
 * once and removed on unregister. When the transfer completes, the fragment's loading state is
 * refreshed. Reordering done in the adapter is passed back through a listener that sends the new
 * order to the watch.
 */
package com.samsung.android.gearoplugin.watchface.control.ui;

import android.content.Context;
import android.util.DisplayMetrics;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.eventhandler.WatchFaceResourceTransferEventHandler;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.gearoplugin.watchface.view.mywflist.MyWfListAdapter;
import com.samsung.android.gearoplugin.watchface.view.mywflist.N_MyWfListAdapter;
import com.samsung.android.gearoplugin.watchface.view.mywflist.N_MyWfListFragment;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;

public class N_UiControlSimpleMyWf extends UiControlSimpleMyWf {

    private static final String TAG = N_UiControlSimpleMyWf.class.getSimpleName();
    /**
     * Holds the adapter most recently built by createListAdapter, so each rebuild replaces it.
     */
    private N_MyWfListAdapter mWFMyWatchFaceListAdapter = null;
    /**
     * Also acts as the "already registered" flag: it is non-null only between registration and
     * unregistration.
     */
    private WatchFaceResourceTransferEventHandler mWatchFaceResourceTransferEventHandler;

    private final int MAX_WIDTH_ITEM_MIN = 4;
    private final int MAX_WIDTH_ITEM_NORMAL = 4;
    private final int MAX_WIDTH_ITEM_SW585 = 6;

    public N_UiControlSimpleMyWf(Context context, OnRequestToMainControlListener listener) {
        super(context, listener);
        WFLog.i(TAG, "N_UiControlSimpleMyWf");
    }

    @Override
    public void setUI(BaseFragment baseFragment) {
        ((N_MyWfListFragment) baseFragment).setLoadingUI(WFModelManager.getInstance().isLoadingUiForResourceSync());
        super.setUI(baseFragment);
    }

    @Override
    protected void registerEventListeners() {
        super.registerEventListeners();
        // Guards against registering a second handler when registerEventListeners runs again
        // without an unregister in between.
        if (mWatchFaceResourceTransferEventHandler == null) {
            mWatchFaceResourceTransferEventHandler = new WatchFaceResourceTransferEventHandler();

            WFModelManager.getInstance().registListener(mWatchFaceResourceTransferEventHandler, new WatchFaceResourceTransferEventHandler.WatchFaceResourceTransferEventListener() {
                @Override
                public void onResourceTransferCompleted() {
                    WFLog.i(TAG, "onResourceTransferCompleted");
                    ((N_MyWfListFragment) getFragment()).setLoadingUI(WFModelManager.getInstance().isLoadingUiForResourceSync());
                }
            });
        }
    }

    @Override
    protected void unRegisterListener() {
        super.unRegisterListener();
        if (mWatchFaceResourceTransferEventHandler != null) {
            WFModelManager.getInstance().unregistListener(mWatchFaceResourceTransferEventHandler);
            // Clearing the field lets a later registerEventListeners register a new handler.
            mWatchFaceResourceTransferEventHandler = null;
        }
    }

    @Override
    protected MyWfListAdapter createListAdapter(Context context, String title, ArrayList<ClocksOrderSetup> items) {
        int marginStart = (int) getContext().getResources().getDimensionPixelSize(R.dimen.category_watch_face_list_title_margin_start);
        DisplayMetrics outMetrics = WatchfaceUtils.getDisplayMetrics(getContext());
        // Converts the pixel width to dp, so the threshold below depends on the screen's physical
        // size rather than its pixel density.
        int mWidth = (int) (outMetrics.widthPixels / outMetrics.density);
        int itemCount = 0;

        // Screens of 530 dp or wider get 6 tiles per row. Narrower screens get 4.
        if (mWidth >= 530) {
            itemCount = MAX_WIDTH_ITEM_SW585;
        } else {
            itemCount = MAX_WIDTH_ITEM_NORMAL;
        }

        int decoSize = 0;
        int WFMyWatchFaceCount = 6;
        int notUsableWidth = HostManagerUtils.measureWidthMargin(getContext());
        // usable width split into units: each item takes 5, each gap between items 1
        decoSize = ((outMetrics.widthPixels - (marginStart + marginStart) - (notUsableWidth * 2))) / (itemCount * WFMyWatchFaceCount - 1);
        int gap = (int) getContext().getResources().getDimension(R.dimen.watch_face_category_item_out_gap);
        // Each tile spans five units. With decoSize 42 that is 210 px, and the four 42 px gaps
        // fill the rest: 4 × 210 + 3 × 42 = 966 of the 984 px.
        int WFMyWatchFaceItemSize = decoSize * 5;
        // The fragment receives the row count and unit size only if it is already attached. The
        // adapter is built either way.
        if (getFragment() != null){
            ((N_MyWfListFragment) getFragment()).setItemCountNSize(itemCount,decoSize);
        }

        mWFMyWatchFaceListAdapter = new N_MyWfListAdapter(context, title, items, WFMyWatchFaceItemSize, gap, itemCount);
        WFLog.d(TAG, "tttt parameters : \nmWidth: " + mWidth + "\nitemCount: " + itemCount + " " + WFMyWatchFaceCount + "\ndecoSize: " + decoSize + " " + WFMyWatchFaceItemSize);
        mWFMyWatchFaceListAdapter.setMyWFListAdapterListener(mMyWFListAdapterListener);
        WFLog.d(TAG, "createListAdapter itemSize: " + WFMyWatchFaceItemSize + ", Gap: " + gap + ", itemCount: " + itemCount);
        return mWFMyWatchFaceListAdapter;
    }

    /**
     * Bridges the adapter's reorder request to the inherited sendWatchFaceOrderListToGear.
     */
    public N_MyWfListAdapter.MyWFListAdapterListener mMyWFListAdapterListener = new N_MyWfListAdapter.MyWFListAdapterListener() {
        @Override
        public void onRequestToSendClockOrderListToGear(ArrayList<ClocksOrderSetup> orderList) {
            WFLog.i(TAG, "onRequestToSendClockOrderListToGear() : ClocksOrderList Size : " + orderList.size());
            sendWatchFaceOrderListToGear(orderList);
        }
    };
}
