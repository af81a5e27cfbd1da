package com.samsung.android.weather.app.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.weather.app.common.R;

/**
 * Typed binding for the wx_help_activity layout: the tool bar and the help text between its two side spacers.
 */
public abstract class WxHelpActivityBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout helpContainer;

  @NonNull
  public final TextView helpFavoriteLocationDescription;

  @NonNull
  public final View helpFlexibleLeft;

  @NonNull
  public final View helpFlexibleRight;

  @NonNull
  public final Toolbar toolbar;

  protected WxHelpActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout helpContainer,
      TextView helpFavoriteLocationDescription,
      View helpFlexibleLeft,
      View helpFlexibleRight,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.helpContainer = helpContainer;
    this.helpFavoriteLocationDescription = helpFavoriteLocationDescription;
    this.helpFlexibleLeft = helpFlexibleLeft;
    this.helpFlexibleRight = helpFlexibleRight;
    this.toolbar = toolbar;
  }

  @NonNull
  public static WxHelpActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<WxHelpActivityBinding>inflateInternal(inflater, R.layout.wx_help_activity, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static WxHelpActivityBinding bind(@NonNull View view) {
    return (WxHelpActivityBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.wx_help_activity);
  }
}
