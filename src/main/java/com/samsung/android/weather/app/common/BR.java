/*
 * Fixed integer ids for the data-binding variable names used by this module's layouts, one
 * constant per name.
 */
package com.samsung.android.weather.app.common;

public class BR {
  /**
   * 0 is the id data binding uses for a change to every property at once.
   */
  public static final int _all = 0;

  public static final int activity = 1;

  public static final int data = 2;

  public static final int entity = 3;

  public static final int icon = 4;

  public static final int inputManager = 5;

  public static final int isSelectedPosition = 6;

  public static final int listListener = 7;

  public static final int listener = 8;

  public static final int location = 9;

  public static final int manager = 10;

  public static final int model = 11;

  public static final int position = 12;

  public static final int subHeaderTitle = 13;

  public static final int themeStep = 14;

  public static final int typeModel = 15;

  public static final int viewModel = 16;
}
