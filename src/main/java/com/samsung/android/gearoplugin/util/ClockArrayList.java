package com.samsung.android.gearoplugin.util;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The watch's clock list as the watch-face screens read it.
 */
public class ClockArrayList<E> extends ArrayList<E> {

    public ClockArrayList() {
        super();
    }

    public ClockArrayList(Collection<? extends E> items) {
        super(items);
    }
}
