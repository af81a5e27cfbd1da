package com.samsung.accessory.goproviders.samusictransfer.list.multiple;

import java.util.List;

/**
 * Keeps the tracks (audio ids) the user checked, across the lists of a screen.
 */
public interface MultipleItemPickerManager {

    interface OnUpdateCheckedItemsListener {
        void onUpdateCheckedItems();
    }

    void setItemChecked(long itemId, boolean checked);

    boolean isItemChecked(long itemId);

    int getCount();

    List<Long> getCheckedItemIds();

    void removeCheckedItemIds(List<Long> itemIds);

    void updateCheckedItems(long[] itemIds);

    void setOnUpdateCheckedItemsListener(OnUpdateCheckedItemsListener listener);
}
