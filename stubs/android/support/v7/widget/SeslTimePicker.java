// Stand-in: the maker's UI library time picker (support v7 SESL), handed on to Android's TimePicker.
package android.support.v7.widget;

import android.content.Context;
import android.widget.TimePicker;

public class SeslTimePicker extends TimePicker {
    public SeslTimePicker(Context context) {
        super(context);
    }
}
