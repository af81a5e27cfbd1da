/*
 * Presenter that, when started, asks FunctionUtil for the package status through the stored
 * context and passes the result to the view. The constructor registers the presenter with the view
 * through setPresenter.
 */
package com.samsung.android.gearoplugin.activity;

import android.content.Context;
import android.support.annotation.NonNull;

import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.android.gearoplugin.util.Log;

public class ShealthStatusPresenter implements ShealthStatus.Presenter {
    private static final String TAG = ShealthStatusPresenter.class.getSimpleName();
    private ShealthStatus.View mView;
    private Context mContext;

    public ShealthStatusPresenter(@NonNull ShealthStatus.View view, @NonNull Context context){
        this.mContext = context;
        this.mView = view;
        view.setPresenter(this);
    }


    @Override
    public void start() {
        Log.d(TAG, "onStart()");
        // The status is read fresh on each start, so every call refreshes the card.
        FunctionUtil.ShealthPackageStatus status = FunctionUtil.getShealthPackageStatus(mContext);
        mView.updateShealthCardUI(status);
    }
}
