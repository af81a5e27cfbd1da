/*
 * Keeps one shared reorder state for a paged grid of wearable apps. initAppListData fetches and
 * filters the device's app list, puts a "Recent app" entry first, then builds mDataItems: a flat,
 * page-major list of linked app items with move-button slots at page edges. Drags move items only
 * inside mDataItems, leaving mMyAppsSetups in fetch order, and getMyAppSetups maps the new order
 * back to setups. Page-to-index mapping needs getItemsPerPage to have run, since itemsPerPage
 * starts at -1.
 */
package com.samsung.android.gearoplugin.activity.reorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;

import java.util.ArrayList;
import java.util.List;

public class ReorderManager {
    /**
     * Set only on the first getItemsPerPage call: true when the stored per-page count is below 10,
     * which also reserves two slots per page for move buttons.
     */
    public boolean isAddMoreButtonMode = false;
    /**
     * Created by the first getInstance, which fixes its Context; later callers' contexts are
     * ignored until onDestroyActivity drops it.
     */
    private static ReorderManager mDraggableManager;
    /**
     * A linked item's linkId indexes this list, so its order must stay unchanged while items are
     * dragged.
     */
    private ArrayList<MyAppsSetup> mMyAppsSetups;
    private Context mContext;
    private boolean orderChanged = false;
    private int itemsPerPage = -1; // -1 means not initiated yet.
    private int numOfPages = 1;
    /**
     * Page p occupies flat indexes p * itemsPerPage up to p * itemsPerPage + itemsPerPage - 1.
     */
    private ArrayList<ReorderDataItem> mDataItems = new ArrayList<ReorderDataItem>();
    private static final String TAG = "Reorder:" + ReorderManager.class.getSimpleName();
    private int mCurrentDragIndexAll = -1;

    public int getCurrentDragIndexAll() {
        return mCurrentDragIndexAll;
    }

    public void setCurrentDragIndexAll(int currentDragIndexAll) {
        this.mCurrentDragIndexAll = currentDragIndexAll;
    }

    public void setCurrentDragIndexAllWithPageIndex(int pageIndex, int index) {
        this.mCurrentDragIndexAll = getIndexInAllFromPage(pageIndex, index);
    }

    public static synchronized void onDestroyActivity() {
        mDraggableManager = null;
    }

    public static synchronized ReorderManager getInstance(Context context) {
        if (mDraggableManager == null) {
            mDraggableManager = new ReorderManager(context);
        }
        return mDraggableManager;
    }

    private ReorderManager(Context context) {
        this.mContext = context;
    }

    /**
     * Reads the cached field directly, so it is valid only after getItemsPerPage; with 10 per
     * page, page 2 slot 3 gives 23.
     */
    public int getIndexInAllFromPage(int pageIndex, int index) {
        return pageIndex * itemsPerPage + index;
    }

    /**
     * Every Throwable from the lookup is caught, so a button slot or a bad index yields an empty
     * description.
     */
    public String getContentDescription(int pageNumber, int index) {
        String description = "";
        int indexInAll = getIndexInAllFromPage(pageNumber, index);
        try {
            ReorderDataItem item = mDataItems.get(indexInAll);
            if (item.getType() == ReorderDataItem.ReorderDataType.LINKED) {
                description = mMyAppsSetups.get(item.getLinkId()).getName();
            }
        } catch (Throwable t) {
            return description;
        }
        return description;
    }

    public int getIndexInPageFromAll(int indexInAll) {
        return indexInAll % getItemsPerPage();
    }

    public int getCurrentIndexInPage() {
        return getCurrentDragIndexAll() % getItemsPerPage();
    }

    public boolean isCurrentDragInPage(int pageNumber) {
        int indexInAll = getCurrentDragIndexAll();
        int page = indexInAll / getItemsPerPage();
        Log.i(TAG, "indexInAll " + indexInAll + " page " + page + " pageNumber " + pageNumber);
        return page == pageNumber;
    }

    public boolean isSameItem(int pageIndex, int index) {
        return getCurrentDragIndexAll() == getIndexInAllFromPage(pageIndex, index);
    }

    public boolean isOrderChanged() {
        return orderChanged;
    }

    public void orderChangeSaved() {
        orderChanged = false;
    }

    /**
     * Moves the linked item at index dest to index current, swapping it past each linked item on
     * the way while button slots stay put. With [A, B, moveRight, moveLeft, C], dest 1 and current
     * 4, the search skips both buttons, swaps B with C, giving [A, C, moveRight, moveLeft, B]. The
     * order is marked changed even when dest equals current.
     */
    public synchronized void switchInMyAppSetups(int dest, int current) {
        Log.i(TAG, "switch to " + current);
        if (mMyAppsSetups == null || mMyAppsSetups.isEmpty()) {
            return;
        }
        if (dest == -1) {
            return;
        }
        orderChanged = true;

        // step toward the target position
        int direction = dest <= current ? 1 : -1;

        while (dest != current) {
            int nextPosition = dest + direction;
            ReorderDataItem nextDataItem = mDataItems.get(nextPosition);
            ReorderDataItem currentDataItem = mDataItems.get(dest);
            // A non-linked item at dest is not swapped; dest just steps past it.
            if (currentDataItem.getType() == ReorderDataItem.ReorderDataType.LINKED) {

                // skip non-linked items such as the move buttons
                while (nextPosition != current) {
                    if (nextDataItem.getType() == ReorderDataItem.ReorderDataType.LINKED) {
                        break;
                    }
                    nextPosition += direction;
                    nextDataItem = mDataItems.get(nextPosition);
                }

                // The search stops at current at the latest, so the partner is the first linked
                // item ahead or whatever sits at current.
                mDataItems.set(dest, nextDataItem);
                mDataItems.set(nextPosition, currentDataItem);
            }
            dest = nextPosition;
        }
    }

    private ArrayList<MyAppsSetup> getDisplayAppList(ArrayList<MyAppsSetup> appList, boolean supportFeatureWearable) {
        if (supportFeatureWearable) {
            return getUnHiddenMyAppList(appList);
        } else {
            return getWidgetOnlySupportMyAppList(appList);
        }
    }

    /**
     * The widget-only filter runs first; then hidden and non-displayable entries are dropped.
     */
    private ArrayList<MyAppsSetup> getUnHiddenMyAppList(ArrayList<MyAppsSetup> appList) {
        Log.i(TAG, "getUnHiddenMyAppList()");
        ArrayList<MyAppsSetup> appListAfterAddingApp = getWidgetOnlySupportMyAppList(appList);
        ArrayList<MyAppsSetup> unHiddenMyAppList = new ArrayList<>();

        for (MyAppsSetup myAppsSetup : appListAfterAddingApp) {
            if (myAppsSetup != null) {
                if (myAppsSetup.getHideState()) {
                    Log.i(TAG, myAppsSetup.getName() + " is Hidden");
                } else if (myAppsSetup.isNotDisplayable()) {
                    // just not display without any log
                } else {
                    unHiddenMyAppList.add(myAppsSetup);
                }
            }
        }
        return unHiddenMyAppList;
    }

    public ReorderDataItem getReorderItemAt(int pageNumber, int index) {
        return getReorderItemAt(getIndexInAllFromPage(pageNumber, index));
    }

    /**
     * Returns null for any index outside mDataItems, such as a slot past the last item on the
     * final page.
     */
    public ReorderDataItem getReorderItemAt(int indexInAll) {
        if (indexInAll >= 0 && indexInAll < mDataItems.size()) {
            return mDataItems.get(indexInAll);
        } else {
            return null;
        }
    }

    /**
     * With 10 per page, a drag index of 23 gives page 2 here and slot 3 in getDragPageIndex.
     */
    public int getDragPageNum() {
        return mCurrentDragIndexAll / itemsPerPage;
    }

    public int getDragPageIndex() {
        return mCurrentDragIndexAll % itemsPerPage;
    }

    /**
     * Keeps non-null, displayable entries whose getAppType() is false; every entry whose
     * getAppType() is true is left out.
     */
    private ArrayList<MyAppsSetup> getWidgetOnlySupportMyAppList(ArrayList<MyAppsSetup> appList) {
        Log.i(TAG, "getWidgetOnlySupportMyAppList()");
        ArrayList<MyAppsSetup> widgetOnlySupportMyAppList = new ArrayList<MyAppsSetup>();
        for (MyAppsSetup myAppsSetup : appList) {
            if (myAppsSetup == null) {
                continue;
            }
            if (myAppsSetup.getAppType()) {
                String packageName = myAppsSetup.getPackageName();
                for (MyAppsSetup setup : appList) {
                    if (setup != null && !setup.getAppType()) {
                        if (setup.getPackageName() != null && setup.getPackageName().equals(packageName)) {
                            break;
                        }
                    }
                }
                continue;
            }
            if (myAppsSetup.isNotDisplayable()) {
                continue;
            }
            widgetOnlySupportMyAppList.add(myAppsSetup);
        }
        return widgetOnlySupportMyAppList;
    }

    /**
     * Unlike getReorderItemAt, an index outside mDataItems throws here.
     */
    public synchronized Drawable getDrawableApp(Context context, int pageNumber, int index) {
        Log.i(TAG, "getCurrentPage() " + pageNumber);
        int indexInAll = pageNumber * itemsPerPage + index;
        return mDataItems.get(indexInAll).getDrawable(context);
    }

    /**
     * An empty filtered list leaves mDataItems empty and skips the per-page and page-count reads.
     */
    public void initAppListData() {

        String deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        String hiddenAppSupport = "support.hide.apps";
        boolean supportFeatureWearable = Utilities.isSupportFeatureWearable(deviceId, hiddenAppSupport);

        mMyAppsSetups = HostManagerInterface.getInstance().getMyAppsSetup(deviceId);
        mMyAppsSetups = getDisplayAppList(mMyAppsSetups, supportFeatureWearable);
        mDataItems.clear();

        if (mMyAppsSetups == null || mMyAppsSetups.isEmpty()) {
            Log.i(TAG, "mMyAppsSetups isEmpty");
            return;
        }

        // Synthetic first entry; initReorderDataItems picks the bundled recent icon for it by
        // name, and getMyAppSetups returns it with the real apps.
        MyAppsSetup probe = new MyAppsSetup();
        probe.setName("Recent app");
        probe.setPackageName("recent_app");
        probe.setClassName("recent_app");
        mMyAppsSetups.add(0, probe);

        Log.i(TAG, "size " + mMyAppsSetups.size());

        // Order matters: building items needs itemsPerPage and isAddMoreButtonMode, and the page
        // count needs the built items.
        getItemsPerPage();
        initReorderDataItems();
        getNumOfPages();
    }

    /**
     * After a drag, button slots are dropped and each linked item's linkId is mapped back into
     * mMyAppsSetups in on-screen order.
     */
    public List<MyAppsSetup> getMyAppSetups() {
        if (!orderChanged) {
            return mMyAppsSetups == null ? new ArrayList<MyAppsSetup>() : mMyAppsSetups;
        }
        List<MyAppsSetup> setups = new ArrayList<>();
        for (ReorderDataItem dataItem : mDataItems) {
            if (dataItem.getType() == ReorderDataItem.ReorderDataType.LINKED) {
                setups.add(mMyAppsSetups.get(dataItem.getLinkId()));
            }
        }
        return setups;
    }

    public ArrayList<ReorderDataItem> getmDataItems() {
        return mDataItems;
    }

    public int getSize() {
        return mDataItems.size();
    }

    public int getItemsPerPage() {
        if (itemsPerPage != -1) {
            return itemsPerPage;
        }
        int maxAppCount = 8;
        String itemCount = HostManagerInterface.getInstance().
        		getPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mContext), "bnr_hm_shared_preference", "itemsPerPage");
        Log.i(TAG, "itemsPerPage  = " + itemCount);
        // A missing or non-numeric preference keeps the default 8, as Integer.parseInt throws
        // NumberFormatException for null and bad text alike.
        try {
            maxAppCount = Integer.parseInt(itemCount);
        } catch (NumberFormatException e) {
            System.out.println("NumberFormatException: " + e.getMessage());
        }
        itemsPerPage = maxAppCount;
        Log.i(TAG, "itemsPerPage  = " + itemsPerPage);
        // A stored 8 gives 10 slots, two being buttons; 10 or more is used as is, with no buttons.
        if (itemsPerPage < 10) {
            itemsPerPage = itemsPerPage + 2;
            isAddMoreButtonMode = true;
        } else {
            isAddMoreButtonMode = false;
        }

        return itemsPerPage;
    }

    /**
     * Ceiling division: 21 items at 10 per page gives 20 / 10 + 1 = 3; an empty list gives 1,
     * since -1 / 10 truncates to 0.
     */
    public int getNumOfPages() {
        numOfPages = (mDataItems.size() - 1) / itemsPerPage + 1;
        return numOfPages;
    }

    /**
     * In add-more mode with 10 per page, apps 0 to 8 take slots 0 to 8 and moveRight takes 9;
     * moveLeft takes 10 and apps 9 to 16 take 11 to 18. The same two button instances are reused
     * at every edge.
     */
    public void initReorderDataItems() {
        mDataItems.clear();
        ReorderDataItem moveLeft = ReorderDataItem.getMoveLeft();
        ReorderDataItem moveRight = ReorderDataItem.getMoveRight();

        for (int i = 0; i < mMyAppsSetups.size(); i++) {
            if (isAddMoreButtonMode && mDataItems.size() % itemsPerPage == 0 && i > 0)
                mDataItems.add(moveLeft);
            ReorderDataItem current = ReorderDataItem.getLinkedWith(i);
            Log.i(TAG, "myAppsSetup " + mMyAppsSetups.get(i).getName());
            Drawable drawable;
            String fileName = mMyAppsSetups.get(i).getImageName();
            byte[] byteArr = HostManagerInterface.getInstance().
            		getImageByteArray(HostManagerUtils.getCurrentDeviceID(mContext), fileName);
            // The name check comes first, so the synthetic entry gets the recent icon even though
            // its image bytes are still requested.
            if ("Recent app".equals(mMyAppsSetups.get(i).getName())) {
                drawable = mContext.getResources().getDrawable(R.drawable.recent);
            } else if (byteArr != null) {
                HostManagerUtils.copyAppImageFile(mContext, fileName, byteArr);
                Bitmap bitmap = BitmapFactory.decodeByteArray(byteArr, 0, byteArr.length);
                drawable = new BitmapDrawable(mContext.getResources(), bitmap);
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.galaxy_wearable);
            }

            current.setDrawable(drawable);
            mDataItems.add(current);
            // Placed when one slot is left, so moveRight fills the page's last slot; skipped after
            // the final app so the list never ends in a button.
            if (isAddMoreButtonMode && (mDataItems.size() + 1) % itemsPerPage == 0 && i != mMyAppsSetups.size() - 1) {
                mDataItems.add(moveRight);
            }
        }
    }
}
