/*
 * View contract: the view receives its presenter, typed by T, through setPresenter.
 */
package com.samsung.android.gearoplugin;

public interface BaseView<T> {

  void setPresenter(T presenter);
}
