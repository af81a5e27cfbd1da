/*
 * Shows app search results in stages. addItemsInShowList copies a prefix of the full item list
 * into mAppsItemDataShow, which is what the RecyclerView counts and binds, and appends a footer
 * row while more apps can be revealed. Tapping the footer grows the prefix, or, once everything is
 * shown, collapses it back to the first four apps. Tapping an app row records the query through
 * the listener and opens HMGearAppInfo for its package, unless SearchUtil reports a connection
 * type that blocks it. The staging logic stops one short of the full list's end, so its trailing
 * footer item is never shown as an app.
 */
package com.samsung.android.gearoplugin.searchable.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.watchapps.HMGearAppInfo;
import com.samsung.android.gearoplugin.searchable.util.SearchLog;
import com.samsung.android.gearoplugin.searchable.util.SearchUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.util.ArrayList;

class AppsRecyclerAdapter extends RecyclerView.Adapter {
    private static final String TAG = "AppsRecyclerAdapter";

    /**
     * May be null; every use below is null-checked.
     */
    private final SearchViewsHelperInterface saveSearchListener;
    /**
     * The rows actually displayed: a prefix of mAppsItemData's app items plus, when showExpandIcon
     * is set, a newly created footer item.
     */
    private final ArrayList<AppsItemData> mAppsItemDataShow;
    /**
     * Full result list, kept as passed in and never modified here; its last element is the footer
     * item that AppsView appends.
     */
    private final ArrayList<AppsItemData> mAppsItemData;
    private final String query;
    private final String mDeviceId;
    private final Context mContext;

    /**
     * Cleared only when the whole list fits on the first fill, after which no footer row is ever
     * added.
     */
    private boolean showExpandIcon;
    /**
     * True when the show list holds every app plus the footer; the footer then shows the up arrow,
     * and its next tap collapses the list.
     */
    private boolean isExpandedCompletely;

    public AppsRecyclerAdapter(Context context, String deviceId, SearchViewsHelperInterface listener,
                               ArrayList<AppsItemData> appsspecData, String query) {
        this.mContext = context;
        this.mDeviceId = deviceId;
        this.query = query;
        mAppsItemDataShow = new ArrayList<>();
        mAppsItemData = appsspecData;
        isExpandedCompletely = false;
        showExpandIcon = true;

        saveSearchListener = listener;
        // Fills the initial collapsed view before the RecyclerView asks for getItemCount.
        addItemsInShowList();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // 1001: main item, anything else: footer
        if (viewType == 1001) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.searchable_apps_item, parent, false);
            return new AppsMainItemViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.searchable_apps_item_footer, parent, false);
            return new AppsFooterViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        SearchLog.d(TAG, "onBindViewHolder: position: " + position);
        if (holder instanceof AppsMainItemViewHolder) {
            // The name is highlighted against query with the Samsung or non-Samsung variant
            // depending on the device. Text and image are read from mAppsItemData while clicks
            // read mAppsItemDataShow; both agree because app rows in the show list are a prefix of
            // the full list, so the same index names the same app.
            if (SharedCommonUtils.isSamsungDevice()) {
                ((AppsMainItemViewHolder) holder).appsTextView.setText(
                        SearchUtil.highlightTextSamsung(mContext, query,
                                mAppsItemData.get(position).appName));
            } else {
                ((AppsMainItemViewHolder) holder).appsTextView.setText(
                        SearchUtil.highlightTextNonSamsung(mContext, query,
                                mAppsItemData.get(position).appName));
            }
            ((AppsMainItemViewHolder) holder).appsImageView.setImageBitmap(mAppsItemData.get(position).imageBitmap);
            ((AppsMainItemViewHolder) holder).appsParentLayout.setOnClickListener(v -> {
                SALogUtil.insertSALog("799",
                        1309L, "SearchAppsSelected",
                        mAppsItemDataShow.get(position).appName);
                // A nonzero connection type shows a toast and returns before anything is saved or
                // launched.
                int connectionType = SearchUtil.getConnectedTypeForSearch(mContext, mDeviceId);
                if (connectionType != 0) {
                    SearchUtil.makeToastForConnectedType(mContext, connectionType);
                    return;
                }
                String searchText = mAppsItemDataShow.get(position).appName;
                if (saveSearchListener != null) {
                    saveSearchListener.saveSearchQuery(searchText);
                }
                String wApps = mAppsItemDataShow.get(position).packageName;
                SearchLog.dw(TAG, "item clicked position: " + position + " invoked package name: " + wApps);
                // Opens the app details screen with request code 9001, passing the package name as
                // the "packagename" extra.
                Navigator.startActivityFromResult(mContext, HMGearAppInfo.class,
                        intent -> {
                            if (mAppsItemDataShow != null && mAppsItemDataShow.get(position) != null) {
                                intent.putExtra("packagename", wApps);
                            }
                        }, 9001);
            });
            ((AppsMainItemViewHolder) holder).appsParentLayout.setOnTouchListener((v, event) -> {
                if (saveSearchListener != null) {
                    saveSearchListener.onTouchListener();
                }
                // Returning false leaves the touch unconsumed so the click listener still fires;
                // the listener is only told a touch happened.
                return false;
            });
        } else if (holder instanceof AppsFooterViewHolder) {

            // Up arrow means the next tap collapses; down arrow means it reveals more.
            if (isExpandedCompletely) {
                ((AppsFooterViewHolder) holder).appsArrowImage.setImageDrawable(mContext.getDrawable(R.drawable.up));
            } else {
                ((AppsFooterViewHolder) holder).appsArrowImage.setImageDrawable(mContext.getDrawable(R.drawable.down));
            }

            ((AppsFooterViewHolder) holder).appsParentLayout.setOnClickListener(v -> {
                SALogUtil.insertSALog("799",
                        1310L, "SearchResultsAppsExpanded");
                SearchLog.d(TAG, "Footer arrow item clicked.");
                // Clearing makes addItemsInShowList see a present count of zero and rebuild the
                // initial four-app view, giving a collapse rather than another expansion.
                if (isExpandedCompletely) {
                    mAppsItemDataShow.clear();
                    isExpandedCompletely = false;
                }
                addItemsInShowList();
                // Whole-list refresh, because rows are added or removed and the footer arrow must
                // be rebound.
                notifyDataSetChanged();
            });
            ((AppsFooterViewHolder) holder).appsParentLayout.setOnTouchListener((v, event) -> {
                if (saveSearchListener != null) {
                    saveSearchListener.onTouchListener();
                }
                return false;
            });
        }
    }

    @Override
    public int getItemCount() {
        return mAppsItemDataShow.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the viewType field decides: footer placeholders carry 1002 and app items 1001.
        if (mAppsItemDataShow.get(position).viewType == 1002) {
            return 1002;
        }
        return 1001;
    }

    private void addItemsInShowList() {
        SearchLog.d(TAG, "addItemsInShowList: count: " + mAppsItemDataShow.size()
                + " Total count: " + mAppsItemData.size() + " showExpandIcon: " + showExpandIcon
                + " isExpandedCompletely: " + isExpandedCompletely);
        // presentCount includes the footer row, so growth is measured from the displayed row
        // count, not the app count.
        int presentCount = mAppsItemDataShow.size();
        int actualTotalCount = mAppsItemData.size();
        mAppsItemDataShow.clear();
        // First fill: fewer than six items (at most four apps plus the footer) shows every app and
        // drops the footer, e.g. 5 items give 4 app rows and no footer; otherwise the first four
        // apps are shown.
        if (presentCount == 0) {
            if (actualTotalCount < 6) {
                for (int i = 0; i < mAppsItemData.size(); i++) {
                    mAppsItemDataShow.add(mAppsItemData.get(i));
                }
                mAppsItemDataShow.remove(mAppsItemDataShow.size() - 1);
                showExpandIcon = false;
            } else {
                for (int i = 0; i < 4; i++) {
                    mAppsItemDataShow.add(mAppsItemData.get(i));
                }
            }
        } else {
            // Expansion adds eight to the displayed row count and caps at all apps (total minus
            // the trailing footer). With 20 items (19 apps): 5 rows shown, 5+8=13 < 19 gives 13
            // apps plus the footer; the next tap gives 14+8=22, so all 19 apps plus the footer, 20
            // rows.
            presentCount = presentCount + 8;
            if (presentCount < (actualTotalCount - 1)) {
                for (int i = 0; i < presentCount; i++) {
                    mAppsItemDataShow.add(mAppsItemData.get(i));
                }
            } else {
                for (int i = 0; i < (actualTotalCount - 1); i++) {
                    mAppsItemDataShow.add(mAppsItemData.get(i));
                }
            }
        }
        if (showExpandIcon) {
            // Placeholder footer; its text and image are never read, only its 1002 view type.
            mAppsItemDataShow.add(new AppsItemData("random",
                    "random", null, 1002));
        }
        // Equal sizes mean all apps plus the footer are shown; in the 20-item example this happens
        // on the second tap. A first fill of under six items adds no footer, so it never matches
        // then.
        if (mAppsItemDataShow.size() == actualTotalCount) {
            SearchLog.d(TAG, "addItemsInShowList: Expanded to the fullest");
            isExpandedCompletely = true;
        }
    }

    /**
     * Holds the name text, icon and tappable parent layout of one app row.
     */
    public class AppsMainItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView appsTextView;
        private final ImageView appsImageView;
        private final RelativeLayout appsParentLayout;

        public AppsMainItemViewHolder(@NonNull View itemView) {
            super(itemView);
            SearchLog.d(TAG, "MainItemViewHolder Creation");
            appsTextView = itemView.findViewById(R.id.app_name);
            appsImageView = itemView.findViewById(R.id.app_image);
            appsParentLayout = itemView.findViewById(R.id.apps_parent);
        }
    }

    /**
     * Holds the footer's tappable layout and the arrow image toggled between up and down.
     */
    public class AppsFooterViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout appsParentLayout;
        private final ImageView appsArrowImage;

        public AppsFooterViewHolder(@NonNull View itemView) {
            super(itemView);
            SearchLog.d(TAG, "MainItemViewHolder Creation");
            appsParentLayout = itemView.findViewById(R.id.apps_item_footer_parent);
            appsArrowImage = itemView.findViewById(R.id.arrow_image);
        }
    }
}
