package com.samsung.accessory.goproviders.samusictransfer.list.selectmode;

import android.view.View;

/**
 * The "select all" control of a picking screen: its check box and the count of checked tracks.
 */
public interface ISelectAll {
    SelectAllViewHolder onCreateSelectAllViewHolder();

    void updateSelectAllView(int checkedCount, boolean isAll);

    void setSelectAllClickListener(View.OnClickListener listener);

    void setSelectAllViewEnabled(boolean enabled);
}
