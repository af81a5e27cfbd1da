/*
 * Backs a watch apps list view with one sectioned list: installed watch apps first, then optional
 * sections of hidden apps, fonts and input methods, each led by a header row. calPreloadCount sets
 * the section sizes and presence flags. getCount, getItemViewType and getView derive each row's
 * section and in-section index from those values, so calPreloadCount must run before the list is
 * drawn, as the constructor does. The save*Icons methods fetch each entry's image bytes from the
 * host manager into drawable lists that run parallel to the setup lists. Row click listeners keep
 * an in-section index and, when tapped, open an app info screen, an app settings screen or a quick
 * message list.
 */
package com.samsung.android.gearoplugin.activity.watchapps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDividerTextItem;
import com.samsung.android.gearoplugin.activity.setting.textinput.SAQuickMessageListActivity;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsPreCheckSettingCondition;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsTypeDecision;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.FontsSetup;
import com.samsung.android.hostmanager.aidl.IMESetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HMWatchAppsListAdapter extends BaseAdapter {
    private static final String TAG = HMWatchAppsListAdapter.class.getSimpleName();
    /**
     * Class name that adds the calendar receiver check in appsSetupInListItem before the settings
     * button may show.
     */
    private static final String CLASS_NAME_CALENDAR = "com.samsung.w-calendar2";

    private Context mContext = null;
    /**
     * Holder of the row being bound. getView sets it before calling appsSetupInListItem, which
     * writes through it, so the two must run in that order on one thread.
     */
    private ViewHolder mView = null;
    private LayoutInflater mInflater = null;
    /**
     * Setup lists for the four sections. Each drawable list below holds one icon per entry at the
     * same index, filled by the matching save method.
     */
    private ArrayList<MyAppsSetup> mWappItemsList = null;
    private ArrayList<MyAppsSetup> mHideappItemsList = null;
    private ArrayList<FontsSetup> mFontSetupList = null;
    private ArrayList<IMESetup> mIMESetupList = null;
    private ArrayList<Drawable> mAppIconsList = null;
    private ArrayList<Drawable> mHideAppIconsList = null;
    private ArrayList<Drawable> mImeIconsList = null;
    private ArrayList<Drawable> mFontIconsList = null;
    private ArrayList<String> IconBadgeList = null;

    /**
     * Number of apps that are not both preloaded and displayable, recomputed by calPreloadCount.
     * It is static, so the adapter that last computed it sets the value that getNotPreloadCount
     * returns.
     */
    public static int mNotPreloadCount = 0;
    /**
     * Row types returned by getItemViewType. The list recycles a view only into a row of the same
     * type, so a recycled view's tag always holds a holder built for that type.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    /**
     * Section sizes are static and so shared by every instance of this adapter. Each
     * calPreloadCount call overwrites them from that instance's lists.
     */
    private static int mFontSize = 0;
    private static int mIMESize = 0;
    private static int mHideAppsSize = 0;
    /**
     * Each true flag adds one header row to getCount and moves the start of every later section
     * down by one.
     */
    private boolean isFontPresent;
    private boolean isIMEPresent;
    private boolean isHideAppsPresent;

    /**
     * Stores the lists, then runs calPreloadCount so the section sizes and flags used by getCount
     * exist before the list asks for rows, and finally builds all four icon lists.
     */
    public HMWatchAppsListAdapter(Context context, int listItemLayout, ArrayList<MyAppsSetup> appsSetup,
                                  ArrayList<MyAppsSetup> hideAppsSetup, ArrayList<FontsSetup> fontsSetups,
                                  ArrayList<IMESetup> imeSetups) {

        Log.i(TAG, "HMWatchAppsListAdapter() - Constructor");
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;

        this.mWappItemsList = appsSetup;
        this.mHideappItemsList = hideAppsSetup;
        this.mFontSetupList = fontsSetups;
        this.mIMESetupList = imeSetups;
        // calPreloadCount runs inside this log statement. What matters here is its side effect on
        // the counters and flags, not the logged return value.
        Log.d(TAG, "HMWatchAppsListAdapter() preloadCnt : " + calPreloadCount());
        saveIcons();
    }

    private String mNextItemViewType;

    /**
     * Rebuilds every icon list. Each save method discards its old list before filling a new one,
     * so a second call replaces icons rather than appending them.
     */
    public void saveIcons() {
        saveAppsIcons();
        saveHideAppIcons();
        saveIMEIcons();
        saveFontIcons();
    }

    public static int getNotPreloadCount() {
        Log.i(TAG, "getNotPreloadCount()");
        return mNotPreloadCount;
    }

    /**
     * Binds one row. App rows take positions 0 to W-1, where W is the app count; the hidden, font
     * and input method item ranges follow, and the three header positions are checked last.
     * Example with 3 apps, 2 hidden apps, 1 font and no input methods: rows 0-2 are apps, 3 is the
     * hidden header, 4-5 are hidden apps, 6 is the font header and 7 is the font item at index
     * 7-(3+2+1+1)=0.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int rowType = getItemViewType(position);

        Log.i(TAG, "getView() - position : " + position + "rowType :: " + rowType);

        // A new view gets a fresh holder for its row type, while a recycled view reuses the holder
        // stored in its tag.
        if (convertView == null) {
            mView = new ViewHolder();
            switch (rowType) {
                case TYPE_ITEM:
                    Log.d(TAG, "TYPE_ITEM position: " + position);
                    convertView = mInflater
                            .inflate(R.layout.item_watchapplist, null);
                    convertView.setBackgroundResource(R.xml.xml_listitem_selector);
                    mView.appImage = (ImageView) convertView.findViewById(R.id.watchapp_icon);
                    mView.downloadAppImage = (ImageView) convertView.findViewById(R.id.watchapp_icon_downloaded);
                    mView.appName = (TextView) convertView.findViewById(R.id.watchapp_name);
                    mView.wappsSettingLayout = (LinearLayout) convertView.findViewById(R.id.settingLayout);
                    mView.applicationsSetting = (LinearLayout) convertView
                            .findViewById(R.id.application_setting);
                    mView.wappsSettingsLayout = (RelativeLayout) convertView.findViewById(R.id.settingsLayout);
                    mView.updateBadge = (ImageView) convertView.findViewById(R.id.txtCount);
                    mView.item_divider = (RelativeLayout) convertView.findViewById(R.id.app_item_divider);
                    Configuration config = mContext.getApplicationContext().getResources().getConfiguration();
                    // In a right-to-left layout the app name is aligned right
                    // to follow the reading order.
                    if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                        mView.appName.setGravity(Gravity.RIGHT);
                    }
                    break;

                case TYPE_SEPARATOR:
                    Log.d(TAG, "TYPE_SEPARATOR position: " + position);
                    // Inflated against the parent without attaching, so its layout params come
                    // from the parent.
                    convertView = mInflater.inflate(R.layout.separator, parent, false);
                    mView.headerText = (SettingDividerTextItem) convertView.findViewById(R.id.textSeparator);
                    break;
            }
            convertView.setTag(mView);
        } else {
            mView = (ViewHolder) convertView.getTag();
        }

        // Backgrounds round the section's outer corners. A lone item is rounded all round; the
        // first item gets the top corners and shows its divider; the last item gets the bottom
        // corners and hides its divider.
        if (position < mWappItemsList.size()) {
            if (mWappItemsList.size() == 1) {
                convertView.setBackgroundResource(R.drawable.rounded_corner_ripple_effect);
            } else if (position == 0) {
                convertView.setBackgroundResource(R.drawable.top_round_corner_ripple_effect);
                mView.item_divider.setVisibility(View.VISIBLE);
            } else if (position == mWappItemsList.size() - 1) {
                convertView.setBackgroundResource(R.drawable.bottom_rounded_corner_ripple_effect);
                mView.item_divider.setVisibility(View.GONE);
            } else {
                convertView.setBackgroundResource(R.drawable.list_ripple_effect);
            }

            // Fills the icon, name, settings button and badge. The two package checks below then
            // force the settings button visible with the settings listener for those packages,
            // overriding what appsSetupInListItem decided.
            appsSetupInListItem(position);

            if (mWappItemsList.get(position).getPackageName().equalsIgnoreCase("com.samsung.message")) {
                mView.applicationsSetting.setVisibility(View.VISIBLE);
                Log.d(TAG, "setting com.samsung.message ");
                mView.applicationsSetting.setOnClickListener(new wappsSettingClickListener(mContext, position));
                mView.applicationsSetting.setContentDescription(mWappItemsList.get(position).getName()
                        + " "
                        + mContext.getResources().getString(R.string.settings)
                        + " " + mContext.getResources().getString(R.string.button_tts));
            } else if (mWappItemsList.get(position).getPackageName().equalsIgnoreCase("com.samsung.w-logs2")) {
                mView.applicationsSetting.setVisibility(View.VISIBLE);
                Log.d(TAG, "setting com.samsung.w-logs2 ");
                mView.applicationsSetting.setOnClickListener(new wappsSettingClickListener(mContext, position));
                mView.applicationsSetting.setContentDescription(mWappItemsList.get(position).getName()
                        + " "
                        + mContext.getResources().getString(R.string.settings)
                        + " " + mContext.getResources().getString(R.string.button_tts));
            }
        } else if (position > mWappItemsList.size() && position < mWappItemsList.size() + mHideAppsSize + 1 && isHideAppsPresent) {
            Log.d(TAG, "hide item at position " + position);
            if (mHideappItemsList.size() == 1) {
                convertView.setBackgroundResource(R.drawable.rounded_corner_ripple_effect);
                mView.item_divider.setVisibility(View.GONE);
            } else if (position == (mWappItemsList.size() + 1)) {
                convertView.setBackgroundResource(R.drawable.top_round_corner_ripple_effect);
            } else if (position == (mWappItemsList.size() + mHideAppsSize)) {
                convertView.setBackgroundResource(R.drawable.bottom_rounded_corner_ripple_effect);
                mView.item_divider.setVisibility(View.GONE);
            } else {
                convertView.setBackgroundResource(R.drawable.list_ripple_effect);
            }

            mView.appName.setText(mHideappItemsList.get(position - (mWappItemsList.size() + 1)).getName());
            mView.appImage.setVisibility(View.VISIBLE);
            if (mHideAppIconsList != null) {
                if (mHideAppIconsList.size() > 0) {
                    Log.d(TAG, "setting hide image ");
                    // The hidden icon list comes from saveHideAppIcons and holds one drawable per
                    // hidden entry, so it uses the same index as the name.
                    mView.appImage.setImageDrawable(mHideAppIconsList.get(position - (mWappItemsList.size() + 1)));
                }
            }
            // The listener keeps the in-section index rather than the row position, because it
            // reads the hidden list directly.
            mView.wappsSettingLayout.setOnClickListener(new HideAppsDetailClickListener(mContext,
                    position - (mWappItemsList.size() + 1)));
            // Hidden, font and input method rows never show a settings button or update badge.
            // Both are reset here because the view may be recycled from an app row that showed
            // them.
            mView.applicationsSetting.setVisibility(View.GONE);
            mView.updateBadge.setVisibility(View.GONE);
        } else if (position > (mWappItemsList.size() + mHideAppsSize + (isHideAppsPresent ? 1 : 0)) && (isFontPresent)
                && position < mWappItemsList.size() + mHideAppsSize + (isHideAppsPresent ? 1 : 0) + mFontSize + 1) {
            Log.d(TAG, "font item at position " + position);
            if (mFontSetupList.size() == 1) {
                convertView.setBackgroundResource(R.drawable.rounded_corner_ripple_effect);
                mView.item_divider.setVisibility(View.GONE);
            } else if (position == mWappItemsList.size() + mHideAppsSize + (isHideAppsPresent ? 1 : 0) + 1) { //font is the first item on the list
                convertView.setBackgroundResource(R.drawable.top_round_corner_ripple_effect);
            } else if (position == (mWappItemsList.size() + mHideAppsSize + (isHideAppsPresent ? 1 : 0) + mFontSize)) {
                convertView.setBackgroundResource(R.drawable.bottom_rounded_corner_ripple_effect);
                mView.item_divider.setVisibility(View.GONE);
            } else {
                convertView.setBackgroundResource(
                        R.drawable.list_ripple_effect);
            }
            mView.appImage.setVisibility(View.VISIBLE);
            mView.appName.setText(mFontSetupList.get(position - (mWappItemsList.size() + mHideAppsSize + (isHideAppsPresent ? 1 : 0) + (isFontPresent ? 1 : 0))).getName());
            if (mFontIconsList != null) {
                if (mFontIconsList.size() > 0) {
                    Log.d(TAG, "setting font image ");
                    mView.appImage.setImageDrawable(mFontIconsList.get(position - (mWappItemsList.size() + mHideAppsSize + (isHideAppsPresent ? 1 : 0) + (isFontPresent ? 1 : 0))));
                }
            }
            mView.wappsSettingLayout.setOnClickListener(new fontDetailClickListener(mContext,
                    position - (mWappItemsList.size() + mHideAppsSize + (isHideAppsPresent ? 1 : 0) + (isFontPresent ? 1 : 0))));
            mView.applicationsSetting.setVisibility(View.GONE);
            mView.updateBadge.setVisibility(View.GONE);
        } else if (position > (mWappItemsList.size() + mHideAppsSize + (isHideAppsPresent ? 1 : 0) + mFontSize + (isFontPresent ? 1 : 0)) && (isIMEPresent)
                && position < mWappItemsList.size() + mHideAppsSize + (isHideAppsPresent ? 1 : 0) + mFontSize + (isFontPresent ? 1 : 0) + mIMESize + 1) {
            Log.d(TAG, "ime item at position " + position);
            if (mIMESetupList.size() == 1) {
                convertView.setBackgroundResource(R.drawable.rounded_corner_ripple_effect);
                mView.item_divider.setVisibility(View.GONE);
            } else if (position == mWappItemsList.size() + mHideAppsSize + (isHideAppsPresent ? 1 : 0) + mFontSize + (isFontPresent ? 1 : 0) + 1) {
                convertView.setBackgroundResource(R.drawable.top_round_corner_ripple_effect);
                //ime is the first item on the list
            } else if (position == (mWappItemsList.size() + mHideAppsSize + (isHideAppsPresent ? 1 : 0) + mFontSize + (isFontPresent ? 1 : 0) + mIMESize)) {
                convertView.setBackgroundResource(R.drawable.bottom_rounded_corner_ripple_effect);
                mView.item_divider.setVisibility(View.GONE);
            } else {
                convertView.setBackgroundResource(
                        R.drawable.list_ripple_effect);
            }
            //set name
            mView.appName.setText(mIMESetupList.get(position - (mWappItemsList.size() + mHideAppsSize + (isHideAppsPresent ? 1 : 0) + mFontSize + (isFontPresent ? 1 : 0) + (isIMEPresent ? 1 : 0))).getName());
            //set icon
            mView.appImage.setVisibility(View.VISIBLE);
            if (mImeIconsList != null) {
                if (mImeIconsList.size() > 0) {
                    Log.d(TAG, "setting ime image ");
                    mView.appImage.setImageDrawable(mImeIconsList.get(position - (mWappItemsList.size() + mHideAppsSize + (isHideAppsPresent ? 1 : 0) + mFontSize + (isFontPresent ? 1 : 0) + (isIMEPresent ? 1 : 0))));
                }
            }

            mView.applicationsSetting.setVisibility(View.GONE);
            mView.updateBadge.setVisibility(View.GONE);
            mView.wappsSettingLayout.setOnClickListener(new IMEDetailClickListener(mContext,
                    position - (mWappItemsList.size() + mHideAppsSize + (isHideAppsPresent ? 1 : 0) + mFontSize + (isFontPresent ? 1 : 0) + (isIMEPresent ? 1 : 0))));
        } else if (position == mWappItemsList.size() && isHideAppsPresent) {
            Log.d(TAG, "Hide Apps HEADER :" + position);
            mView.headerText.setText(R.string.hide_apps_header);
        } else if (position == (mWappItemsList.size() + mHideAppsSize + (isHideAppsPresent ? 1 : 0)) && (isFontPresent)) {
            Log.d(TAG, "FONT HEADER :" + position);
            mView.headerText.setText(R.string.font_heading);
        } else if (position == (mWappItemsList.size() + mHideAppsSize + (isHideAppsPresent ? 1 : 0) + mFontSize + (isFontPresent ? 1 : 0)) && (isIMEPresent)) {
            Log.d(TAG, "IME HEADER :" + position);
            mView.headerText.setText(R.string.setting_textinput_keyboard);
        }
        return convertView;
    }

    /**
     * Returns an empty string for every row, since rows are bound from the adapter's own lists and
     * not through getItem.
     */
    @Override
    public String getItem(int position) {
        return "";
    }

    /**
     * The row position doubles as its id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Two types, matching TYPE_ITEM and TYPE_SEPARATOR.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * A row is a header when it sits at W, at W+H plus one if hidden apps exist, or at that value
     * plus F plus one if fonts exist (H and F being the hidden and font counts). An absent section
     * has size zero, so its header position either equals the next section's header or falls at or
     * past getCount, and no extra header appears.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == mWappItemsList.size() || position == (mWappItemsList.size() + mHideAppsSize + (isHideAppsPresent ? 1 : 0))
                || position == (mWappItemsList.size() + mHideAppsSize + (isHideAppsPresent ? 1 : 0) + mFontSize + (isFontPresent ? 1 : 0))) {
            return TYPE_SEPARATOR;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getCount() {
        // Every entry of the four sections plus one header per non-empty extra section. With 3
        // apps, 2 hidden apps, 1 font and no input methods this gives 6+2=8.
        int cnt = (mWappItemsList.size() + mFontSize + mIMESize + mHideAppsSize);

        if (isFontPresent)
            cnt = cnt + 1;
        if (isIMEPresent)
            cnt = cnt + 1;
        if (isHideAppsPresent)
            cnt = cnt + 1;

        Log.d(TAG, "getCount = " + cnt);
        return cnt;
    }

    /**
     * Binds an app row through mView, so it must be called from getView after the holder is set. A
     * position outside the app list skips the binding and reaches only the clickability step at
     * the end.
     */
    public void appsSetupInListItem(final int position) {
        if (mWappItemsList != null &&
                (mWappItemsList.size() > position) && mWappItemsList.get(position) != null) {

            mView.downloadAppImage.setVisibility(View.GONE);
            mView.appImage.setVisibility(View.VISIBLE);
            // A missing icon at this index is caught and printed, and the row keeps the drawable
            // it already had.
            try {
                if (mAppIconsList != null) {
                    mView.appImage.setImageDrawable(mAppIconsList.get(position));
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            mView.appName.setText(mWappItemsList.get(position).getName());
            // The settings button shows only when every check below passes. The precheck result
            // stays true when the app declares no precondition.
            boolean precheckResult = true;
            if (mWappItemsList.get(position).getPreCheckSettingCondition()) {
                SettingsPreCheckSettingCondition parsing = new SettingsPreCheckSettingCondition(mContext);
                // Evaluates the app's setting file against the AppSetting condition.
                precheckResult = parsing.getResultParsingMotherConditionOfSetting(mWappItemsList.get(position).getSettingFileName(), "AppSetting");
            }

            // These two class names never show the settings button, whatever the precheck
            // returned.
            if (mWappItemsList.get(position).getClassName().equals("com.samsung.w-music-player") || mWappItemsList.get(position).getClassName().equals("com.samsung.w-gallery")) {
                precheckResult = false;
            }

            // For the calendar class, the button also needs a broadcast receiver on the phone for
            // the calendar view action. A null or empty query result hides it.
            boolean isCalendarPresent = true;
            if (mWappItemsList.get(position).getClassName().equals(CLASS_NAME_CALENDAR)) {
                Intent viewCalendarIntent = new Intent("com.sec.android.app.view.calendars");
                List<ResolveInfo> viewCalendarActivities = mContext.getPackageManager().
                        queryBroadcastReceivers(viewCalendarIntent, PackageManager.GET_SIGNATURES);
                if (viewCalendarActivities == null || viewCalendarActivities.isEmpty()) {
                    isCalendarPresent = false;
                } else {
                    isCalendarPresent = true;
                }
            }
            // A setting file name equal to the literal text null marks an app that has no settings
            // file.
            if ("null".equals(mWappItemsList.get(position).getSettingFileName()) ||
                    !precheckResult || !isCalendarPresent
                    || "FONT".equals(mWappItemsList.get(position).getAppCategory())
                    || (mWappItemsList.get(position).isNotDisplayable())) {
                mView.applicationsSetting.setVisibility(View.GONE);
            } else {
                Log.d(TAG, "enter applications menu :: onClick");
                mView.applicationsSetting.setVisibility(View.VISIBLE);
                mView.applicationsSetting.setContentDescription(mWappItemsList.get(position).getName()
                        + " "
                        + mContext.getResources().getString(R.string.settings)
                        + " " + mContext.getResources().getString(R.string.button_tts));
                mView.applicationsSetting.setOnClickListener(new wappsSettingClickListener(mContext,
                        position));
            }
            // The update badge shows when the host manager's update preference file has an entry
            // for this package. With no host manager instance, the badge keeps its current
            // visibility.
            String deviceID = HostManagerUtils.getCurrentDeviceID(mContext);
            if (HostManagerInterface.getInstance() != null) {
                String badgeCouunt = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceID, "updateAppList_tempfile", mWappItemsList.get(position).getPackageName());
                if (badgeCouunt != null) {
                    mView.updateBadge.setVisibility(View.VISIBLE);
                } else {
                    mView.updateBadge.setVisibility(View.GONE);
                }
            }
            // Tapping the row body opens the app detail screen for this position.
            mView.wappsSettingLayout.setOnClickListener(new wappsDetailClickListener(mContext,
                    position));
        }

        // Unless the wearable's release.version feature matches the value checked here, the row
        // and settings layouts become unclickable and lose their backgrounds, which also removes
        // their pressed feedback.
        if (!HostManagerUtils.getSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(mContext),
                "release.version").equalsIgnoreCase("solis")) {
            mView.wappsSettingLayout.setClickable(false);
            mView.wappsSettingLayout.setBackground(null);
            mView.wappsSettingsLayout.setClickable(false);
            mView.wappsSettingsLayout.setBackground(null);
        }
    }

    /**
     * Returns the number of apps that are preloaded and displayable. As side effects it sets
     * mNotPreloadCount, the three extra section sizes and their presence flags, which getCount,
     * getItemViewType and getView rely on.
     */
    public int calPreloadCount() {
        Log.i(TAG, "calPreloadCount()");
        int cnt = 0;
        // The counters are reset on each call so repeated calculations do not add up.
        mNotPreloadCount = 0;
        mFontSize = 0;
        mIMESize = 0;
        mHideAppsSize = 0;
        if (mWappItemsList != null) {
            for (int i = 0; i < mWappItemsList.size(); i++) {
                // Example: with 4 apps, where one is not preloaded and a different one is not
                // displayable, the method returns 2 and leaves mNotPreloadCount at 2.
                if ((mWappItemsList.get(i).getPreloadState()) && !(mWappItemsList.get(i).isNotDisplayable())) {
                    cnt++;
                } else {
                    mNotPreloadCount++;
                }
            }
        }
        // A null list leaves its size at zero and its flag false.
        if (mFontSetupList != null) {
            mFontSize = mFontSetupList.size();
            if (mFontSize > 0)
                isFontPresent = true;
            else
                isFontPresent = false;
        }
        if (mIMESetupList != null) {
            mIMESize = mIMESetupList.size();
            if (mIMESize > 0)
                isIMEPresent = true;
            else
                isIMEPresent = false;
        }

        if (mHideappItemsList != null) {
            mHideAppsSize = mHideappItemsList.size();
            if (mHideAppsSize > 0)
                isHideAppsPresent = true;
            else
                isHideAppsPresent = false;
        }

        Log.i(TAG, "mFontSize= " + mFontSize + "mIMESize " + mIMESize + "mHideAppsSize " + mHideAppsSize);
        return cnt;
    }

    /**
     * Drops the references the adapter holds so that views, lists and bitmaps can be collected.
     * The adapter must not bind rows afterwards, since the context and app list are gone. Only the
     * holder bound last is cleared.
     */
    public void destroyAdapter() {
        Log.i(TAG, "destroyAdapter()");

        if (mView != null) {
            mView.appImage.setImageDrawable(null);
            mView.wappsSettingLayout.setOnClickListener(null);
            mView = null;
        }
        mContext = null;
        mWappItemsList = null;
        mInflater = null;
        mAppIconsList.clear();
        mAppIconsList = null;
        mFontSetupList = null;
        mIMESetupList = null;
        mFontIconsList.clear();
        mFontIconsList = null;
        mImeIconsList.clear();
        mImeIconsList = null;
        System.gc();
    }

    /**
     * Opens the quick message list in its text template mode, after LoggerUtil records the entry.
     */
    public void onTextManagement() {
        Log.d(TAG, "onClicked TextManagement");
        LoggerUtil.insertLog(mContext, "S016", "Start General message activity");
        Navigator.startSecondLvlFragment(mContext, SAQuickMessageListActivity.class, new Navigator.IntentHandler() {

            @Override
            public void addDataToIntent(Intent intent) {
                intent.putExtra("quickMessageType", "text_template");
            }
        });
    }

    /**
     * Opens the same screen as onTextManagement, in call reject mode instead.
     */
    public void onCallRejectManagement() {
        Log.d(TAG, "onClicked onCallRejectManagement");
        LoggerUtil.insertLog(mContext, "S017", "Start Call reject activity");
        Navigator.startSecondLvlFragment(mContext, SAQuickMessageListActivity.class, new Navigator.IntentHandler() {

            @Override
            public void addDataToIntent(Intent intent) {
                intent.putExtra("quickMessageType", "call_reject");
            }
        });
    }

    /**
     * Settings button handler for app rows. It keeps the row position and reads the app list only
     * when tapped, so that entry must still be at that index then.
     */
    private class wappsSettingClickListener implements View.OnClickListener {
        private Context mContext;
        private int mPosition;

        public wappsSettingClickListener(
                final Context pContext, final int pPosition) {

            this.mContext = pContext;
            this.mPosition = pPosition;
        }

        @Override
        public void onClick(View v) {
            Log.i(TAG, "wappsSettingClickListener - mPosition: " + this.mPosition);
            SALogUtil.insertSALog("202", 2053L, "App setting", mWappItemsList.get(mPosition).getPackageName());
            // The two packages checked here open the quick message list instead of a settings
            // file. Any exception while opening it is logged, and the click ends.
            if (mWappItemsList.get(mPosition).getPackageName().equalsIgnoreCase("com.samsung.message")) {
                Log.i(TAG, "wappsSettingClickListener - Message: " + this.mPosition);
                try {
                    onTextManagement();
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
                return;
            } else if (mWappItemsList.get(mPosition).getPackageName().equalsIgnoreCase("com.samsung.w-logs2")) {
                Log.i(TAG, "wappsSettingClickListener - Phone: " + this.mPosition);
                try {
                    onCallRejectManagement();
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
                return;
            } else {
                final String imgFileName = mWappItemsList.get(mPosition)
                        .getImageName();
                final String setFileName = mWappItemsList.get(mPosition)
                        .getSettingFileName();
                final String name = mWappItemsList.get(mPosition).getName();

                LoggerUtil.insertLog(mContext, "G016", null,
                        name);

                // Copies the app's setting file for the current device before the paths are built,
                // so the settings screen can read it from the app files directory.
                HostManagerUtils.copyAppSettingFile(mContext, HostManagerUtils.getCurrentDeviceID(mContext),
                        setFileName);

                // Both paths are the files directory, then the device address path, then the file
                // name.
                String imagePath = mContext.getFilesDir() + File.separator + HostManagerUtils.getAddressPath(mContext, true) + imgFileName;
                String hisSetXMLFile = mContext.getFilesDir() + File.separator + HostManagerUtils.getAddressPath(mContext, true) + setFileName;

                // SettingsTypeDecision receives the name, package, setting XML path and icon path
                // and starts the matching settings screen. The preload state is passed through
                // from the entry.
                new SettingsTypeDecision(mWappItemsList.get(mPosition).getName(),
                        mWappItemsList.get(mPosition).getPackageName(),
                        hisSetXMLFile,
                        imagePath, false, mWappItemsList.get(mPosition)
                        .getPreloadState(), false, mContext).startSetting();
            }
        }
    }

    /**
     * Opens the app info screen for an app row. The intent carries the package name only if the
     * index is still inside the list when the intent is filled.
     */
    private class wappsDetailClickListener implements View.OnClickListener {
        private Context mContext;
        private int mPosition;

        public wappsDetailClickListener(
                final Context pContext, final int pPosition) {

            this.mContext = pContext;
            this.mPosition = pPosition;
        }

        @Override
        public void onClick(View v) {
            Log.i(TAG, "wappsDetailClickListener - mPosition: " + this.mPosition);
            SALogUtil.insertSALog("202", 2052L, "App detail", mWappItemsList.get(mPosition).getPackageName());
            Navigator.startSecondLvlFragment(mContext, HMGearAppInfo.class,
                    new Navigator.IntentHandler() {

                        @Override
                        public void addDataToIntent(Intent intent) {
                            if (mWappItemsList != null &&
                                    (mWappItemsList.size() > mPosition)
                                    && mWappItemsList.get(mPosition) != null) {
                                intent.putExtra("packagename",
                                        mWappItemsList.get(mPosition)
                                                .getPackageName());
                                new LoggerUtil.Builder(mContext,
                                        "G001")
                                        .setExtra(
                                                mWappItemsList
                                                        .get(
                                                                mPosition)
                                                        .getPackageName())
                                        .buildAndSend();
                            }
                        }
                    });
        }
    }

    /**
     * Font counterpart of wappsDetailClickListener, indexed into the font list by in-section
     * position.
     */
    private class fontDetailClickListener implements View.OnClickListener {
        private Context mContext;
        private int mPosition;

        public fontDetailClickListener(
                final Context pContext, final int pPosition) {

            this.mContext = pContext;
            this.mPosition = pPosition;
        }

        @Override
        public void onClick(View v) {
            Log.i(TAG, "fontDetailClickListener - mPosition: " + this.mPosition);
            SALogUtil.insertSALog("202", 2052L, "App detail", mFontSetupList.get(mPosition).getPackageName());
            Navigator.startSecondLvlFragment(mContext, HMGearAppInfo.class,
                    new Navigator.IntentHandler() {

                        @Override
                        public void addDataToIntent(Intent intent) {
                            if (mFontSetupList != null &&
                                    (mFontSetupList.get(mPosition) != null)) {
                                intent.putExtra("packagename",
                                        mFontSetupList.get(mPosition)
                                                .getPackageName());
                                new LoggerUtil.Builder(mContext,
                                        "G001")
                                        .setExtra(
                                                mFontSetupList
                                                        .get(mPosition)
                                                        .getPackageName())
                                        .buildAndSend();
                            }
                        }
                    });
        }
    }

    /**
     * Input method counterpart of wappsDetailClickListener, indexed into the input method list by
     * in-section position.
     */
    private class IMEDetailClickListener implements View.OnClickListener {
        private Context mContext;
        private int mPosition;

        public IMEDetailClickListener(
                final Context pContext, final int pPosition) {

            this.mContext = pContext;
            this.mPosition = pPosition;
        }

        @Override
        public void onClick(View v) {
            Log.i(TAG, "IMEDetailClickListener - mPosition: " + this.mPosition);
            SALogUtil.insertSALog("202", 2052L, "App detail", mIMESetupList.get(mPosition).getPackageName());
            Navigator.startSecondLvlFragment(mContext, HMGearAppInfo.class,
                    new Navigator.IntentHandler() {

                        @Override
                        public void addDataToIntent(Intent intent) {
                            if (mIMESetupList != null &&
                                    (mIMESetupList.get(mPosition) != null)) {
                                intent.putExtra("packagename",
                                        mIMESetupList.get(mPosition)
                                                .getPackageName());
                                new LoggerUtil.Builder(mContext,
                                        "G001")
                                        .setExtra(
                                                mIMESetupList
                                                        .get(mPosition)
                                                        .getPackageName())
                                        .buildAndSend();
                            }
                        }
                    });
        }
    }

    /**
     * Hidden app counterpart of wappsDetailClickListener. Unlike the other detail listeners, it
     * sends no SALogUtil event before navigating.
     */
    private class HideAppsDetailClickListener implements View.OnClickListener {
        private Context mContext;
        private int mPosition;

        public HideAppsDetailClickListener(
                final Context pContext, final int pPosition) {
            this.mContext = pContext;
            this.mPosition = pPosition;
        }

        @Override
        public void onClick(View v) {
            Log.i(TAG, "HideAppsDetailClickListener - mPosition: " + this.mPosition);
            Navigator.startSecondLvlFragment(mContext, HMGearAppInfo.class,
                    new Navigator.IntentHandler() {

                        @Override
                        public void addDataToIntent(Intent intent) {
                            if (mHideappItemsList != null &&
                                    (mHideappItemsList.get(mPosition) != null)) {
                                intent.putExtra("packagename",
                                        mHideappItemsList.get(mPosition)
                                                .getPackageName());
                                new LoggerUtil.Builder(mContext,
                                        "G001")
                                        .setExtra(
                                                mHideappItemsList
                                                        .get(mPosition)
                                                        .getPackageName())
                                        .buildAndSend();
                            }
                        }
                    });
        }
    }

    /**
     * Cached child views of one row. Item rows fill every field except headerText, and header rows
     * fill only headerText.
     */
    private static class ViewHolder {
        private ImageView appImage;
        private ImageView downloadAppImage;
        private TextView appName;
        private LinearLayout wappsSettingLayout;
        private LinearLayout applicationsSetting;
        private RelativeLayout wappsSettingsLayout;
        private ImageView updateBadge;
        private SettingDividerTextItem headerText;
        private RelativeLayout item_divider;
    }

    /**
     * Replaces the app list and rebuilds only its icons. The section sizes and mNotPreloadCount
     * keep their values until calPreloadCount runs again.
     */
    public void setMyAppsList(ArrayList<MyAppsSetup> mWappItemsList) {
        this.mWappItemsList = mWappItemsList;
        saveAppsIcons();
    }

    /**
     * @brief Save the images downloaded from watch.
     */
    public void saveAppsIcons() {
        Log.i(TAG, "saveClockIcons() mWappItemsList");

        // The old list is cleared and dropped before a new one is built, and System.gc asks the
        // runtime to reclaim its bitmaps.
        if (mAppIconsList != null) {
            mAppIconsList.clear();
            mAppIconsList = null;
            System.gc();
        }
        String imgFileName = null;
        // An empty list is kept even when there is no app list, so later size checks see zero
        // rather than null.
        mAppIconsList = new ArrayList<Drawable>();

        if (mWappItemsList == null) {
            Log.d(TAG, "saveAppsIcons() mWappItemsList is null");
            return;
        }
        int imgFileCount = mWappItemsList.size();
        Log.d(TAG, " count = " + imgFileCount);

        // Each pass adds exactly one drawable at index i, so icon i always belongs to app i.
        // Entries with no image bytes get the default drawable.
        for (int i = 0; i < imgFileCount; i++) {
            imgFileName = mWappItemsList.get(i).getImageName();
            Log.d(TAG, "count = " + i
                    + " ::App imgFileName :: " + imgFileName);
            // Image bytes come from the host manager, keyed by the current device ID and the
            // entry's image name.
            byte[] imgData = HostManagerInterface.getInstance()
                    .getImageByteArray(
                            HostManagerUtils
                                    .getCurrentDeviceID(mContext),
                            imgFileName);
            if (imgData != null) {
                // The bytes are also written to an app image file before they are decoded into a
                // bitmap.
                HostManagerUtils.copyAppImageFile(
                        mContext, imgFileName, imgData);
                Bitmap bitmap = BitmapFactory.decodeByteArray(
                        imgData, 0, imgData.length);
                Drawable drawable = new BitmapDrawable(mContext.getApplicationContext().getResources(), bitmap);
                try {
                    mAppIconsList.add(i, drawable);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

            } else {
                Log.d(TAG, "imgData is null, Adding dummy drawable icon");
                mAppIconsList.add(i, mContext.getApplicationContext().getResources().getDrawable(R.drawable.galaxy_wearable));
            }
        }
    }

    /**
     * @brief Save the images downloaded from watch.
     */
    public void saveHideAppIcons() {
        // Same steps as saveAppsIcons, applied to the hidden app list, so hidden icon i belongs to
        // hidden entry i.
        Log.i(TAG, "saveHideAppIcons() mWappItemsList");

        if (mHideAppIconsList != null) {
            mHideAppIconsList.clear();
            mHideAppIconsList = null;
            System.gc();
        }
        String imgFileName = null;
        mHideAppIconsList = new ArrayList<Drawable>();

        if (mHideappItemsList == null) {
            Log.d(TAG, "saveHideAppIcons() mWappItemsList is null");
            return;
        }
        int imgFileCount = mHideappItemsList.size();
        Log.d(TAG, " count = " + imgFileCount);

        for (int i = 0; i < imgFileCount; i++) {
            imgFileName = mHideappItemsList.get(i).getImageName();
            Log.d(TAG, "count = " + i
                    + " ::App imgFileName :: " + imgFileName);
            byte[] imgData = HostManagerInterface.getInstance()
                    .getImageByteArray(
                            HostManagerUtils
                                    .getCurrentDeviceID(mContext),
                            imgFileName);
            if (imgData != null) {
                HostManagerUtils.copyAppImageFile(
                        mContext, imgFileName, imgData);
                Bitmap bitmap = BitmapFactory.decodeByteArray(
                        imgData, 0, imgData.length);
                Drawable drawable = new BitmapDrawable(mContext.getApplicationContext().getResources(), bitmap);
                try {
                    mHideAppIconsList.add(i, drawable);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

            } else {
                Log.d(TAG, "imgData is null, Adding dummy drawable icon");
                mHideAppIconsList.add(i, mContext.getApplicationContext().getResources().getDrawable(R.drawable.galaxy_wearable));
            }
        }
    }

    /**
     * @brief Save the images downloaded from watch.
     */
    public void saveIMEIcons() {
        // Same steps as saveAppsIcons, applied to the input method list.
        Log.i(TAG, "saveIMEIcons() mWappItemsList");

        if (mImeIconsList != null) {
            mImeIconsList.clear();
            mImeIconsList = null;
            System.gc();
        }
        String imgFileName = null;
        mImeIconsList = new ArrayList<Drawable>();

        if (mIMESetupList == null) {
            Log.d(TAG, "saveAppsIcons() mIMESetupList is null");
            return;
        }
        int imgFileCount = mIMESetupList.size();
        Log.d(TAG, " count = " + imgFileCount);

        for (int i = 0; i < imgFileCount; i++) {
            // Input method entries name their image through getImageFileName rather than
            // getImageName.
            imgFileName = mIMESetupList.get(i).getImageFileName();
            Log.d(TAG, "count = " + i
                    + " :: Font imgFileName :: " + imgFileName);
            byte[] imgData = HostManagerInterface.getInstance()
                    .getImageByteArray(
                            HostManagerUtils
                                    .getCurrentDeviceID(mContext),
                            imgFileName);
            if (imgData != null) {
                HostManagerUtils.copyAppImageFile(
                        mContext, imgFileName, imgData);
                Bitmap bitmap = BitmapFactory.decodeByteArray(
                        imgData, 0, imgData.length);
                Drawable drawable = new BitmapDrawable(mContext.getApplicationContext().getResources(), bitmap);
                try {
                    mImeIconsList.add(i, drawable);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

            } else {
                Log.d(TAG, "imgData is null, Adding dummy drawable icon");
                mImeIconsList.add(i, mContext.getApplicationContext().getResources().getDrawable(R.drawable.galaxy_wearable));
            }
        }
    }

    /**
     * @brief Save the images downloaded from watch.
     */
    public void saveFontIcons() {
        // Same steps as saveAppsIcons, applied to the font list, so font icon i matches the font
        // index computed in getView.
        Log.i(TAG, "saveFontIcons() mFontsItemsList");

        if (mFontIconsList != null) {
            mFontIconsList.clear();
            mFontIconsList = null;
            System.gc();
        }
        String imgFileName = null;
        mFontIconsList = new ArrayList<Drawable>();

        if (mFontSetupList == null) {
            Log.d(TAG, "saveAppsIcons() mFontSetupList is null");
            return;
        }
        int imgFileCount = mFontSetupList.size();
        Log.d(TAG, " count = " + imgFileCount);

        for (int i = 0; i < imgFileCount; i++) {
            imgFileName = mFontSetupList.get(i).getImageName();
            Log.d(TAG, "count = " + i
                    + " :: Font imgFileName :: " + imgFileName);
            byte[] imgData = HostManagerInterface.getInstance()
                    .getImageByteArray(
                            HostManagerUtils
                                    .getCurrentDeviceID(mContext),
                            imgFileName);
            if (imgData != null) {
                HostManagerUtils.copyAppImageFile(
                        mContext, imgFileName, imgData);
                Bitmap bitmap = BitmapFactory.decodeByteArray(
                        imgData, 0, imgData.length);
                Drawable drawable = new BitmapDrawable(mContext.getApplicationContext().getResources(), bitmap);
                try {
                    mFontIconsList.add(i, drawable);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

            } else {
                Log.d(TAG, "imgData is null, Adding dummy drawable icon");
                mFontIconsList.add(i, mContext.getApplicationContext().getResources().getDrawable(R.drawable.galaxy_wearable));
            }
        }
    }
}
