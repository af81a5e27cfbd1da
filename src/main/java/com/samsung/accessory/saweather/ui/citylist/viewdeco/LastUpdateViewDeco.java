/*
 * Binds the bottom bar of the city list: the last update time, a refresh button that swaps with a
 * progress spinner, a provider logo and a delete button. One shared instance serves every view.
 * createView finds the child views once and stores them in a ViewHolder as the view's tag, and
 * modifyView and doAction later read that tag, so createView must run first on a given view.
 * Clicks are not handled here but forwarded to the caller's Handler as empty messages carrying the
 * EVENT_CLICK_* codes, while doAction changes visibility according to the ACTION_* codes.
 */
package com.samsung.accessory.saweather.ui.citylist.viewdeco;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.accessory.saweather.R;
import com.samsung.accessory.saweather.common.Utils;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.resource.util.WeatherDateUtil;

public class LastUpdateViewDeco implements IWeatherViewDeco<WeatherInfo> {
    /**
     * Action codes for doAction: 0 and 1 swap the refresh button and the spinner, and 2 and 3 show
     * or hide the delete button.
     */
    public static final int ACTION_HIDE_BOTTOM_DELETE_BUTTON = 3;
    public static final int ACTION_HIDE_UPDATE_PROGRESS = 1;
    public static final int ACTION_SHOW_BOTTOM_DELETE_BUTTON = 2;
    public static final int ACTION_SHOW_UPDATE_PROGRESS = 0;
    /**
     * Message codes sent to the Handler by the click listeners set in modifyView; their values do
     * not overlap the ACTION_* codes.
     */
    public static final int EVENT_CLICK_CP_LOGO = 100;
    public static final int EVENT_CLICK_DELETE_BTN = 102;
    public static final int EVENT_CLICK_UPDATE_BTN = 101;
    /**
     * Eagerly created singleton returned by getInstance; it keeps no per-view state, because every
     * view reference lives in the ViewHolder tag of its own view.
     */
    private static LastUpdateViewDeco mInstance = new LastUpdateViewDeco();

    /**
     * Caches the child views found once in createView, so later binds need no repeated
     * findViewById lookups.
     */
    private static class ViewHolder {
        RelativeLayout bottom_layout;
        RelativeLayout bottom_menu_delete;
        ImageView cp_logo;
        TextView last_update_text;
        ImageView update_button;
        ProgressBar update_progress;

        private ViewHolder() {
        }
    }

    private LastUpdateViewDeco() {
    }

    public static IWeatherViewDeco<WeatherInfo> getInstance() {
        return mInstance;
    }

    /**
     * Returns the same view it was given, now carrying the holder as its tag.
     */
    public View createView(View view) {
        ViewHolder holder = new ViewHolder();
        holder.bottom_layout = (RelativeLayout) view.findViewById(R.id.city_list_layout_bottom_layout);
        holder.last_update_text = (TextView) view.findViewById(R.id.city_list_layout_last_update_text);
        holder.update_progress = (ProgressBar) view.findViewById(R.id.city_list_layout_update_progress);
        holder.update_button = (ImageView) view.findViewById(R.id.city_list_layout_update_button);
        holder.cp_logo = (ImageView) view.findViewById(R.id.city_list_layout_cp_logo);
        holder.bottom_menu_delete = (RelativeLayout) view.findViewById(R.id.city_list_delete_button);
        view.setTag(holder);
        return view;
    }

    /**
     * Checks the DeviceUtil regions in the order ACC, TWC, CHN, KOR, JPN. Each of the first three
     * sets a logo image and a content description made of the logo name, a comma and a double-tap
     * hint. KOR and JPN clear the image and hide the view. Any other case leaves the ImageView
     * unchanged.
     */
    private void setCPLogo(Context context, ImageView imageView) {
        StringBuilder sb = new StringBuilder();
        if (DeviceUtil.isACC()) {
            imageView.setImageResource(R.drawable.weather_detail_ic_accuweather_mtrl);
            sb.append(context.getResources().getString(R.string.accu_logo)).append(", ").append(context.getResources().getString(R.string.double_tap_to_go_to_website_tts));
            imageView.setContentDescription(sb.toString());
        } else if (DeviceUtil.isTWC()) {
            imageView.setImageResource(R.drawable.weather_detail_ic_twc_mtrl);
            sb.append(context.getResources().getString(R.string.twc_logo)).append(", ").append(context.getResources().getString(R.string.double_tap_to_go_to_website_tts));
            imageView.setContentDescription(sb.toString());
        } else if (DeviceUtil.isCHN()) {
            imageView.setImageResource(R.drawable.weather_detail_ic_china_logo_mtrl);
            sb.append(context.getResources().getString(R.string.cma_logo)).append(", ").append(context.getResources().getString(R.string.double_tap_to_go_to_website_tts));
            imageView.setContentDescription(sb.toString());
        } else if (DeviceUtil.isKOR()) {
            imageView.setImageResource(0);
            imageView.setVisibility(View.GONE);
        } else if (DeviceUtil.isJPN()) {
            imageView.setImageResource(0);
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Rebinds the bar on each call; the new click listeners capture the handler, so the Handler
     * from the latest call is the one that receives clicks.
     */
    public View modifyView(View view, WeatherInfo info, final Handler handler) {
        ViewHolder holder = (ViewHolder) view.getTag();
        Context context = view.getContext();
        setCPLogo(context, holder.cp_logo);
        holder.cp_logo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handler.sendEmptyMessage(EVENT_CLICK_CP_LOGO);
            }
        });
        // With info, shows the text and the refresh button, and sets both the visible time string
        // and a separate spoken description from the same update time.
        if (info != null) {
            view.findViewById(R.id.city_list_layout_bottom_layout).setVisibility(View.VISIBLE);
            holder.last_update_text.setVisibility(View.VISIBLE);
            holder.update_button.setVisibility(View.VISIBLE);
            String updateTimeString = WeatherDateUtil.makeUpdateTimeString(context, info.getUpdateTime(), true, false, " ");
            holder.last_update_text.setContentDescription(Utils.makeUpdateTimeDescription(context, info.getUpdateTime(), true, false));
            holder.last_update_text.setText(updateTimeString);
            holder.update_button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    handler.sendEmptyMessage(EVENT_CLICK_UPDATE_BTN);
                }
            });
            holder.bottom_menu_delete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    handler.sendEmptyMessage(EVENT_CLICK_DELETE_BTN);
                }
            });
        } else {
            // Without info the bar becomes INVISIBLE, so it keeps its space, while the text and
            // the button become GONE; listeners attached by an earlier call stay in place.
            view.findViewById(R.id.city_list_layout_bottom_layout).setVisibility(View.INVISIBLE);
            holder.last_update_text.setVisibility(View.GONE);
            holder.update_button.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Delete-button actions apply whenever a holder exists; if the view has no holder, for example
     * because createView never ran on it, every action is ignored.
     */
    public void doAction(View view, int action) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder != null) {
            if (action == ACTION_SHOW_BOTTOM_DELETE_BUTTON) {
                holder.bottom_menu_delete.setVisibility(View.VISIBLE);
            } else if (action == ACTION_HIDE_BOTTOM_DELETE_BUTTON) {
                holder.bottom_menu_delete.setVisibility(View.GONE);
            }
            // Progress actions are skipped while the refresh button is GONE, which is the state
            // modifyView leaves behind when it receives null info.
            if (holder.update_button.getVisibility() != View.GONE) {
                switch (action) {
                    case ACTION_SHOW_UPDATE_PROGRESS:
                        // Disables the hidden button so it can't be triggered, and moves focus to
                        // the spinner so focus does not stay on an invisible view.
                        holder.update_button.setEnabled(false);
                        holder.update_button.setVisibility(View.INVISIBLE);
                        holder.update_progress.setVisibility(View.VISIBLE);
                        holder.update_progress.setFocusable(true);
                        holder.update_progress.requestFocus();
                        return;
                    case ACTION_HIDE_UPDATE_PROGRESS:
                        // Restores the button and returns focus to it; the spinner becomes
                        // INVISIBLE rather than GONE, so it keeps its space in the layout.
                        holder.update_button.setEnabled(true);
                        holder.update_button.setVisibility(View.VISIBLE);
                        holder.update_progress.setVisibility(View.INVISIBLE);
                        holder.update_button.setFocusable(true);
                        holder.update_button.requestFocus();
                        return;
                    default:
                        return;
                }
            }
        }
    }

    public void onConfigurationChanged(View view, Configuration newConfig) {
    }
}
