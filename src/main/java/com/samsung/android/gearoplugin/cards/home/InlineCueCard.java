package com.samsung.android.gearoplugin.cards.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCard;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCardCollection;
import com.samsung.android.gearoplugin.activity.inlinecue.setting.InlineCueCardManager;
import com.samsung.android.gearoplugin.activity.setting.items.InlineCueView;
import com.samsung.android.gearoplugin.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * The home's inline cue card: the first cue of InlineCueCardManager's chain that can show; the
 * card hides when the cue closes and no cue is left.
 */
public class InlineCueCard extends GearCardCollection {
    private static final String TAG = InlineCueCard.class.getSimpleName();
    private GearCard mCard;
    private InlineCueView mInlineCueView;
    private InlineCueCardManager mManager;

    /** Told when the cue view shows or closes, and when all cues were shown. */
    public interface InlineCueVisibilityListener {
        void onVisibilityChanged(boolean visible);

        void onCompleted();
    }

    private final InlineCueVisibilityListener mVisibilityListener = new InlineCueVisibilityListener() {
        @Override
        public void onVisibilityChanged(boolean visible) {
            Log.d(TAG, "onVisibilityChanged " + visible);
            setCardVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onCompleted() {
            Log.d(TAG, "onCompleted");
            setCardVisibility(View.GONE);
        }
    };

    private final ConnectionManager.IEvents mConnectionEvents = new ConnectionManager.IEvents() {
        @Override
        public void onConnected() {
            mInlineCueView.setEnabled(true);
            mManager.reset();
            mManager.show();
        }

        @Override
        public void onDisconnected() {
            mInlineCueView.setEnabled(false);
        }

        @Override
        public void onReceived(android.content.Intent intent) {
        }
    };

    @Override
    public Set<GearCard> onCreateView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_inline_cue, null);
        mInlineCueView = view.findViewById(R.id.inlineCueView);
        mInlineCueView.setInlineCueVisibilityListener(mVisibilityListener);
        mManager = new InlineCueCardManager(context, mInlineCueView);
        mCard = new GearCard("InlineCue Card", 60);
        mCard.cardView = view;
        mManager.show();
        mCard.visibility = mInlineCueView.isShown() ? View.VISIBLE : View.GONE;
        mInlineCueView.setVisibility(mCard.visibility);
        mInlineCueView.setEnabled(HostManagerInterface.getInstance().isConnected(getDeviceId()));
        ConnectionManager.getInstance().subscribe(mConnectionEvents);
        return new HashSet<GearCard>() {{
            add(mCard);
        }};
    }

    private void setCardVisibility(int visibility) {
        if (mInlineCueView != null) {
            mInlineCueView.setVisibility(visibility);
        }
        if (mCard != null && mCard.visibility != visibility) {
            mCard.visibility = visibility;
            if (getCardManager() != null) {
                getCardManager().changedVisibility(new HashSet<GearCard>() {{
                    add(mCard);
                }});
            }
        }
    }

    @Override
    public void onDestroy() {
        ConnectionManager.getInstance().unsubscribe(mConnectionEvents);
        super.onDestroy();
    }
}
