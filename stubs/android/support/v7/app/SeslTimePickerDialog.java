// Stand-in: the maker's UI library time picker dialog (support v7 SESL), handed on to Android's TimePickerDialog.
package android.support.v7.app;

import android.app.TimePickerDialog;
import android.content.Context;
import android.support.v7.widget.SeslTimePicker;

public class SeslTimePickerDialog extends TimePickerDialog {
    public interface OnTimeSetListener {
        void onTimeSet(SeslTimePicker view, int hourOfDay, int minute);
    }

    public SeslTimePickerDialog(final Context context, int themeResId, final OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        super(context, themeResId, (view, h, m) -> {
            SeslTimePicker picker = new SeslTimePicker(context);
            picker.setHour(h);
            picker.setMinute(m);
            listener.onTimeSet(picker, h, m);
        }, hourOfDay, minute, is24HourView);
    }
}
