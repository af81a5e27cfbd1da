package com.samsung.android.gearoplugin.activity.backuprestore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/** What a backup of the watch holds (the backup screens' "backup info" menu item). */
public class HMBackuInfoActivity extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initActionBar(getString(R.string.bnr_backup_info));
        return inflater.inflate(R.layout.backup_info, container, false);
    }
}
