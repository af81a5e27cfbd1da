/*
 * A spinner adapter that lists every app list filter and, in its drop-down, marks the row at the
 * position last passed to setSelectedPosition with a highlight colour and, where supported, a
 * check mark. The owner must call setSelectedPosition after each choice, because the adapter does
 * not follow the spinner's selection on its own. sendSALogForAppsFilter only forwards a chosen
 * filter to the logging helper.
 */
package com.samsung.android.gearoplugin.activity.notification.manage.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.notification.util.contsants.NotificationConstants;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NotificationLoggingUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.util.Arrays;

public class ListFilterSpinnerAdapter extends ArrayAdapter<NotificationConstants.AppListFilter> {

    private Context mContext;
    /**
     * The drop-down row to highlight. It starts at 0, the first filter, and changes only through
     * setSelectedPosition.
     */
    private int currentSelectedPosition = 0;

    public ListFilterSpinnerAdapter(Context context) {
        super(context, R.layout.notification_spinner_view);

        mContext = context;

        setDropDownViewResource(R.layout.notification_spinner_dropdown_item);

        // values() yields the constants in declaration order, so adapter position i holds the
        // filter with ordinal i.
        NotificationConstants.AppListFilter[] filterList = NotificationConstants.AppListFilter.values();
        addAll(Arrays.asList(filterList));

    }

    public void setSelectedPosition(int position) {
        currentSelectedPosition = position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The cast requires the drop-down layout's root to be a CheckedTextView. Rows are recycled
        // through convertView, so both branches set colour and check state; without the else
        // branch a reused row could keep a stale check mark.
        CheckedTextView resView = (CheckedTextView) super.getDropDownView(position, convertView, parent);
        if (currentSelectedPosition == position) {
            resView.setTextColor(getContext().getResources().getColor(R.color.normal_selected_text_color));
            if (isSupportDropDownItemStyle()) {
                resView.setCheckMarkDrawable(getContext().getResources().getDrawable(R.drawable.tw_common_list_ic_check));
                resView.setChecked(true);
            }
        } else {
            resView.setTextColor(getContext().getResources().getColor(R.color.white));
            if (isSupportDropDownItemStyle()) {
                resView.setCheckMarkDrawable(null);
                resView.setChecked(false);
            }
        }
        return resView;
    }

    private boolean isSupportDropDownItemStyle() {
        // True only when isSamsungDevice() holds and the API level is above 26 (O), that is 27 or
        // later. Otherwise only the text colour marks the selected row.
        return SharedCommonUtils.isSamsungDevice() && Build.VERSION.SDK_INT > Build.VERSION_CODES.O;
    }

    public void sendSALogForAppsFilter(String screenId, NotificationConstants.AppListFilter filter) {
        NotificationLoggingUtils.sendSALogForAppsFilter(screenId, filter);
    }
}
