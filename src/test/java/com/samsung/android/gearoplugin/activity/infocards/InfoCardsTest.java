package com.samsung.android.gearoplugin.activity.infocards;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.infocards.fragments.RecyclerVerticalCardsListFragment;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCard;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCardCollection;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCardManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The info tab's cards show what their providers give, in priority order, hidden ones left out. */
@RunWith(RobolectricTestRunner.class)
public class InfoCardsTest {

    /** A provider with one card that shows a battery level. */
    static class LevelCard extends GearCardCollection {
        final String text;
        final int priority;
        GearCard card;

        LevelCard(String text, int priority) {
            this.text = text;
            this.priority = priority;
        }

        @Override
        public Set<GearCard> onCreateView(Context context) {
            TextView view = new TextView(context);
            view.setText(text);
            card = new GearCard(text, priority);
            card.cardView = view;
            return new HashSet<>(Collections.singletonList(card));
        }
    }

    @Test
    public void cardsShowInPriorityOrderAndHiddenOnesLeave() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        frame.setId(R.id.root_container);
        activity.setContentView(frame, new ViewGroup.LayoutParams(1080, 1920));
        RecyclerVerticalCardsListFragment fragment = new RecyclerVerticalCardsListFragment(0);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.root_container, fragment).commitNow();

        GearCardManager manager = fragment.getCardManager();
        LevelCard battery = new LevelCard("Battery 80%", 100);
        LevelCard tips = new LevelCard("Tip", 50);
        manager.createCards(activity, Arrays.asList(battery, tips));
        fragment.refresh();
        RecyclerView list = activity.findViewById(R.id.cards_list);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Tip", ((TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals("Battery 80%", ((TextView) ((ViewGroup) list.getChildAt(1)).getChildAt(0)).getText().toString());

        tips.card.visibility = View.GONE;
        manager.changedVisibility(new HashSet<>(Collections.singletonList(tips.card)));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(2, manager.getAllCard().size());
    }
}
