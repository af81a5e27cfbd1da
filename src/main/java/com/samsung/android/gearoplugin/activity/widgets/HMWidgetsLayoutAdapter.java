/*
 * Backs a RecyclerView that lists widgets in two sections, each under a header: entries whose
 * isLoaded is 1 (added) come first, the rest (not added) after, with an icon list kept
 * index-aligned to the order list. Adapter positions map to list indices by skipping the header at
 * position 0 and the second header at numaddedWidgets + 1. Add and delete clicks move entries
 * between the sections, update per-widget current counts in the setup list, recount the shared
 * static counters and redraw after a short delay. Drag callbacks reorder only inside the added
 * section, and every change sets isOrderChanged for callers to read.
 */
package com.samsung.android.gearoplugin.activity.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.infocards.adapter.helper.ItemTouchHelperAdapter;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.MyWidgetsSetup;
import com.samsung.android.hostmanager.aidl.WidgetOrderList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * class is used as adapter for recycler view to add/ remove/ reorder widgets
 */
public class HMWidgetsLayoutAdapter extends RecyclerView.Adapter<HMWidgetsRecyclerViewHolder> implements ItemTouchHelperAdapter {
    private static final String TAG = HMWidgetsLayoutAdapter.class.getSimpleName();
    private Context mContext = null;
    private HMWidgetsLayout mHMWidgetsLayout;
    /**
     * Added entries (isLoaded == 1) are expected before all not-added ones; the header and index
     * math in getItemViewType and onBindViewHolder relies on that layout.
     */
    private ArrayList<WidgetOrderList> widgetOrderList = null;
    private boolean isOrderChanged;
    private ArrayList<MyWidgetsSetup> myWidgetsSetupList = null;
    /**
     * Holds one icon per order entry at the same index; every insert, remove and swap on
     * widgetOrderList is mirrored here so position lookups stay aligned.
     */
    private ArrayList<Drawable> mAppIconsList = null;
    private RecyclerView recyclerView;
    /**
     * Cap on added widgets: at this count add icons are dimmed and disabled, and add clicks only
     * show a warning toast.
     */
    private static final int MAX_NUMBER_OF_WIDGETS = 15;
    /**
     * Per package, true when the setup list holds more than one widget of that package; rows of
     * such packages show the app name with the widget name as subtext.
     */
    private HashMap<String, Boolean> isMultipleWidget=new HashMap();
    private StringBuilder addIconDesc;
    private StringBuilder deleteIconDesc;
    /**
     * These counters are static and so shared by every instance; each recount resets them to zero
     * first because calculateSize only increments.
     */
    public static int numaddedWidgets = 0;
    private static int numNotaddedWidgets = 0;
    private static int numTotalWidgets = 0;


    /**
     * constructor
     * @param context - context of class
     * @param orderList  - widget order list
     * @param hMWidgetsLayout - parent view
     * @param setupList - list that is fetched from widget setup.xml file
     * @param recyclerView - recyclerview
     */
    public HMWidgetsLayoutAdapter(Context context, ArrayList<WidgetOrderList> orderList, HMWidgetsLayout hMWidgetsLayout, ArrayList<MyWidgetsSetup> setupList, RecyclerView recyclerView) {
        Log.i(TAG, "HMWidgetsLayoutAdapter() - Constructor");
        // Reset here since calculateSize adds to the current values, which a previous adapter may
        // have left behind.
        numaddedWidgets = 0;
        numNotaddedWidgets = 0;
        numTotalWidgets = 0;
        mContext = context;
        mHMWidgetsLayout = hMWidgetsLayout;
        myWidgetsSetupList =setupList ;
        // The first sighting of a package stores false and any later one turns it true; two setup
        // entries of one package give true, a lone entry gives false.
        for(MyWidgetsSetup item:setupList) {
            String packageName = item.getmPackageName();
            if(isMultipleWidget.containsKey(packageName)){
                isMultipleWidget.put(packageName,true);
            }else {
                isMultipleWidget.put(packageName,false);
            }
        }

        // mContext and widgetOrderList must be set before saveAppsIcons, which reads both to build
        // the icon list.
        widgetOrderList = orderList;
        this.recyclerView = recyclerView;
        saveAppsIcons();
        calculateSize();
        // Each content description joins two string resources and is reused for every row.
        addIconDesc = new StringBuilder();
        addIconDesc.append(mContext.getResources().getString(R.string.menu_add));
        addIconDesc.append(mContext.getResources().getString(R.string.button));
        deleteIconDesc = new StringBuilder();
        deleteIconDesc.append(mContext.getResources().getString(R.string.menu_delete_title));
        deleteIconDesc.append(mContext.getResources().getString(R.string.button));
    }

    /**
     * THis function returns of order of added widgets are changed or not
     * @return boolean- order changed or not
     */
    public boolean isOrderChanged() {
        return isOrderChanged;
    }

    /**
     * Sets order changed
     * @param value @see {@link  #isOrderChanged()}}
     */
    public void setOrderChanged(boolean value) {
        isOrderChanged = value;
    }

    /**
     * this function calculates size of number of added widgets and not added widgets
     */
    private void calculateSize() {
        // Counts by isLoaded only, so any value other than 1 (including 2, set by a delete) counts
        // as not added. Example: isLoaded values 1,1,1,0,2 give 3 added, 2 not added, 5 total.
        for (int i = 0; i < widgetOrderList.size(); i++) {
            if (widgetOrderList.get(i).getIsLoaded() == 1) {
                numaddedWidgets++;
            } else {
                // for checking to enable add button of not added widget
                numNotaddedWidgets++;
            }

        }
        numTotalWidgets = numNotaddedWidgets + numaddedWidgets;
        Log.i(TAG, "numaddedWidgets " + numaddedWidgets + " numNotaddedWidgets " + numNotaddedWidgets);
    }

    @Override
    public HMWidgetsRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Both header types share the header layout; every other row uses the item layout.
        if (viewType == HMWidgetsRecyclerViewHolder.TYPE_ADDED_WIDGETS_HEADER || viewType == HMWidgetsRecyclerViewHolder.TYPE_NOT_ADDED_WIDGETS_HEADER) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_header, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_widget_layout, parent, false);
        }
        return new HMWidgetsRecyclerViewHolder(v, mHMWidgetsLayout, viewType);
    }

    @Override
    public int getItemViewType(int position) {

        // Position 0 is the added header, 1 to numaddedWidgets are added rows, numaddedWidgets + 1
        // is the not-added header and later positions are not-added rows; with 3 added, position 4
        // is the second header.
        if (position == 0) {
            return HMWidgetsRecyclerViewHolder.TYPE_ADDED_WIDGETS_HEADER;
        } else if (position == numaddedWidgets + 1) {
            return HMWidgetsRecyclerViewHolder.TYPE_NOT_ADDED_WIDGETS_HEADER;
        }
        return HMWidgetsRecyclerViewHolder.TYPE_ITEM;
    }

    /**
     *
     * @param holder recylerviewholder
     * @param position position of item in list view
     */
    @Override
    public void onBindViewHolder(final HMWidgetsRecyclerViewHolder holder, int position) {
        if (getItemViewType(position) == HMWidgetsRecyclerViewHolder.TYPE_ADDED_WIDGETS_HEADER) {
            // The header shows the added count against the cap, and the header row is hidden while
            // nothing is added.
            String format = mContext.getResources().getString(R.string.widgets_now_on_gear);
            String headerText = String.format(format, numaddedWidgets, MAX_NUMBER_OF_WIDGETS);
            Log.i(TAG, "onBindViewHolder headerText: " + headerText);
            holder.headertv.setText(headerText);
            if (numaddedWidgets == 0) {
                holder.layout_hide();
            } else {
                holder.layout_show();
            }
            return;
        } else if (getItemViewType(position) == HMWidgetsRecyclerViewHolder.TYPE_NOT_ADDED_WIDGETS_HEADER) {
            holder.headertv.setText(R.string.widgets_add_text);
            return;
        }

    /*we are subtracting 1 for widget header and 1 for widgets not added header
     * in order to map actual position of list item to view of list item
     */
        if (position == 0 || position == numaddedWidgets + 1) {
            return;
        }

        // Maps the adapter position to a list index by removing the headers before it; with 3
        // added, position 2 becomes index 1 and position 5 becomes index 3, the first not-added
        // entry.
        if (position < numaddedWidgets + 1) {
            position -= 1;
        } else if (position > numaddedWidgets + 1) {
            position -= 2;
        }

        // Rounded corners follow the row's place in its section: a lone row is fully rounded, a
        // first row rounded on top, a last row rounded at the bottom with no divider, the rest
        // plain. With 3 added and 2 not added, indices 0 and 3 get top, 2 and 4 get bottom, 1 is
        // middle.
        if (numaddedWidgets == 1 && position == 0) {
            holder.viewItem.setBackgroundResource(R.drawable.rounded_corner_ripple_effect);
            holder.itemDivider.setVisibility(View.GONE);
        } else if (numNotaddedWidgets == 1 && position == numaddedWidgets) {
            holder.viewItem.setBackgroundResource(R.drawable.rounded_corner_ripple_effect);
            holder.itemDivider.setVisibility(View.GONE);
        } else if ((numaddedWidgets > 1 && position == 0)) {
            //if the item is first item (top top) of list
            holder.viewItem.setBackgroundResource(R.drawable.top_round_corner_ripple_effect);
            holder.itemDivider.setVisibility(View.VISIBLE);
        } else if ((numNotaddedWidgets > 1 && position == numaddedWidgets)) {
           //if the item is first item (top top) item of the category not added
            holder.viewItem.setBackgroundResource(R.drawable.top_round_corner_ripple_effect);
            holder.itemDivider.setVisibility(View.VISIBLE);
        }
        else if ((position == numaddedWidgets - 1)||(position == numTotalWidgets - 1)) {
            //if the item is last item of the category added/ not added
            holder.viewItem.setBackgroundResource(R.drawable.bottom_rounded_corner_ripple_effect);
            holder.itemDivider.setVisibility(View.GONE);
        } else {
            //if the item is middle item of the category
            holder.viewItem.setBackgroundResource(R.drawable.list_ripple_effect);
            holder.itemDivider.setVisibility(View.VISIBLE);
        }

        holder.viewItem.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        // Row content is skipped when the list is null or shorter than the mapped index.
        if (widgetOrderList != null && widgetOrderList.size() > position && widgetOrderList.get(position) != null) {
            if (mAppIconsList != null && mAppIconsList.size() > (position)) {
                holder.appImage.setImageDrawable(mAppIconsList.get((position)));
            }
            holder.downloadAppImage.setVisibility(View.GONE);
            holder.appName.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            holder.appImage.setVisibility(View.VISIBLE);
            // An icon list shorter than the index is only printed here, leaving the icon as it
            // was.
            try {
                if (this.mAppIconsList != null) {
                    holder.appImage.setImageDrawable(mAppIconsList.get(position));
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            String widgetID = widgetOrderList.get(position).getWidgetID();

            // Every setup entry whose class name equals the widget ID is applied, so with several
            // matches the last one decides the label.
            for (MyWidgetsSetup item:myWidgetsSetupList) {
                Log.i(TAG,"MyWidgetsSetup getmClassName: "+item.getmClassName()+" widgetID: "+widgetID+" item.getmWidgetName(): "+item.getmWidgetName()+" item.getmAppName(): "+item.getmAppName());
                if(item.getmClassName().equals(widgetID)) {
                    if (item.getmPackageName() != null && isMultipleWidget.get(item.getmPackageName())) {
                        holder.appName.setText(item.getmAppName());
                        holder.appName.setSubText(item.getmWidgetName());
                        holder.appName.setSubTextVisibility(View.VISIBLE);
                    }else {
                        holder.appName.setText(item.getmWidgetName());
                        holder.appName.setSubTextVisibility(View.GONE);
                    }
                }
            }

            // Added rows get the delete icon and, when more than one is added, a drag handle;
            // not-added rows get only the add icon.
            if (widgetOrderList.get(position).getIsLoaded() == 1) {
                //Widget is already added on Gear, then - Reorder, Remove widget
                holder.addIcon.setVisibility(View.GONE);
                holder.deleteIcon.setVisibility(View.VISIBLE);
                if(numaddedWidgets > 1) {
                    holder.itemDragHandle.setVisibility(View.VISIBLE);
                }else {
                    holder.itemDragHandle.setVisibility(View.GONE);
                }
                // The listener keeps the mapped list index, not the adapter position; each rebind
                // after a change creates new listeners with current indices.
                holder.deleteIcon.setOnClickListener(new DeleteOnClickListener(mContext, position));

            } else {
                // - Add Widget, Premature, Not available
                holder.addIcon.setVisibility(View.VISIBLE);
                // Once the cap is reached every not-added row's add icon is disabled and drawn at
                // 40% opacity.
                if(numaddedWidgets >= MAX_NUMBER_OF_WIDGETS) {
                    holder.addIcon.setEnabled(false);
                    holder.addIcon.setAlpha(0.4f);
                }else{
                    holder.addIcon.setEnabled(true);
                    holder.addIcon.setAlpha(1.0f);
                }
                holder.deleteIcon.setVisibility(View.GONE);
                holder.itemDragHandle.setVisibility(View.GONE);
                holder.addIcon.setOnClickListener(new AddOnClickListener(mContext, position));
            }
            holder.addIcon.setContentDescription(addIconDesc.toString());
            holder.deleteIcon.setContentDescription(deleteIconDesc.toString());
        }

    }

    @Override
    public int getItemCount() {
        // Two extra rows for the headers, so an empty list still yields both header rows.
        return widgetOrderList.size() + 2;

    }

    @Override
    public long getItemId(int position) {
            // Item IDs are just adapter positions, so they change whenever rows move.
            return position;
    }

    /**
     * this function handles on add button click of widget
     */
    private class AddOnClickListener implements View.OnClickListener {
        /**
         * Context and list index captured at bind time; onClick uses the adapter's mContext.
         */
        private Context context;
        private int position;

        public AddOnClickListener(Context context, int position) {
            this.context = context;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            Log.i(TAG, "AddOnClickListener - mPosition: " + position);
            SALogUtil.insertSALog("665", 6629L, "Add");
            HostManagerUtils.updateWidgetPreference(mContext, "isWidgetListChanged", false);
            // Recount before the cap check so it sees the list as it is now; with 15 already added
            // the click only shows a toast.
            numaddedWidgets = 0;
            numNotaddedWidgets = 0;
            calculateSize();
            if (numaddedWidgets > MAX_NUMBER_OF_WIDGETS-1) {
                Log.i(TAG, "max number of widgets reached.");
                String warningMessage = String.format(mContext.getString(R.string.max_number_widgets), MAX_NUMBER_OF_WIDGETS);
                Toast.makeText(mContext,warningMessage, Toast.LENGTH_SHORT).show();
                return;
            }
            String widgetName = null;
            MyWidgetsSetup selectedItem=null;
            // Increments the current count of each matching setup entry; the last match becomes
            // selectedItem.
            for (MyWidgetsSetup item:myWidgetsSetupList) {
                if(item.getmClassName().equals(widgetOrderList.get(position).getWidgetID())) {
                    Log.i(TAG, "AddOnClickListener matched: " + item.getmClassName());
                    item.setmCurrentCount(item.getmCurrentCount() + 1);
                    selectedItem = item;
                }
            }
            // The new entry gets order numaddedWidgets + 1 and isLoaded 1 and is inserted at index
            // numaddedWidgets, the end of the added section. The clicked entry lies at or after
            // that index, so it shifts to position + 1; with 2 added and a click on index 3, the
            // new entry lands at 2 and the original moves to 4.
            WidgetOrderList orderList = new WidgetOrderList(widgetOrderList.get(position).getPackageName(), widgetOrderList.get(position).getWidgetID(), widgetOrderList.get(position).getUID(), numaddedWidgets + 1, 1);
            Log.i(TAG, "AddOnClickListener order: " + numaddedWidgets);
            widgetOrderList.add(numaddedWidgets, orderList);
            // The icon argument is read before the insert, so it is the clicked row's icon.
            mAppIconsList.add(numaddedWidgets, mAppIconsList.get(position));
            // When a nonzero max count is reached, the shifted not-added entry at position + 1 is
            // dropped so no more copies can be added; a max count of 0 never removes it.
            if(selectedItem != null && selectedItem.getmMaxCount() != 0  && selectedItem.getmMaxCount() <= selectedItem.getmCurrentCount()) {
                Log.i(TAG, "Going to remove from the Not Showing list");
                widgetOrderList.remove(position+1);
                mAppIconsList.remove(position+1);
            }

            MyWidgetsSetup item = selectedItem;
            if(item != null) {
                widgetName = item.getmWidgetName();
                LoggerUtil.insertLog(mContext, "W700", widgetName);
            }
            // Recount after the list change so headers, backgrounds and the scroll check use the
            // new section sizes.
            numaddedWidgets = 0;
            numNotaddedWidgets = 0;
            calculateSize();
            // Redraw and scroll both run 200 ms later through Handlers on the calling thread's
            // looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            }, 200);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Scrolls to adapter position numaddedWidgets, the last added row, only when
                    // the first fully visible row is below it.
                    LinearLayoutManager mNewLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstItemVisible = mNewLayoutManager.findFirstCompletelyVisibleItemPosition();
                    if(firstItemVisible > numaddedWidgets) {
                        recyclerView.smoothScrollToPosition(numaddedWidgets);
                    }
                }
            }, 200);

            // Lets callers see that the added set changed.
            isOrderChanged = true;
        }
    }

    /**
     * this class handles on remove button click function  of widget
     */
    private class DeleteOnClickListener implements View.OnClickListener {
        private int position;
        private Context context;

        public DeleteOnClickListener(Context context, int position) {
            this.context = context;
            this.position = position;
        }

        /**
         * Returns the app name of the first setup entry with this class name, or null when none
         * matches.
         */
        private String getAppNameFromWidgetSetupXML(String widgetID) {
            String appName =null;
            for (MyWidgetsSetup item:myWidgetsSetupList) {
                if (item.getmClassName().equals(widgetID)) {
                    appName = item.getmAppName();
                    break;
                }
            }
            return appName;
        }

        /**
         * Like the app name lookup, but prefers a non-empty widget name and falls back to the app
         * name.
         */
        private String getWidgetNameFromWidgetSetupXML(String widgetID){
            String widgetName = null;
            for (MyWidgetsSetup item:myWidgetsSetupList) {
                if (item.getmClassName().equals(widgetID)) {
                    if(item.getmWidgetName()!= null && !item.getmWidgetName().equals("")) {
                        widgetName = item.getmWidgetName();
                    }else{
                        widgetName = item.getmAppName();
                    }
                    break;
                }
            }
            return widgetName;
        }

        @Override
        public void onClick(View view) {
            SALogUtil.insertSALog("665", 6628L, "Remove");
            Log.i(TAG, "DeleteOnClickListener - mPosition: " + position);
            HostManagerUtils.updateWidgetPreference(mContext, "isWidgetListChanged", false);
            MyWidgetsSetup selectedItem=null;
            // The last setup entry matching the clicked widget becomes selectedItem.
            for (MyWidgetsSetup item:myWidgetsSetupList) {
                if(item.getmClassName().equals(widgetOrderList.get(position).getWidgetID())) {
                    Log.i(TAG,"DeleteOnClickListener matched: "+item.getmClassName());
                    selectedItem = item;
                }
            }
            // Recount before using numaddedWidgets as the start of the not-added section.
            numaddedWidgets = 0;
            numNotaddedWidgets = 0;
            calculateSize();
            String widgetName=null;
            String appName=null;
            // Everything below, including the removal, runs only when a setup entry matched; with
            // no match the list is left as it was.
            if(selectedItem !=null){
                appName = selectedItem.getmAppName();
                // Uses the same fallback as getWidgetNameFromWidgetSetupXML so the sort keys
                // compare like with like.
                if(selectedItem.getmWidgetName()!= null && !selectedItem.getmWidgetName().equals("")) {
                    widgetName = selectedItem.getmWidgetName();
                }else{
                    widgetName = selectedItem.getmAppName();
                }

                // Finds where the widget belongs in the not-added section, treated as sorted by
                // app name and then widget name ignoring case: skip entries whose app name sorts
                // lower, then within the same app skip entries whose widget name sorts lower. If
                // the not-added apps at indices 3 to 5 are Alarm, Music and Weather, a Calendar
                // widget stops at index 4.
                int i=numaddedWidgets;
                int substringPosition=i;
                for (; i<widgetOrderList.size() ; i++) {
                    if(appName.compareToIgnoreCase(getAppNameFromWidgetSetupXML(widgetOrderList.get(substringPosition).getWidgetID())) == 0){
                        // first find the position of widget name.
                        for (; substringPosition<widgetOrderList.size() ;) {
                            if(widgetName.compareToIgnoreCase(getWidgetNameFromWidgetSetupXML(widgetOrderList.get(substringPosition).getWidgetID()))> 0) {
                                substringPosition++;
                            }else{
                                break;
                            }
                        }
                        break;
                    }else if(appName.compareToIgnoreCase(getAppNameFromWidgetSetupXML(widgetOrderList.get(substringPosition).getWidgetID()))> 0) {
                        substringPosition++;
                    }else{
                        break;
                    }
                }
                Log.i(TAG,"insertPosition value: "+substringPosition);

            // A nonzero max count that is reached means an add removed the not-added entry, so the
            // same entry object is put back at the sorted slot and marked isLoaded 2. The slot is
            // at or after numaddedWidgets and so beyond the deleted index, leaving position
            // pointing at the added entry.
            if(selectedItem.getmMaxCount() != 0 && selectedItem.getmMaxCount() <= selectedItem.getmCurrentCount() ) {
                Log.i(TAG,"DeleteOnClickListener going to add in the list");
                widgetOrderList.add(substringPosition,widgetOrderList.get(position));
                mAppIconsList.add(substringPosition,mAppIconsList.get(position));
                widgetOrderList.get(substringPosition).setIsLoaded(2);

            }
            // A max count of 0 leaves the current count as it is; any other value releases one
            // use.
            if(selectedItem.getmMaxCount() != 0) {
                selectedItem.setmCurrentCount(selectedItem.getmCurrentCount() - 1);
            }
            // Removing the added entry shifts the reinserted one down by one; in the Calendar
            // example, deleting index 1 leaves Calendar at index 3, right after Alarm.
            widgetOrderList.remove(position);
            mAppIconsList.remove(position);
            if(widgetName != null) {
                LoggerUtil.insertLog(mContext, "W701", widgetName);
            }

            /**
             * calling again to recalculate both added and not added sizes
             */
            numaddedWidgets = 0;
            // Recount so the new section sizes feed the delayed redraw.
            numNotaddedWidgets = 0;
            calculateSize();
            // Redraw 200 ms later through a Handler on the calling thread's looper, as the add
            // path does.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            }, 200);
            isOrderChanged = true;
            }
        }
    }

    /**
     * function called by activity to destroy adapter
     */
    public void destroyAdapter() {
        Log.i(TAG, "destroyAdapter()");

        // Empties both lists before dropping them and releases the context.
        mContext = null;
        widgetOrderList.clear();
        widgetOrderList = null;
        mAppIconsList.clear();
        mAppIconsList = null;
        System.gc();
    }

    public void setMyAppsList(ArrayList<WidgetOrderList> orderList) {
        // Swaps in a new order list, clears the change flag, recounts and rebuilds icons; no
        // notify call is made here.
        Log.i(TAG, "setMyAppsList isOrderChanged: " + isOrderChanged + " -> " + !isOrderChanged);
        isOrderChanged = false;
        widgetOrderList = orderList;
        numaddedWidgets = 0;
        numNotaddedWidgets = 0;
        calculateSize();
        saveAppsIcons();

    }

    private void saveAppsIcons() {
        // Rebuilds the icon list with one drawable per order entry in the same order: image bytes
        // named by widget ID plus .png are fetched for the current device, copied to an app file
        // and decoded, and a fixed fallback drawable is added when no bytes come back.
        Log.i(TAG, "saveClockIcons()");
        // Clears the old icon list first so the rebuilt one holds only entries for the current
        // order list.
        if (mAppIconsList != null) {
            mAppIconsList.clear();
            mAppIconsList = null;
            System.gc();
        }
        mAppIconsList = new ArrayList<>();
        if (widgetOrderList != null) {
            int widgetCount = widgetOrderList.size();
            Log.i(TAG, "saveAppsIcons() widgetOrderList count = " + widgetCount);
            for (int i = 0; i < widgetCount; i++) {
                // Concatenation never gives null, so every entry gets an icon and the two lists
                // stay the same length.
                String imgFileName = widgetOrderList.get(i).getWidgetID() + ".png";
                Log.i(TAG, "saveAppsIcons imgFileName: " + imgFileName+" getWidgetID: "+widgetOrderList.get(i).getWidgetID());
                if (imgFileName != null) {
                    byte[] imageData = HostManagerInterface.getInstance().getImageByteArray(HostManagerUtils.getCurrentDeviceID(mContext), imgFileName);
                    if (imageData != null) {
                        HostManagerUtils.copyAppImageFile(mContext, imgFileName, imageData);
                        Bitmap bmp = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                        BitmapDrawable img = new BitmapDrawable(mContext.getResources(), bmp);
                        mAppIconsList.add(img);
                    } else {
                        Log.i(TAG, "imageData is null for: " + imgFileName);
                        mAppIconsList.add(mContext.getResources().getDrawable(R.drawable.gm_home_shealth));
                    }
                }
            }
        }
        if (mAppIconsList != null) {
            Log.i(TAG, "saved icon list size() " + mAppIconsList.size());
        }
    }

    /**
     * Drag and Drop : Swap positions
     * @param fromPosition adapter position the item is dragged from
     * @param toPosition adapter position the item is dragged to
     * @return always true
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {

        //not allow drag drop for Header, and empty list item and across header drag drop of added widget and not added widget.
        if(!(fromPosition <=0 || toPosition <=0 || toPosition >= (numaddedWidgets+1))){
            // Moves only when both positions lie inside the added section, with the target between
            // 1 and numaddedWidgets; subtracting one for the header gives list indices, and both
            // lists are swapped together. Dragging position 2 over 3 swaps indices 1 and 2.
            Collections.swap(widgetOrderList, fromPosition - 1, toPosition - 1);
            Collections.swap(mAppIconsList, fromPosition - 1, toPosition - 1);
            notifyItemMoved(fromPosition , toPosition );
        }
        // Returns true even when the move is refused.
        return true;

    }
    @Override
    public void onItemDismiss(int position) {
        widgetOrderList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Drag and Drop : drop item.
     *
     * @param dragFrom The first position of the drag
     * @param dragTo   The final position of the drop
     */
    @Override
    public void drop(final int dragFrom, int dragTo) {
        Log.i(TAG, "Reorder :: onDrop dragFrom: " + dragFrom + " to " + dragTo);
        MyWidgetsSetup selectedItem=null;
        // A drop onto a different position marks the order changed; a drop back onto its start
        // sets the flag to false, even if an earlier change had set it.
        isOrderChanged = dragFrom != dragTo;
        SALogUtil.insertSALog("665", 6627L, "Done");
        HostManagerUtils.updateWidgetPreference(mContext, "isWidgetListChanged", false);
        // The redraw is posted to the view's queue instead of running inside the drop callback.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();

            }
        });
        if(widgetOrderList != null){
            // dragTo - 1 is the list index of the dropped row, since drags stay below the first
            // header; the matched widget's name goes to the usage log.
            String widgetID=widgetOrderList.get(dragTo-1).getWidgetID();
            for (MyWidgetsSetup item:myWidgetsSetupList) {
                if(item.getmClassName().equals(widgetID)) {
                    Log.i(TAG, "Reorder :: onDrop item matched: " + item.getmClassName());
                    selectedItem = item;
                    break;
                }
            }
            if(selectedItem != null) {
                LoggerUtil.insertLog(mContext, "W702", selectedItem.getmWidgetName());
            }
        }else {
            Log.i(TAG, "drop widgetOrderList is NULL!!");
        }
    }

}
