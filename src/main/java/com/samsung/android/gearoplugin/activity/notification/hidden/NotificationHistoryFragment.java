package com.samsung.android.gearoplugin.activity.notification.hidden;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.NotificationHistory;
import com.samsung.android.hostmanager.service.NSHostManager;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The hidden history page (ten taps on the app list's header): the notifications the watch got
 * lately, newest first, as package, time and whether it was sent.
 */
public class NotificationHistoryFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList<String> rows = new ArrayList<>();
        List<NotificationHistory> histories = NSHostManager.getInstance()
                .getMostRecentApps(HostManagerUtils.getCurrentDeviceID(getContext()));
        if (histories != null) {
            for (NotificationHistory history : histories) {
                rows.add(history.getPackageName() + "  " + NotificationUtil.getDate(history.getTimestamp())
                        + (history.getIsSend() ? "" : "  " + NotificationUtil.emptyIfNull(history.getReason())));
            }
        }
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
        return listView;
    }
}
