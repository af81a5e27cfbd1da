/*
 * Shows a multi-choice dialog that lists the given cards by id and tracks which rows are checked.
 * On OK it reports those cards to the listener with their visibility set to 0, and Cancel calls
 * onCancelled. Only these two buttons notify the listener.
 */
package com.samsung.android.gearoplugin.activity.infocards;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.samsung.android.gearoplugin.activity.infocards.model.GearCard;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Provides a simple multi-selection dialog for selecting cards to add from the preloaded cards.
 */
public final class AddingCardsDialog {

    private static final String TAG = "GearCards_SDK:" + AddingCardsDialog.class.getSimpleName();

    public interface ICardsListener {
        void onModified(List<GearCard> cards);
        void onCancelled();
    }

    private List<GearCard> mCards;

    public AddingCardsDialog() {
    }

    public void show(List<GearCard> cards, Context context, final ICardsListener listener) {
        Log.d(TAG, "show");
        // Kept in a field so the OK handler can read it after the dialog closes. updateCards
        // indexes into it, so it must be in the same order as the titles.
        mCards = cards;

        CharSequence[] titles = getTitles(cards);

        // Holds the checked row indexes in the order they were checked.
        final List<Integer> selectedItems = new ArrayList<>();

        new AlertDialog.Builder(context)
                .setTitle("Select cards:")
                .setMultiChoiceItems(titles, null, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
                        if (isChecked) {
                            selectedItems.add(which);
                        } else if (selectedItems.contains(which)) {
                            // Boxing to Integer makes List.remove drop the matching value, while
                            // remove(int) would drop by position. For example, with [2, 0],
                            // unchecking 0 as an int would remove the entry 2.
                            selectedItems.remove(Integer.valueOf(which));
                        }
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (listener != null) {
                            listener.onModified(updateCards(mCards, selectedItems));
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (listener != null) {
                            listener.onCancelled();
                        }
                    }
                })
                .create()
                .show();
    }

    private CharSequence[] getTitles(List<GearCard> cards) {
        List<CharSequence> titles = new LinkedList<>();
        for (GearCard card : cards) {
            titles.add(card.id);
        }
        return titles.toArray(new CharSequence[titles.size()]);
    }

    /**
     * Changes the original card objects in place: each checked index sets that card's visibility
     * to 0. The result holds only those cards, in check order rather than list order, and is empty
     * when nothing is checked.
     */
    private List<GearCard> updateCards(List<GearCard> cards, List<Integer> removeList) {
        GearCard card;
        List<GearCard> updatedList = new LinkedList<>();

        for (Integer index : removeList) {
            card = cards.get(index);
            card.visibility = 0;
            updatedList.add(card);
        }

        return updatedList;
    }
}
