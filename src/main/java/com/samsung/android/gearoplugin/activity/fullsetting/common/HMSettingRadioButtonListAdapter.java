/*
 * Shows one watch setting's choices as a radio-button list and applies the choice the user taps.
 * Each constructor stores one of three setting objects plus a menu code. getView inflates or
 * reuses a row, and setCheckButton reads the current value for that menu from the stored setting
 * to check the matching row. A tap calls dataRefresh, which sends the chosen value through
 * HostManagerInterface, writes it back into the stored setting object, logs it, and for some menus
 * closes the activity; notifyDataSetChanged then redraws the rows against the updated object. The
 * screen ID that dataRefresh logs is set by setCheckButton, so a row must be drawn before its tap
 * is handled.
 */
package com.samsung.android.gearoplugin.activity.fullsetting.common;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.hostmanager.aidl.DisplaySetting;
import com.samsung.android.hostmanager.aidl.SoundSetting;
import com.samsung.android.hostmanager.constant.SettingConstant;

import java.util.ArrayList;

/**
 * The list passed in is also handed to ArrayAdapter, but getCount and getView read mList, so the
 * row count follows mList even after setList replaces it.
 */
public class HMSettingRadioButtonListAdapter extends ArrayAdapter<String> {

    private static String TAG = HMSettingRadioButtonListAdapter.class.getSimpleName();
    /**
     * Holder of the row most recently bound by getView; setCheckButton and setText act on it, so
     * they are only valid right after getView sets it.
     */
    private ViewHolder mView;
    private LayoutInflater mInflater;
    private ArrayList<String> mList;
    private Context mContext;
    private SoundSetting mSoundSetting;
    private DisplaySetting mDisplaySetting;
    private AdvancedFeatures mAdvancedFeatures;
    /**
     * Menu code that picks which setting is shown and written: 0 to 4 read SoundSetting, 6 and 7
     * read DisplaySetting, and 9 reads AdvancedFeatures. Any other code leaves the first row
     * checked, and a tap on it does nothing.
     */
    private int mMenu;
    /**
     * Screen ID for logging, assigned per menu in setCheckButton and read by dataRefresh; it stays
     * empty until a row has been bound.
     */
    private String mScreenId = "";

    /**
     * Each constructor stores only one of the three setting objects and leaves the other two null;
     * menus that read a null object check row 0 and skip the cache write.
     */
    public HMSettingRadioButtonListAdapter(Context context, int viewResourceId, AdvancedFeatures advancedFeatures, ArrayList<String> list, int menu) {
        super(context, viewResourceId, list);

        mContext = context;
        mInflater = LayoutInflater.from(context);
        mAdvancedFeatures = advancedFeatures;
        mList = list;
        mMenu = menu;
    }

    public HMSettingRadioButtonListAdapter(Context context, int viewResourceId, DisplaySetting displaySetting, ArrayList<String> list, int menu) {
        super(context, viewResourceId, list);

        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDisplaySetting = displaySetting;
        mList = list;
        mMenu = menu;
    }

    public HMSettingRadioButtonListAdapter(Context context, int viewResourceId, SoundSetting soundSetting, ArrayList<String> list, int menu) {
        super(context, viewResourceId, list);

        mContext = context;
        mInflater = LayoutInflater.from(context);
        mSoundSetting = soundSetting;
        mList = list;
        mMenu = menu;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is given; its child views are found
        // once and kept in the tag, so reused rows skip the lookups.
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.setting_radiobutton_itemlist, null);
            mView = new ViewHolder();
            mView.layout = (RelativeLayout) convertView.findViewById(R.id.layout_radiobutton);
            mView.button = (RadioButton) convertView.findViewById(R.id.setting_radiobutton);
            mView.text = (TextView) convertView.findViewById(R.id.text_setting);
            mView.divider = convertView.findViewById(R.id.setting_divider);
            convertView.setTag(mView);
        } else {
            mView = (ViewHolder) convertView.getTag();
        }

        // The listener is set again on every bind because a recycled row may now sit at a
        // different position; the closure captures the current position.
        mView.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataRefresh(position);
                // Redraws the list so setCheckButton reads the value dataRefresh just cached and
                // moves the check to the tapped row.
                notifyDataSetChanged();
            }
        });

        // The check state must be set before the content descriptions below, which read isChecked.
        setCheckButton(position);
        setText(position);

        StringBuilder sb = new StringBuilder();

        // The row's accessibility text is its label followed by a newline and either the selected
        // or the not-selected phrase.
        if (mView.button.isChecked()) {
            mView.button.setContentDescription("\n" + mContext.getString(R.string.accs_opt_selected_tts));
        } else {
            mView.button.setContentDescription("\n" + mContext.getString(R.string.accs_opt_not_selected_tts));
        }

        sb.append(mView.text.getText()).append(mView.button.getContentDescription());
        mView.layout.setContentDescription(sb.toString());

        // The first row gets a rounded top, the last row gets a rounded bottom and no divider, and
        // rows between get the plain ripple. With a single row the first branch wins, so that row
        // gets the top corners and keeps its divider.
        if (position == 0) {
            mView.layout.setBackground(mContext.getDrawable(R.drawable.top_round_corner_ripple_effect));
            mView.divider.setVisibility(View.VISIBLE);
        } else if (position == mList.size() - 1) {
            mView.layout.setBackground(mContext.getDrawable(R.drawable.bottom_rounded_corner_ripple_effect));
            mView.divider.setVisibility(View.GONE);
        } else {
            mView.layout.setBackground(mContext.getDrawable(R.drawable.list_ripple_effect));
            mView.divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * Finds the index of the stored value for the current menu and checks this row only if
     * position equals it. prefPosition starts at 0, so a missing setting object or an unhandled
     * menu checks the first row.
     */
    private void setCheckButton(int position) {
        int prefPosition = 0;

        switch (mMenu) {
            case 0:
                mScreenId = "215";
                if (mSoundSetting != null) {
                    // Sound mode is stored as a name, so its index comes from a case-insensitive
                    // search of SOUNDMODE. For example, if the stored mode equals SOUNDMODE[2],
                    // row 2 is checked; with no match, row 0 stays checked.
                    for (int i = 0; i < SettingConstant.SOUNDMODE.length; i++) {
                        if (SettingConstant.SOUNDMODE[i].equalsIgnoreCase(mSoundSetting.getSoundMode())) {
                            prefPosition = i;
                            break;
                        }
                    }
                }
                break;
            case 1:
                mScreenId = "217";
                if (mSoundSetting != null) {
                    prefPosition = mSoundSetting.getVibrationIntensityIndex();
                }
                break;
            case 2:
                mScreenId = "220";
                if (mSoundSetting != null) {
                    // These values are kept as numeric strings; Integer.parseInt throws
                    // NumberFormatException on a null or non-numeric string.
                    prefPosition = Integer.parseInt(mSoundSetting.getNotificationVibration());
                }
                break;
            case 3:
                mScreenId = "218";
                if (mSoundSetting != null) {
                    prefPosition = Integer.parseInt(mSoundSetting.getRingtoneVibration());
                }
                break;
            case 4:
                mScreenId = "219";
                if (mSoundSetting != null) {
                    prefPosition = Integer.parseInt(mSoundSetting.getNotificationSound());
                }
                break;
            case 6:
                mScreenId = "223";
                if (mDisplaySetting != null) {
                    prefPosition = mDisplaySetting.getTimeoutIndex();
                }
                break;
            case 7:
                mScreenId = "224";
                if (mDisplaySetting != null) {
                    prefPosition = Integer.parseInt(mDisplaySetting.getShowLastApp());
                }
                break;
            case 9:
                mScreenId = "227";
                if (mAdvancedFeatures != null) {
                    prefPosition = mAdvancedFeatures.getmDoublePressFeaturesIndex();
                }
                break;
        }

        if (position == prefPosition) {
            mView.button.setChecked(true);
        } else {
            mView.button.setChecked(false);
        }
    }

    /**
     * Applies the tapped choice for the current menu: sends it through HostManagerInterface,
     * writes it into the local setting object so the redraw shows it, and logs it with mScreenId
     * and the row label. Menus 0, 6 and 7 then finish the activity, menus 1 to 4 leave it open,
     * and menu 9 either finishes or shows a dialog. The finishing paths cast mContext to Activity,
     * so they need an Activity context.
     */
    private void dataRefresh(int position) {
        switch (mMenu) {
            case 0:
                // Sound mode sends the mode name SOUNDMODE[position] rather than an index, so
                // position must be below SOUNDMODE.length; the other menus send the position as a
                // string.
                HostManagerInterface.getInstance().settingSync(1, "soundmode", "soundSetting", SettingConstant.SOUNDMODE[position]);
                // Save to Cache
                if (mSoundSetting != null) {
                    mSoundSetting.setSoundMode(SettingConstant.SOUNDMODE[position]);
                }
                SALogUtil.insertSALog(mScreenId, 2126L, "Sound mode_Detail", mList.get(position));
                ((Activity) mContext).finish();
                break;
            case 1:
                // Vibration intensity uses the attribute form, which sends the position as the
                // index attribute, and the cached value is stored as an int.
                HostManagerInterface.getInstance().settingSyncWithAttribute(4, "vibrationIntensity", "soundSetting", "index", String.valueOf(position));
                // Save to Cache
                if (mSoundSetting != null) {
                    mSoundSetting.setVibrationIntensityIndex(position);
                }
                SALogUtil.insertSALog(mScreenId, 2137L, "Vibration intensity_Detail", mList.get(position));
                break;

            case 2:
                HostManagerInterface.getInstance().settingSync(1, "notificationVibration", "soundSetting", String.valueOf(position));
                // Save to Cache
                if (mSoundSetting != null) {
                    mSoundSetting.setNotificationVibration(String.valueOf(position));
                }
                SALogUtil.insertSALog(mScreenId, 2140L, "Notificationvibration_Detail", mList.get(position));
                break;

            case 3:
                HostManagerInterface.getInstance().settingSync(1, "ringtoneVibration", "soundSetting", String.valueOf(position));
                // Save to Cache
                if (mSoundSetting != null) {
                    mSoundSetting.setRingtoneVibration(String.valueOf(position));
                }
                SALogUtil.insertSALog(mScreenId, 2138L, "Ringtone vibration_Detail", mList.get(position));
                break;

            case 4:
                HostManagerInterface.getInstance().settingSync(1, "notificationSound", "soundSetting", String.valueOf(position));
                // Save to Cache
                if (mSoundSetting != null) {
                    mSoundSetting.setNotificationSound(String.valueOf(position));
                }
                SALogUtil.insertSALog(mScreenId, 2139L, "Notificationsound_Detail", mList.get(position));
                break;

            case 6:
                HostManagerInterface.getInstance().settingSyncWithAttribute(14, "screenTimeout", "displaySetting", "index", String.valueOf(position));
                // Save to Cache
                if (mDisplaySetting != null) {
                    mDisplaySetting.setTimeoutIndex(position);
                }
                SALogUtil.insertSALog(mScreenId, 2152L, "Screen timeout_Detail", mList.get(position));
                ((Activity) mContext).finish();
                break;

            case 7:
                HostManagerInterface.getInstance().settingSync(11, "showLastApp", "displaySetting", String.valueOf(position));
                // Save to Cache
                if (mDisplaySetting != null) {
                    mDisplaySetting.setShowLastApp(String.valueOf(position));
                }
                SALogUtil.insertSALog(mScreenId, 2153L, "Showlast app_Detail", mList.get(position));
                ((Activity) mContext).finish();
                break;

            case 9:
                HostManagerInterface.getInstance().settingSyncWithAttribute(24, "doublePress", "advancedFeatures", "index", String.valueOf(position));
                // Save to Cache
                if (mAdvancedFeatures != null) {
                    mAdvancedFeatures.setDoublePressFeaturesIndex(position);
                }

                SALogUtil.insertSALog(mScreenId, 2181L, "DPHK_Detail", mList.get(position));

                // Choosing row 1 keeps the screen open behind a confirmation dialog whose OK
                // button finishes the activity; any other choice finishes at once.
                if (position == 1) {
                    showDialog();
                } else {
                    ((Activity) mContext).finish();
                }
                break;
        }
    }

    /**
     * Builds a dialog that ignores touches outside it, so the activity is finished only through
     * its OK button.
     */
    private void showDialog() {
        CommonDialog dialog = new CommonDialog(mContext, 0, 0, 1);
        dialog.createDialog();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(mContext.getString(R.string.double_press_home_key_last_app_dialog_message));
        dialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).finish();
            }
        });
    }

    private void setText(int position) {
        mView.text.setText(mList.get(position));
    }

    /**
     * Replaces the list read by getCount and getView without calling notifyDataSetChanged, so the
     * rows change only on the next redraw.
     */
    public void setList(ArrayList<String> list) {
        mList = list;
    }

    /**
     * The three setSetting overloads swap in a fresh setting object, so later binds check rows
     * against its values.
     */
    public void setSetting(SoundSetting setting) {
        mSoundSetting = setting;
    }

    public void setSetting(DisplaySetting setting) {
        mDisplaySetting = setting;
    }

    public void setSetting(AdvancedFeatures setting) {
        mAdvancedFeatures = setting;
    }

    /**
     * Holds the cached child views of one row and is stored as that row's tag.
     */
    public static class ViewHolder {
        public RadioButton button;
        public TextView text;
        public RelativeLayout layout;
        public View divider;
    }
}
