package com.samsung.android.gearoplugin.activity.infocards.model;

import android.view.View;

/**
 * One card of the info tab: its view, its place (a lower priority comes first) and whether it
 * shows (View.VISIBLE or View.GONE).
 */
public class GearCard {
    public final String id;
    public final int priority;
    public View cardView;
    public int visibility = View.VISIBLE;

    public GearCard(String id, int priority) {
        this.id = id;
        this.priority = priority;
    }

    public String getId() {
        return id;
    }

    public int getPriority() {
        return priority;
    }
}
