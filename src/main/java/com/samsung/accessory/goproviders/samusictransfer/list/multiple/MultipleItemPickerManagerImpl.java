/*
 * Tracks which item ids are checked in a multi-select list, using an ArrayList to keep the order
 * of checking and a HashSet for fast membership tests. Each mutator changes both collections so
 * they hold the same ids. updateCheckedItems replaces the whole selection and notifies the
 * listener, but only after setOnUpdateCheckedItemsListener has supplied one; otherwise the call
 * changes nothing.
 */
package com.samsung.accessory.goproviders.samusictransfer.list.multiple;

import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MultipleItemPickerManagerImpl implements MultipleItemPickerManager {
    private static final String TAG = MultipleItemPickerManagerImpl.class.getSimpleName();

    private MultipleItemPickerManager.OnUpdateCheckedItemsListener mOnUpdateCheckedItemListener;
    /**
     * Keeps ids in the order they were checked; setItemChecked consults the set first, so an id is
     * never added twice there.
     */
    private final ArrayList<Long> mCheckedItemIds = new ArrayList<>();
    private final HashSet<Long> mCheckedItemIdsHashSet = new HashSet<>();   // This is to improve the performance of lookups.

    @Override
    public void setItemChecked(long itemId, boolean checked) {
        iLog.d(TAG, "setItemChecked id: " + itemId + ", value : " + checked);
        if (!checked) {
            mCheckedItemIdsHashSet.remove(itemId);
            // Long.valueOf forces List.remove(Object); passing the bare long would widen to no
            // overload and a plain int would remove by index instead.
            mCheckedItemIds.remove(Long.valueOf(itemId));
        } else if (!mCheckedItemIdsHashSet.contains(itemId)) {
            mCheckedItemIdsHashSet.add(itemId);
            mCheckedItemIds.add(itemId);
        }
    }

    @Override
    public boolean isItemChecked(long itemId) {
        return mCheckedItemIdsHashSet.contains(itemId);
    }

    @Override
    public int getCount() {
        // Counts the set, which matches the list size as long as both are changed together.
        int retval = mCheckedItemIdsHashSet.size();
        iLog.d(TAG, "getCount : " + retval);
        return retval;
    }

    @Override
    public List<Long> getCheckedItemIds() {
        // Returns the internal list itself, so callers must not modify it or it will no longer
        // match the hash set.
        return mCheckedItemIds;
    }

    @Override
    public void removeCheckedItemIds(List<Long> itemIdList) {
        // removeAll drops every occurrence of each given id; ids that are not checked are ignored.
        mCheckedItemIds.removeAll(itemIdList);
        mCheckedItemIdsHashSet.removeAll(itemIdList);
    }

    @Override
    public void updateCheckedItems(long[] itemIds) {
        iLog.d(TAG, "updateCheckedItems");
        if (mOnUpdateCheckedItemListener != null) {
            mCheckedItemIds.clear();
            mCheckedItemIdsHashSet.clear();
            // Rebuilds the selection in array order, e.g. {5, 3} gives a list of [5, 3].
            for(long itemId: itemIds) {
                mCheckedItemIds.add(itemId);
                mCheckedItemIdsHashSet.add(itemId);
            }
            mOnUpdateCheckedItemListener.onUpdateCheckedItems();
        }
    }

    @Override
    public void setOnUpdateCheckedItemsListener(MultipleItemPickerManager.OnUpdateCheckedItemsListener listener) {
        iLog.d(TAG, "setOnUpdateCheckedPlaylistItemsListener");
        mOnUpdateCheckedItemListener = listener;
    }
}
