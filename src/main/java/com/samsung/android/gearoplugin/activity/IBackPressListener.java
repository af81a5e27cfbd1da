package com.samsung.android.gearoplugin.activity;

/**
 * A screen that has a say in the back key: false when it handled the key itself (its host then
 * does not go back), true to let its host go back.
 */
public interface IBackPressListener {
    boolean onBackPressed();
}
