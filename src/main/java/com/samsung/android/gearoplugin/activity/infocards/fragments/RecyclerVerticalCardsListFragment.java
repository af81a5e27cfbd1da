package com.samsung.android.gearoplugin.activity.infocards.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCard;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCardManager;
import com.samsung.android.gearoplugin.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The info tab's cards, one under the other in priority order; a hidden card takes no place.
 */
public class RecyclerVerticalCardsListFragment extends Fragment {
    private static final String TAG = RecyclerVerticalCardsListFragment.class.getSimpleName();

    /** Told the direction of each scroll: 1 down, -1 up. */
    public interface RecyclerScrollListener {
        void onScrolled(int direction);
    }

    private final int mListType;
    private GearCardManager mCardManager;
    private RecyclerView mRecyclerView;
    private final CardsAdapter mAdapter = new CardsAdapter();
    private final List<RecyclerScrollListener> mScrollListeners = new ArrayList<>();

    public RecyclerVerticalCardsListFragment() {
        this(0);
    }

    public RecyclerVerticalCardsListFragment(int listType) {
        mListType = listType;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView() list type " + mListType);
        mRecyclerView = new RecyclerView(inflater.getContext());
        mRecyclerView.setId(R.id.cards_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy != 0) {
                    for (RecyclerScrollListener listener : mScrollListeners) {
                        listener.onScrolled(dy > 0 ? 1 : -1);
                    }
                }
            }
        });
        mCardManager = new GearCardManager(this);
        mCardManager.createCards(inflater.getContext(), GearCardManager.createProviders(GearCardManager.PROVIDERS));
        refresh();
        return mRecyclerView;
    }

    public GearCardManager getCardManager() {
        return mCardManager;
    }

    /** Shows the cards that are visible now. */
    public void refresh() {
        mAdapter.setCards(mCardManager == null ? new ArrayList<>() : mCardManager.getVisibleCards());
    }

    public void notifyCardItemChanged(int position) {
        mAdapter.notifyItemChanged(position);
    }

    public void addRecyclerScrollListener(RecyclerScrollListener listener) {
        mScrollListeners.add(listener);
    }

    public void setScrollEnabled(boolean enabled) {
        if (mRecyclerView != null) {
            mRecyclerView.setLayoutFrozen(!enabled);
        }
    }

    public void setScrollBarEnabled(boolean enabled) {
        if (mRecyclerView != null) {
            mRecyclerView.setVerticalScrollBarEnabled(enabled);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCardManager != null) {
            mCardManager.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mCardManager != null) {
            mCardManager.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mCardManager != null) {
            mCardManager.onDestroy();
        }
        super.onDestroy();
    }

    private static class CardsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<GearCard> mCards = new ArrayList<>();

        void setCards(List<GearCard> cards) {
            mCards = cards;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FrameLayout holder = new FrameLayout(parent.getContext());
            holder.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(holder) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FrameLayout frame = (FrameLayout) holder.itemView;
            frame.removeAllViews();
            View card = mCards.get(position).cardView;
            if (card.getParent() instanceof ViewGroup) {
                ((ViewGroup) card.getParent()).removeView(card);
            }
            frame.addView(card);
        }

        @Override
        public int getItemCount() {
            return mCards.size();
        }
    }
}
