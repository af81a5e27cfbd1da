/*
 * Shows settings search results as a list that starts collapsed and grows each time the footer row
 * is tapped. The caller's list is expected to end with a footer placeholder, and
 * addItemsInShowList copies a prefix of it into mMenusItemDataShow. That list alone backs
 * getItemCount, getItemViewType and binding. Binding highlights the query in titles and subtitles
 * and hides empty fields. A tap on a result checks the item's state against the current connection
 * type, then opens a fragment, a root-activity item or an activity, depending on the fragment
 * name, depth and menuType.
 */
package com.samsung.android.gearoplugin.searchable.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.searchable.util.SearchLog;
import com.samsung.android.gearoplugin.searchable.util.SearchUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.util.ArrayList;
import java.util.List;

class SettingItemsRecyclerAdapter extends RecyclerView.Adapter {
    private static final String TAG = SettingItemsRecyclerAdapter.class.getSimpleName();
    private final Context mContext;
    private final String query;
    private final String mDeviceId;
    /**
     * Set once the visible slice holds every entry of the full list, footer included; the next
     * footer tap then collapses the list instead of growing it.
     */
    private boolean isExpandedCompletely = false;
    /**
     * Cleared only when the data has fewer than six entries, and never set again in this instance;
     * once false, no footer placeholder is appended.
     */
    private boolean showExpandIcon = true;
    /**
     * The visible slice. Every RecyclerView position indexes this list, never mMenusItemData.
     */
    private final List<SettingsItemData> mMenusItemDataShow;
    private final List<SettingsItemData> mMenusItemData;
    private final SearchViewsHelperInterface saveSearchListener;

    public SettingItemsRecyclerAdapter(List<SettingsItemData> itemData, SearchViewsHelperInterface saveSearchEvent, String queryT, Context tContext) {
        mContext = tContext;
        query = queryT;
        mMenusItemDataShow = new ArrayList<>();
        mMenusItemData = itemData;
        saveSearchListener = saveSearchEvent;
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        // Builds the collapsed slice before the adapter is attached; mMenusItemDataShow is still
        // empty here, so the first-call branch runs.
        addItemsInShowList();
    }

    public class MainItemViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout parentLayout;
        private final ImageView imageView;
        private final TextView titleTextView;
        private final TextView subtitleTextView;
        private final TextView pathTextView;

        public MainItemViewHolder(View itemView) {
            super(itemView);
            SearchLog.d(TAG, "MainItemViewHolder Creation");
            parentLayout = itemView.findViewById(R.id.apps_parent);
            imageView = itemView.findViewById(R.id.app_image);
            titleTextView = itemView.findViewById(R.id.menu_title);
            subtitleTextView = itemView.findViewById(R.id.menu_subtitle);
            pathTextView = itemView.findViewById(R.id.menu_path_name);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout parentLayout;
        private final ImageView arrowImage;

        public FooterViewHolder(View itemView) {
            super(itemView);
            SearchLog.d(TAG, "FooterViewHolder Creation");
            parentLayout = itemView.findViewById(R.id.apps_item_footer_parent);
            arrowImage = itemView.findViewById(R.id.arrow_image);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Only 1001 gets the result layout; any other type, which is 1002 from getItemViewType,
        // gets the footer layout.
        if (viewType == 1001) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.searchable_menus_item, parent, false);
            return new MainItemViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.searchable_menus_item_footer, parent, false);
            return new FooterViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchLog.d(TAG, "onBindViewHolder: position: " + position);
        if (holder instanceof MainItemViewHolder) {
            // The device check picks one of two highlight helpers; both mark the query inside the
            // title.
            if (SharedCommonUtils.isSamsungDevice()) {
                ((MainItemViewHolder) holder).titleTextView.setText(SearchUtil.highlightTextSamsung(mContext, query, mMenusItemDataShow.get(position).title));
            } else {
                ((MainItemViewHolder) holder).titleTextView.setText(SearchUtil.highlightTextNonSamsung(mContext, query, mMenusItemDataShow.get(position).title));
            }
            String data_string = mMenusItemDataShow.get(position).subtitle;
            // Visibility is set in both branches because a recycled holder may still carry the
            // state of its previous item.
            if (TextUtils.isEmpty(data_string)) {
                ((MainItemViewHolder) holder).subtitleTextView.setVisibility(View.GONE);
            } else {
                ((MainItemViewHolder) holder).subtitleTextView.setVisibility(View.VISIBLE);
                if (SharedCommonUtils.isSamsungDevice()) {
                    ((MainItemViewHolder) holder).subtitleTextView.setText(SearchUtil.highlightTextSamsung(mContext, query, data_string));
                } else {
                    ((MainItemViewHolder) holder).subtitleTextView.setText(SearchUtil.highlightTextNonSamsung(mContext, query, data_string));
                }
                SearchLog.d(TAG, "onBindViewHolder: highlight is done for position: " + position);
            }

            String settings_path = mMenusItemDataShow.get(position).path;
            if (TextUtils.isEmpty(settings_path)) {
                ((MainItemViewHolder) holder).pathTextView.setVisibility(View.GONE);
            } else {
                ((MainItemViewHolder) holder).pathTextView.setVisibility(View.VISIBLE);
                ((MainItemViewHolder) holder).pathTextView.setText(settings_path);
            }

            // An item without a drawable hides the icon, as SettingsView does for icons whose
            // resource name is not found.
            if (mMenusItemDataShow.get(position).imageBitmap == null) {
                ((MainItemViewHolder) holder).imageView.setVisibility(View.GONE);
            } else {
                ((MainItemViewHolder) holder).imageView.setVisibility(View.VISIBLE);
                ((MainItemViewHolder) holder).imageView.setImageDrawable(mMenusItemDataShow.get(position).imageBitmap);
            }

            ((MainItemViewHolder) holder).parentLayout.setOnClickListener(view -> {
                // The position is captured when the row is bound, and the click reads the item at
                // that index in the current slice.
                SALogUtil.insertSALog("799", 1307L, "SearchSettingsSelected", mMenusItemDataShow.get(position).title);
                onSettingsItemClick(position);
            });
            ((MainItemViewHolder) holder).parentLayout.setOnTouchListener((view, event) -> {
                // The listener is told of every touch event on the row, before any click is
                // recognised.
                if (saveSearchListener != null) {
                    saveSearchListener.onTouchListener();
                }
                // Returning false leaves the event unconsumed, so the click listener above still
                // fires.
                return false;
            });

        } else if (holder instanceof FooterViewHolder) {
            // The arrow points up when fully expanded, meaning the next tap collapses, and down
            // otherwise.
            if (isExpandedCompletely) {
                ((FooterViewHolder) holder).arrowImage.setImageDrawable(mContext.getDrawable(R.drawable.up));
            } else {
                ((FooterViewHolder) holder).arrowImage.setImageDrawable(mContext.getDrawable(R.drawable.down));
            }
            ((FooterViewHolder) holder).parentLayout.setOnClickListener(view -> {
                SALogUtil.insertSALog("799", 1308L, "SearchResultsSettingsExpanded");
                SearchLog.d(TAG, "Footer arrow item clicked.");
                if (isExpandedCompletely) {
                    // Emptying the slice makes addItemsInShowList see countBefore as 0, so it
                    // rebuilds the collapsed four-item view.
                    mMenusItemDataShow.clear();
                    isExpandedCompletely = false;
                }
                addItemsInShowList();
                // A full rebind is needed because both the slice size and the footer arrow change.
                notifyDataSetChanged();
            });
            ((FooterViewHolder) holder).parentLayout.setOnTouchListener((view, event) -> {
                if (saveSearchListener != null) {
                    saveSearchListener.onTouchListener();
                }
                return false;
            });
        }
    }

    private void onSettingsItemClick(int position) {
        SearchLog.d(TAG, "onSettingsItemClick inside");
        if (saveSearchListener != null)
            saveSearchListener.saveSearchQuery(mMenusItemDataShow.get(position).title);

        int bit = mMenusItemDataShow.get(position).state;
        int bitToCheck = SearchUtil.getConnectedTypeForSearch(mContext, mDeviceId);
        // With connection type 0 the state is forced to 7, so the item always launches.
        if (bitToCheck == 0)
            bit = 7;
        SearchLog.d(TAG, "onBindViewHolder: state: " + bit + " bitToCheck " + bitToCheck);
        // The item launches when its state is 7 or when bitAtGivenPosSetOrUnset reports the bit
        // for bitToCheck as set; otherwise a toast for that connection type is shown.
        if (bit == 7 || SearchUtil.bitAtGivenPosSetOrUnset(bit, bitToCheck) == 1) {
            String fragmentName = mMenusItemDataShow.get(position).fragment;
            SearchLog.d(TAG, "item clicked position: " + position + " " + fragmentName);
            checkConditionAndLaunchFragment(fragmentName, position);
        } else {
            SearchUtil.makeToastForConnectedType(mContext, bitToCheck);
        }
    }

    private void checkConditionAndLaunchFragment(String fragment, int position) {
        if (mMenusItemDataShow == null) {
            SearchLog.d(TAG, "checkConditionAndLaunchFragment mMenusItemDataShow is Null");
            return;
        }
        int menuType = mMenusItemDataShow.get(position).menuType;
        // depth must hold integer text; Integer.valueOf throws NumberFormatException otherwise,
        // and the catch below does not handle it.
        int depth = Integer.valueOf(mMenusItemDataShow.get(position).depth);
        SearchLog.dw(TAG, "checkConditionAndLaunchFragment inside menuType: " + menuType + " depth: " + depth);
        Class launchFragmentClass;
        try {
            if (!TextUtils.isEmpty(fragment)) {
                // The fragment class is loaded by reflection only when depth is nonzero and bit 2
                // of menuType is clear; every other named fragment goes to openRootActivityItem.
                if (depth != 0 && (SearchUtil.bitAtGivenPosSetOrUnset(menuType, 2) == 0)) {
                    launchFragmentClass = Class.forName(fragment);
                    Navigator.startSecondLvlFragment(mContext, launchFragmentClass, intent -> {
                        Bundle bundle = new Bundle();
                        // These extras let the opened fragment know it came from search and which
                        // entry to target.
                        bundle.putBoolean("launch_type_search", true);
                        bundle.putString("click_id", mMenusItemDataShow.get(position).clickId);
                        intent.putExtras(bundle);
                    });
                } else {
                    SearchLog.dw(TAG, "checkConditionAndLaunchFragment this is conditional launch so we have to check some conditions and then launch : " + fragment);
                    saveSearchListener.openRootActivityItem(mContext, fragment, mMenusItemDataShow.get(position).menuId, mMenusItemDataShow.get(position).clickId);
                }
            } else {
                SearchLog.dw(TAG, "checkConditionAndLaunchFragment fragment name is empty depth: " + depth);
                // With no fragment name, depth 0 opens a root-activity item, depth 1 starts an
                // activity, and any other depth does nothing.
                if (depth == 0) {
                    saveSearchListener.openRootActivityItem(mContext, fragment, mMenusItemDataShow.get(position).menuId, mMenusItemDataShow.get(position).clickId);
                } else if (depth == 1) {
                    launchActivityAndShowEffect1DepthItem(mContext, mMenusItemDataShow.get(position).menuId, mMenusItemDataShow.get(position).clickId);
                }
            }
        } catch (ClassNotFoundException exception) {
            // A class name that cannot be resolved is only logged, and nothing opens.
            SearchLog.d(TAG, "ClassNotFoundException " + fragment);
        }
    }

    private void launchActivityAndShowEffect1DepthItem(Context context, int menuId, String clickId) {
        SearchLog.d(TAG, "launchActivityAndShowEffect1DepthItem menuId: " + menuId + " clickId: " + clickId);
        Intent intent = null;
        // Six menu ids share one implicit intent action carrying the click id; any other id only
        // logs, the intent stays null, and nothing starts.
        switch (menuId) {
            case 201:
            case 202:
            case 203:
            case 204:
            case 301:
            case 302:
                intent = new Intent();
                intent.setAction("com.samsung.accessory.goproviders.samusictransfer.SATransferActivity");
                intent.putExtra("click_id", clickId);
                break;
            default:
                SearchLog.d(TAG, "launchActivityAndShowEffect1DepthItem not a valid menu ID " + menuId);
        }
        if (intent != null)
            context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return mMenusItemDataShow.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Anything other than 1002 is treated as a result row.
        if (mMenusItemDataShow.get(position).viewType == 1002)
            return 1002;
        else
            return 1001;
    }

    private void addItemsInShowList() {
        SearchLog.d(TAG, "addItemsInShowList: count: " + mMenusItemDataShow.size() + " Total count: " + mMenusItemData.size() + " showExpandIcon: " + showExpandIcon + " isExpandedCompletely: " + isExpandedCompletely);
        int countBefore = mMenusItemDataShow.size();
        int totalCount = mMenusItemData.size();
        mMenusItemDataShow.clear();
        // This branch runs on the first call and after a collapse.
        if (countBefore == 0) {
            // totalCount includes the trailing footer, so below 6 means at most four real results.
            // All of them are shown, the copied footer is removed from the end, and the expand
            // icon is disabled.
            if (totalCount < 6) {
                mMenusItemDataShow.addAll(mMenusItemData);
                mMenusItemDataShow.remove(mMenusItemDataShow.size() - 1);
                showExpandIcon = false;
            } else {
                // Otherwise only the first four are shown, and a fresh footer is appended below
                // them.
                for (int i = 0; i < 4; i++) {
                    mMenusItemDataShow.add(mMenusItemData.get(i));
                }
            }
        } else {
            // countBefore includes the footer. With 20 results plus the footer (totalCount 21),
            // the slice grows from 5 to 14 rows (13 items plus the footer), then to 21 rows (20
            // items plus the footer).
            if (countBefore + 8 < totalCount - 1) {
                for (int i = 0; i < countBefore + 8; i++) {
                    mMenusItemDataShow.add(mMenusItemData.get(i));
                }
            } else {
                // The copy stops at totalCount - 1, so the original trailing footer is never
                // copied; a fresh one is appended after the loop.
                for (int i = 0; i < totalCount - 1; i++) {
                    mMenusItemDataShow.add(mMenusItemData.get(i));
                }
            }
        }
        if (showExpandIcon)
            mMenusItemDataShow.add(new SettingsItemData("Title", "Subtitle", "Path", "", null, 1002, 0, 0, 0, "dummy", "0"));
        // Only a full copy plus the appended footer reaches totalCount. In the under-six case the
        // size is totalCount - 1, so the flag stays false.
        if (mMenusItemDataShow.size() == totalCount) {
            SearchLog.d(TAG, "addItemsInShowList: Expanded to the fullest");
            isExpandedCompletely = true;
        }
    }
}
