package com.samsung.android.uhm.framework.ui.base;

import android.os.Bundle;

/**
 * A plug-in screen that keeps its instance across configuration changes.
 */
public class RetainBaseFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
}
