package com.samsung.accessory.goproviders.samusictransfer.list.selectmode;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * The views of the "select all" control (layout music_transfer_select_all).
 */
public class SelectAllViewHolder {
    public View itemView;
    public CheckBox checkBox;
    public TextView checkedItemCountText;
    public TextView checkBoxBelowText;
    public View clickArea;
}
