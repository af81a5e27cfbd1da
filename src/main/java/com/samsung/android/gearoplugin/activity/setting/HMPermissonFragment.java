package com.samsung.android.gearoplugin.activity.setting;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;

/** The plug-in's permissions: each one it asks for, and whether the user granted it. */
public class HMPermissonFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        list.setId(R.id.permission_list);
        ArrayList<String> rows = new ArrayList<>();
        try {
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    boolean granted = getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                    rows.add(permission + "\n" + getString(granted ? R.string.on_text : R.string.off_text));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // the plug-in itself is always installed
        }
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        getActivity().setTitle(R.string.app_permissions);
        return list;
    }
}
