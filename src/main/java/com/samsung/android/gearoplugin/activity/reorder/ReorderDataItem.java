/*
 * Describes one slot in the reorder list: either a LINKED item with a link id and a drawable
 * supplied from outside, or a left or right arrow whose icon comes from resources. The static
 * factories set the type, while a bare instance is LINKED with link id -1.
 */
package com.samsung.android.gearoplugin.activity.reorder;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.samsung.android.gearoplugin.R;

public class ReorderDataItem {
    private ReorderDataType type = ReorderDataType.LINKED;
    private int linkId = -1;
    private Drawable drawable;

    public static ReorderDataItem getMoveLeft() {
        ReorderDataItem item = new ReorderDataItem();
        item.type = ReorderDataType.MOVE_LEFT;
        return item;
    }

    public static ReorderDataItem getMoveRight() {
        ReorderDataItem item = new ReorderDataItem();
        item.type = ReorderDataType.MOVE_RIGHT;
        return item;
    }

    public static ReorderDataItem getLinkedWith(int linkId) {
        ReorderDataItem item = new ReorderDataItem();
        item.linkId = linkId;
        item.type = ReorderDataType.LINKED;
        return item;
    }

    public ReorderDataType getType() {
        return type;
    }

    public int getLinkId() {
        return linkId;
    }

    public Drawable getDrawable(Context context) {
        // A LINKED item returns whatever setDrawable stored, which is null until that is called;
        // the arrow types load their icon fresh on each call.
        if (type == ReorderDataType.LINKED) {
            return drawable;
        } else if (type == ReorderDataType.MOVE_LEFT) {
            return context.getResources().getDrawable(R.drawable.b_home_screen_icon_left);
        } else {
            return context.getResources().getDrawable(R.drawable.b_home_screen_icon_right);
        }
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public enum ReorderDataType {
        MOVE_LEFT, MOVE_RIGHT, LINKED
    }
}
