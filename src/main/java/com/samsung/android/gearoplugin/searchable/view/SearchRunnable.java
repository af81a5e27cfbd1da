package com.samsung.android.gearoplugin.searchable.view;

/**
 * A category search run on the presenter's worker thread, for the latest query.
 */
abstract class SearchRunnable implements Runnable {
    protected String query;
}
