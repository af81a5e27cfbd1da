/*
 * Drives the status indicator strip on the locations screen through data binding. createView binds
 * a click listener, the activity, the view model, the entity and an icon helper to the indicator
 * container in the content view. modifyView later swaps only the entity on that same binding, and
 * destroyView unregisters the provider text and logo from context menus. The static helpers take
 * the views directly: one toggles the spinner, refresh button and logo by a refresh status code,
 * and two show either the provider logo or the provider text, adding a "go to website" context
 * menu in desktop mode.
 */
package com.samsung.android.weather.app.locations.view;

import android.app.Activity;
import android.content.Context;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.samsung.android.weather.app.common.R;
import com.samsung.android.weather.app.common.WXTTSInfo;
import com.samsung.android.weather.app.common.databinding.WxLocationsStatusIndicatorBinding;
import com.samsung.android.weather.app.locations.binder.WXStatusIndicatorViewActionsListener;
import com.samsung.android.weather.app.locations.entity.WXStatusIndicatorEntity;
import com.samsung.android.weather.app.locations.resource.WXLocationsIcon;
import com.samsung.android.weather.app.locations.viewmodel.WXLocationsViewModel;
import com.samsung.android.weather.infrastructure.analytics.Tracking.WXLocationsTracking;
import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.infrastructure.system.lib.WXBuildInterface;
import com.samsung.android.weather.infrastructure.system.lib.WXDesktopInterface;
import com.samsung.android.weather.infrastructure.system.lib.WXFloatingFeatureInterface;
import com.samsung.android.weather.ui.common.content.WeatherContext;

/**
 * The instance holds no per-screen state; everything it touches comes in through parameters, so
 * one shared instance can serve any screen.
 */
public class WXStatusIndicatorView {
    private static final String LOG_TAG = "LOCATIONS";
    /**
     * volatile is required for the double-checked locking in getInstance, so that another thread
     * never sees a reference to a half-built instance.
     */
    private static volatile WXStatusIndicatorView mInstance;


    public WXStatusIndicatorView() {
    }

    /**
     * Lazily creates the shared instance; the second null check inside the lock stops two threads
     * that both passed the first check from each creating one.
     */
    public static WXStatusIndicatorView getInstance() {
        if (mInstance == null) {
            synchronized (WXStatusIndicatorView.class) {
                if (mInstance == null) {
                    mInstance = new WXStatusIndicatorView();
                }
            }
        }
        return mInstance;
    }

    public void createView(final Context context, final Activity activity, View contentView, final WXLocationsViewModel viewModel, WXStatusIndicatorEntity viewEntity) {
        SLog.d(LOG_TAG, "createView]");
        // bind attaches a binding to the already-inflated container; if it yields null, no
        // listener, view model or entity is set up.
        WxLocationsStatusIndicatorBinding locationStatusIndicatorLayoutBinding = DataBindingUtil.bind(contentView.findViewById(R.id.locations_status_indicator_container));
        if (locationStatusIndicatorLayoutBinding != null) {
            // Each callback records a tracking event first and then delegates to the view model;
            // refresh uses the captured context, and opening the provider home uses the captured
            // activity.
            locationStatusIndicatorLayoutBinding.setListener(new WXStatusIndicatorViewActionsListener() {
                @Override
                public void onRefreshClicked() {
                    WXLocationsTracking.sendRefreshClickEvent();
                    viewModel.onManualRefresh(context);
                }

                @Override
                public void goToCpHome(final View v, String url) {
                    WXLocationsTracking.sendLogoClickEvent(WeatherContext.getActiveProvider().getName());
                    viewModel.goToCpHome(activity, v, url);
                }
            });

            locationStatusIndicatorLayoutBinding.setActivity(activity);
            locationStatusIndicatorLayoutBinding.setViewModel(viewModel);
            locationStatusIndicatorLayoutBinding.setEntity(viewEntity);
            // The icon helper is built from the application context rather than the activity, so
            // it does not hold on to the activity.
            locationStatusIndicatorLayoutBinding.setIcon(new WXLocationsIcon(viewModel.getApplication().getApplicationContext()));
        }
    }

    public void modifyView(View contentView, WXStatusIndicatorEntity viewEntity) {
        SLog.d(LOG_TAG, "modifyView] ");

        // getBinding only finds a binding that createView already attached, so calling this before
        // createView changes nothing.
        WxLocationsStatusIndicatorBinding locationStatusIndicatorLayoutBinding = DataBindingUtil.getBinding(contentView.findViewById(R.id.locations_status_indicator_container));
        if (locationStatusIndicatorLayoutBinding != null) {
            locationStatusIndicatorLayoutBinding.setEntity(viewEntity);
            // Applies the new entity right away instead of waiting for the next frame, so the
            // views reflect it as soon as this returns.
            locationStatusIndicatorLayoutBinding.executePendingBindings();
        }
    }

    public void destroyView(Activity activity, View contentView) {
        if (activity == null || contentView == null) {
            return;
        }
        WxLocationsStatusIndicatorBinding locationStatusIndicatorLayoutBinding = DataBindingUtil.getBinding(contentView.findViewById(R.id.locations_status_indicator_container));

        if (locationStatusIndicatorLayoutBinding != null) {
            SLog.d(LOG_TAG, "destroyView] ");
            // Undoes the registerForContextMenu calls that the logo and text setters make in
            // desktop mode; both views are cleared whether or not they were registered.
            activity.unregisterForContextMenu(locationStatusIndicatorLayoutBinding.locationsStatusIndicatorCpText);
            activity.unregisterForContextMenu(locationStatusIndicatorLayoutBinding.locationsStatusIndicatorCpLogo);
        }
    }

    /**
     * Status 1 or 3 shows the spinner, 2 restores the button and logo, 0 hides all three; any
     * other value leaves the views as they are.
     */
    public static void bindRefreshStatus(ProgressBar progressBar, int status, ImageView refreshButton, ImageView brandLogo) {
        SLog.d(LOG_TAG, "bindRefreshStatus] " + "status=" + status + "(0:IDLE, 1:ING, 2:END, 3:EXTERNAL_ING)");
        // 1: refreshing, 3: refreshing started externally
        if (status == 3 || status == 1) {
            progressBar.setVisibility(View.VISIBLE);
            // The refresh button is about to become invisible and lose focus, so focus moves to
            // the spinner first, keeping keyboard and accessibility focus on the strip.
            if (refreshButton.isFocused()) {
                progressBar.setFocusable(true);
                progressBar.requestFocus();
            }
            refreshButton.setEnabled(false);
            refreshButton.setVisibility(View.INVISIBLE);
            brandLogo.setVisibility(View.INVISIBLE);
        } else if (status == 2) {
            refreshButton.setEnabled(true);
            refreshButton.setVisibility(View.VISIBLE);
            brandLogo.setVisibility(View.VISIBLE);
            // The button is enabled and made visible before it requests focus, because a hidden or
            // disabled view cannot take focus; the spinner is hidden only after focus has moved.
            if (progressBar.isFocused()) {
                refreshButton.setFocusable(true);
                refreshButton.requestFocus();
            }
            progressBar.setVisibility(View.GONE);
        } else if (status == 0) {
            // Idle hides the logo too, unlike the end state, so nothing of the strip's right side
            // is shown.
            refreshButton.setVisibility(View.GONE);
            brandLogo.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The logo is shown only for a non-null entity that supports a logo and has a positive image
     * resource id; in every other case the view is gone.
     */
    public static void setStatusIndicatorLogoImage(final ImageView imageView, final Activity activity, final WXStatusIndicatorEntity entity, final WXLocationsViewModel viewModel) {
        SLog.d(LOG_TAG, "setStatusIndicatorLogoImage] ");
        if (entity == null || !entity.isSupportLogo()) {
            imageView.setVisibility(View.GONE);
        } else {
            if (entity.getLogoResourceId() <= 0) {
                imageView.setVisibility(View.GONE);
            } else {
                Context context = imageView.getContext();

                imageView.setImageResource(entity.getLogoResourceId());
                imageView.setVisibility(View.VISIBLE);

                // The height value is a dimension resource id converted to pixels; 0 or less keeps
                // the height from the layout.
                if (entity.getLogoResourceHeight() > 0) {
                    imageView.getLayoutParams().height = context.getResources().getDimensionPixelSize(entity.getLogoResourceHeight());
                }

                int logoDescription = entity.getLogoDescriptionId();
                // A dispute-operator configuration forces the plain branch even when the entity
                // supports a web jump.
                if (entity.isSupportWebJump() && !WeatherContext.getConfiguration().isDisputeOperator()) {
                    // Without a positive description id the logo gets no description and no
                    // context menu, even in desktop mode.
                    if (logoDescription > 0) {
                        imageView.setContentDescription(WXTTSInfo.addClickableTTS(context, true, context.getString(logoDescription)));
                        if (activity != null) {
                            // Only in desktop mode is a context menu with a "go to website" item
                            // attached to the logo.
                            if (WXDesktopInterface.get().isDesktopMode(context, WXFloatingFeatureInterface.get(), WXBuildInterface.get())) {
                                activity.registerForContextMenu(imageView);
                                imageView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                                    @Override
                                    public void onCreateContextMenu(ContextMenu menu, final View v, ContextMenu.ContextMenuInfo menuInfo) {
                                        menu.add(v.getContext().getString(R.string.go_to_website))
                                                .setOnMenuItemClickListener(menuItem -> {
                                                    WXLocationsTracking.sendLogoClickEvent(WeatherContext.getActiveProvider().getName());
                                                    viewModel.goToCpHome(activity, v, entity.getUrl());
                                                    return true;
                                                });
                                    }
                                });
                            }
                        }
                    }
                } else {
                    // The plain branch strips link behaviour: transparent background, no click
                    // listener, not clickable, and a description without the clickable hint.
                    imageView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                    imageView.setOnClickListener(null);
                    imageView.setClickable(false);
                    if (logoDescription > 0) {
                        imageView.setContentDescription(context.getString(logoDescription));
                    }
                }
            }
        }
    }

    /**
     * Mirrors the logo setter with the opposite check on isSupportLogo, so for a given entity at
     * most one of the logo and the provider text is visible.
     */
    public static void setStatusIndicatorCpText(final TextView textView, final Activity activity, final WXStatusIndicatorEntity entity, final WXLocationsViewModel viewModel) {
        SLog.d(LOG_TAG, "setStatusIndicatorCpText] ");
        if (entity == null || entity.isSupportLogo()) {
            textView.setVisibility(View.GONE);
        } else {
            if (entity.getCpTextId() <= 0) {
                textView.setVisibility(View.GONE);
            } else {
                Context context = textView.getContext();
                int cpText = entity.getCpTextId();

                // The id is used as a string resource, so it must name a string and be positive,
                // which the check above ensures.
                textView.setText(cpText);
                textView.setVisibility(View.VISIBLE);

                if (entity.isSupportWebJump() && !WeatherContext.getConfiguration().isDisputeOperator()) {
                    // The spoken description reuses the provider text itself, so unlike the logo
                    // no separate description id is needed.
                    textView.setContentDescription(WXTTSInfo.addClickableTTS(context, true, context.getString(cpText)));
                    if (activity != null) {
                        if (WXDesktopInterface.get().isDesktopMode(context, WXFloatingFeatureInterface.get(), WXBuildInterface.get())) {
                            activity.registerForContextMenu(textView);
                            textView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                                @Override
                                public void onCreateContextMenu(ContextMenu menu, final View v, ContextMenu.ContextMenuInfo menuInfo) {
                                    menu.add(v.getContext().getString(R.string.go_to_website))
                                            .setOnMenuItemClickListener(menuItem -> {
                                                WXLocationsTracking.sendLogoClickEvent(WeatherContext.getActiveProvider().getName());
                                                viewModel.goToCpHome(activity, v, entity.getUrl());
                                                return true;
                                            });
                                }
                            });
                        }
                    }
                } else {
                    textView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                    textView.setOnClickListener(null);
                    textView.setClickable(false);
                    textView.setContentDescription(context.getString(cpText));
                }
            }
        }
    }
}
