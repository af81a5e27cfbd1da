/*
 * Static helpers that apply values to views for the locations screen. One sets an item's weather
 * icon from its entity. bindActionMenu sets the bottom menu's accessibility descriptions and maps
 * item taps to view model calls. bindActionMenuStatus rebuilds the menu items for a status type
 * and animates the bar in or out.
 */
package com.samsung.android.weather.app.locations.binder;

import android.content.Context;
import android.os.Build;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.samsung.android.weather.app.common.R;
import com.samsung.android.weather.app.locations.entity.WXLocationsEntity;
import com.samsung.android.weather.app.locations.resource.WXLocationsIcon;
import com.samsung.android.weather.app.locations.view.WXLocationsBottomAnimator;
import com.samsung.android.weather.app.locations.viewmodel.WXLocationsViewModel;

public class WXLocationsBindings {
    public static void bindLocationsItemWeatherIcon(ImageView imageView, WXLocationsEntity entity) {
        imageView.setImageResource(entity.getIconResourceId());
    }

    public static void bindActionMenu(BottomNavigationView menuView, WXLocationsViewModel viewModel) {
        Context context = menuView.getContext();

        MenuItem menuDelete = menuView.getMenu().findItem(R.id.menu_locations_delete);
        MenuItem menuFavorite = menuView.getMenu().findItem(R.id.menu_locations_set_favorite);

        // MenuItem.setContentDescription exists only from API 26 (Build.VERSION_CODES.O), so older
        // devices keep the default description. A missing item is skipped.
        if(menuDelete != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            menuDelete.setContentDescription(context.getString(R.string.menu_delete_title));
        }

        if(menuFavorite != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            menuFavorite.setContentDescription(context.getString(R.string.set_favorite));
        }

        // Delete sends action-mode event 3 to the view model, and set-favorite fires the
        // favorite-change UI call. Returning false tells BottomNavigationView not to show the
        // tapped item as selected.
        menuView.setOnNavigationItemSelectedListener(item -> {
            if(item.getItemId() == R.id.menu_locations_delete) {
                viewModel.onActionModeEvent(3);
            } else if(item.getItemId() == R.id.menu_locations_set_favorite) {
                viewModel.callFavoriteChangeUI().call();
            }
            return false;
        });
    }

    public static void bindActionMenuStatus(BottomNavigationView menuView, int type) {
        WXLocationsIcon icon = new WXLocationsIcon(menuView.getContext().getApplicationContext());
        int visibility;
        // Types 1 and 2 remove both items before inflating the menu again, since inflateMenu adds
        // to the existing menu and would otherwise make duplicates. Type 2 then disables
        // set-favorite. Type 3 removes only set-favorite and keeps delete. Any other type hides
        // the bar.
        switch (type) {
            case 1:
                menuView.getMenu().removeItem(R.id.menu_locations_delete);
                menuView.getMenu().removeItem(R.id.menu_locations_set_favorite);
                menuView.inflateMenu(icon.getBottomNavigationMenu());
                visibility = View.VISIBLE;
                break;
            case 2:
                menuView.getMenu().removeItem(R.id.menu_locations_delete);
                menuView.getMenu().removeItem(R.id.menu_locations_set_favorite);
                menuView.inflateMenu(icon.getBottomNavigationMenu());
                menuView.getMenu().findItem(R.id.menu_locations_set_favorite).setEnabled(false);
                visibility = View.VISIBLE;
                break;
            case 3:
                menuView.getMenu().removeItem(R.id.menu_locations_set_favorite);
                visibility = View.VISIBLE;
                break;
            default:
                visibility = View.GONE;
                break;
        }
        // The bar is animated toward the chosen visibility, using the bottom bar height dimension
        // as its travel distance.
        WXLocationsBottomAnimator.animate(menuView, menuView.getResources().getDimensionPixelOffset(R.dimen.bottom_bar_with_icon_height), visibility);
    }
}
