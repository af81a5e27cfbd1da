/*
 * Builds a settings card by inflating its layout, registering with a presenter, and starting that
 * presenter once the backend can be reached. onCreateView runs a fixed sequence of hooks that
 * subclasses fill in: card lookup, view lookup, click wiring, capability check, listeners and
 * initial visibility. onClick drops consumed clicks and passes the rest to handleClick. The
 * presenter is started again on every resume and the card is removed from it on destroy.
 */
package com.samsung.android.gearoplugin.cards.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCard;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCardCollection;
import com.samsung.android.gearoplugin.cards.CardUtils;
import com.samsung.android.gearoplugin.util.Log;

import java.util.HashSet;
import java.util.Set;

public abstract class AbstractSettingsCard extends GearCardCollection implements SettingsCardInterface.View, View.OnClickListener {

    private static final String TAG = AbstractSettingsCard.class.getSimpleName();
    protected boolean isBackendUpdateDone = false;
    protected Context mContext;
    protected LinearLayout settingsView;
    protected GearCard settingCard;

    @Override
    public Set<GearCard> onCreateView(Context context) {
        Log.d(TAG, "onCreateView: ");
        // The card must be fetched first because the later steps read its id and set its view and
        // visibility. It is cached here because getSettingCard may build a new GearCard on each
        // call.
        settingCard = getSettingCard();
        mContext = context;
        getSettingsCardPresenter().addView(this);
        // Inflated without a parent; the card keeps the resulting view through cardView, set
        // below.
        settingsView = (LinearLayout) LayoutInflater.from(mContext).inflate(getCardLayoutRes(), null);
        setCardName(settingCard.getId());
        settingCard.cardView = settingsView;
        // initView must find the child views before click wiring and the capability check use
        // them.
        initView();
        setOnClickListenerForViews();
        supportCapabilityCheck();
        setListenersAndReceivers();
        // Sets the starting visibility directly without telling the card manager, unlike
        // notifyCardVisibilityIfChanged.
        setCardVisibility();
        // If the backend is not up yet, the start is queued as a connection callback. It is
        // skipped if the context or presenter is gone by the time it runs.
        if (CardUtils.isBackendAvailable()) {
            onBackendConnected();
            getSettingsCardPresenter().start(this);
        } else {
            HostManagerInterface.getInstance().addConnCallbackToQ(() -> {
                if (getContext() != null && getSettingsCardPresenter() != null) {
                    onBackendConnected();
                    getSettingsCardPresenter().start(AbstractSettingsCard.this);
                }
            }, 0);
        }
        return new HashSet<GearCard>() {{
            add(settingCard);
        }};
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume: ");
        super.onResume();
        getSettingsCardPresenter().start(this);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        super.onDestroy();
        getSettingsCardPresenter().removeView(this);
    }

    @Override
    public final void onClick(View view) {
        Log.d(TAG, "onClick: ");
        // onClick is final, so subclasses react to clicks only through handleClick, and only when
        // clickConsumed returns false.
        if (clickConsumed()) {
            Log.d(TAG, "onClick: click consumed");
            return;
        }
        handleClick(view);
    }

    /**
     * Notifies the manager only when the value changes, so repeated calls with no change send
     * nothing. For example, a stored 0 and a current 8 set the card to 8 and make one
     * changedVisibility call.
     */
    protected void notifyCardVisibilityIfChanged() {
        Log.d(TAG, "notifyCardVisibilityIfChanged : " + settingCard.visibility);
        int visibility = settingCard.visibility;
        int cardCurrentVisibility = getCardCurrentVisibility();
        if (visibility != cardCurrentVisibility) {
            settingCard.visibility = cardCurrentVisibility;
            getCardManager().changedVisibility(new HashSet<GearCard>() {{
                add(settingCard);
            }});
        }
    }

    protected Context getContext() {
        return mContext;
    }

    private void setCardVisibility() {
        settingCard.visibility = getCardCurrentVisibility();
    }

    /**
     * The default is 0 for every card; subclasses override it to compute another value.
     */
    protected int getCardCurrentVisibility() {
        return 0;
    }

    /** The card's log tag. */
    protected String getLogTag() {
        return TAG;
    }

    protected abstract int getCardLayoutRes();

    protected abstract GearCard getSettingCard();

    protected abstract void initView();

    protected abstract void setOnClickListenerForViews();

    /**
     * Optional hooks with empty defaults, called from onCreateView and the backend connection
     * path.
     */
    protected void onBackendConnected() {

    }

    protected void supportCapabilityCheck() {

    }

    protected void setListenersAndReceivers() {

    }

    protected abstract void handleClick(View view);

}
