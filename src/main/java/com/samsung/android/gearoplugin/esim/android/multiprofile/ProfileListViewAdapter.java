/*
 * Feeds a ListView with one row per ProfileInfo and forwards row and settings-button taps to two
 * caller-supplied listener interfaces. Each row shows either a single-line name or a name with a
 * status subtitle. getView inflates a row once, picks a background by position and caches the
 * child views in a ViewHolder stored as the view's tag. On every call it then fills the text from
 * the profile's enabled flag. For disabled profiles it also uses the network and subscription
 * states looked up by profile id through eSIMUtil. The list passed in is kept by reference, and
 * updateProfileList refills that same list in place.
 */
package com.samsung.android.gearoplugin.esim.android.multiprofile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.esim.android.eSimLog.EsimLog;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;

import java.util.ArrayList;

public class ProfileListViewAdapter extends BaseAdapter{
    public static final String TAG = ProfileListViewAdapter.class.getSimpleName();

    private ProfileClickListener mProfileClickListener;
    private ProfileSettingClickListener mProfileSettingClickListener;
    /**
     * The caller's own list object; updateProfileList clears and refills it, so the caller sees
     * the new contents too.
     */
    private ArrayList<ProfileInfo> mProfileList;
    private String mDeviceId;
    /**
     * Decides whether a single-profile list rounds only its top with the divider kept, or rounds
     * on all sides; the two-argument constructor sets it false.
     */
    private boolean mShowAddNetwork;

    public ProfileListViewAdapter(String deviceId, ArrayList<ProfileInfo> profileList) {
        EsimLog.d(TAG, "constructor()");
        mDeviceId = deviceId;
        mProfileList = profileList;
        mShowAddNetwork = false;
    }

    public ProfileListViewAdapter(String deviceId, ArrayList<ProfileInfo> profileList, boolean showAddNetwork) {
        EsimLog.d(TAG, "constructor()");
        mDeviceId = deviceId;
        mProfileList = profileList;
        mShowAddNetwork = showAddNetwork;
    }

    @Override
    public int getCount() {
        return mProfileList.size();
    }

    @Override
    public Object getItem(int position) {
        return mProfileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot rather than a particular profile
        // across updateProfileList calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        EsimLog.d(TAG, "getView() - Inflate convertView position : " + position + " /  count : " + mProfileList.size());
        // Layout, padding, background and divider work happen only when a new row is inflated; a
        // recycled view goes straight to the holder kept in its tag.
        if(convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            try {
                convertView = inflater.inflate(R.layout.item_multi_profile_list, parent, false);
            } catch (NullPointerException e) {
                e.printStackTrace();
                EsimLog.d(TAG, "getView() - can't Inflate convertView position : " + position + " /  count : " + mProfileList.size());
                // Returns null to the list when inflation throws NullPointerException, after
                // logging the position.
                return null;
            }
            RelativeLayout profileItemLayout = convertView.findViewById(R.id.profile_name_layout);
            SettingDoubleTextItem subTextProfileName = convertView.findViewById(R.id.textview_item_profile_list_enabled_profile_name);
            SettingSingleTextItem singleTextProfileName = convertView.findViewById(R.id.textview_item_profile_list_disabled_profile_name);
            LinearLayout settingButton = convertView.findViewById(R.id.button_item_profile_list_profile_setting);


            // Set padding of item does not depend of list border or round corner.
            subTextProfileName.setPaddingRelative(0, 0, 0, 0);
            singleTextProfileName.setPaddingRelative(0, 0, 0, 0);

            // Apply round cornered background only to top and bottom of list
            if (mProfileList.size() > 1) {
                // With three profiles, position 0 gets top corners, position 2 gets bottom corners
                // with its divider hidden, and position 1 gets the plain ripple.
                if (position == 0) {
                    convertView.setBackground(convertView.getResources().getDrawable(R.drawable.top_round_corner_ripple_effect));
                } else if (position == mProfileList.size() - 1) {
                    convertView.findViewById(R.id.multi_profile_items_divider).setVisibility(View.GONE);
                    convertView.setBackground(convertView.getResources().getDrawable(R.drawable.bottom_rounded_corner_ripple_effect));
                } else {
                    convertView.setBackground(convertView.getResources().getDrawable(R.drawable.list_ripple_effect));
                }
            } else {
                // With a single profile, a true mShowAddNetwork keeps the divider and rounds only
                // the top; otherwise the lone row is rounded on all sides with no divider.
                if (true == mShowAddNetwork) {
                    convertView.setBackground(convertView.getResources().getDrawable(R.drawable.top_round_corner_ripple_effect));
                } else {
                    convertView.findViewById(R.id.multi_profile_items_divider).setVisibility(View.GONE);
                    convertView.setBackground(convertView.getResources().getDrawable(R.drawable.rounded_corner_ripple_effect));
                }
            }
            // The holder goes into the tag so later getView calls for this reused view skip the
            // findViewById lookups.
            holder = new ViewHolder(profileItemLayout, subTextProfileName, singleTextProfileName, settingButton);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ProfileInfo selectedProfile = mProfileList.get(position);
        // The placeholder is shown when the profile is null or its id or name is the literal
        // string "null". A null id alone does not trigger it. Rows that pass the check show the
        // display name, not the profile name checked here.
        if (selectedProfile == null
                || "null".equals(selectedProfile.getProfileId())
                || selectedProfile.getProfileName() == null
                || selectedProfile.getProfileName().equals("null")){
            holder.setText("NO_PROFILE_NAME");
            EsimLog.e(TAG, "getView() - profile name is null : " + position);
        } else if (selectedProfile.isEnabled()) {
            // Enabled profiles always get the enabled subtitle and skip both network lookups.
            holder.setText(selectedProfile.getDisplayName(), R.string.profile_status_enabled);
        } else {
                String networkState = eSIMUtil.getNetworkActivated(selectedProfile.getProfileId());
                String networkSubscribe = eSIMUtil.getSubscriptionStatus(selectedProfile.getProfileId());
                EsimLog.d(TAG, "getView() - profileID : " + selectedProfile.getProfileId()
                        + ", networkState : " + networkState
                        + ", networkSubscribe : " + networkSubscribe );
                if (networkState == null){
                    // No network state at all gives a plain single-line name.
                    holder.setText(selectedProfile.getDisplayName());
                } else {
                    switch (networkState) {
                        case "ACTIVATING":
                            holder.setText(selectedProfile.getDisplayName(), R.string.esim_settingup_service);
                            break;
                        case "DEACTIVATED":
                            // A deactivated profile gets a separate subtitle when its subscription
                            // status is "NO_REUSE"; any other status, null included, gets the
                            // general deactivated text.
                            if ("NO_REUSE".equals(networkSubscribe)) {
                                holder.setText(selectedProfile.getDisplayName(), R.string.esim_deactivated_no_reuse_service);
                            } else {
                                holder.setText(selectedProfile.getDisplayName(), R.string.esim_deactivated_service);
                            }
                            break;
                        case "ACTIVATED":
                        // ACTIVATED and any unrecognized state show only the name.
                        default:
                            holder.setText(selectedProfile.getDisplayName());
                            break;
                    }
                }
        }
        // Register listeners
        holder.profileItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // selectedProfile is captured per getView call, so a recycled row reports the
                // profile now at its position. mProfileClickListener must be set before a row can
                // be tapped.
                mProfileClickListener.onProfileClick(selectedProfile);
            }
        });
        holder.settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Settings taps go to the separate settings listener, which likewise has to be set
                // beforehand.
                mProfileSettingClickListener.onProfileSettingClick(selectedProfile);
            }
        });
        return convertView;
    }

    public void setOnProfileSettingClickListener(ProfileSettingClickListener profileSettingClickListener) {
        mProfileSettingClickListener = profileSettingClickListener;
    }

    public void setOnProfileClickListener(ProfileClickListener profileClickListener) {
        mProfileClickListener = profileClickListener;
    }

    public void updateProfileList(ArrayList<ProfileInfo> profilelist) {
        // Replaces the contents without notifying observers, so the list view updates only once
        // notifyDataSetChanged is called.
        mProfileList.clear();
        mProfileList.addAll(profilelist);
    }

    public interface ProfileClickListener {
        void onProfileClick(ProfileInfo profile);
    }

    public interface ProfileSettingClickListener {
        void onProfileSettingClick(ProfileInfo profile);
    }

    /**
     * Caches one row's views. The two setText overloads switch which name item is visible, so only
     * one of the single-line and two-line items shows at a time.
     */
    private static class ViewHolder {
         final RelativeLayout profileItemLayout;
         private final SettingDoubleTextItem subTextProfileName;
         private final SettingSingleTextItem singleTextProfileName;
         final LinearLayout settingButton;

        public ViewHolder(RelativeLayout profileItemLayout, SettingDoubleTextItem subTextProfileName,
                          SettingSingleTextItem singleTextProfileName, LinearLayout settingButton) {
            this.subTextProfileName = subTextProfileName;
            this.singleTextProfileName = singleTextProfileName;
            this.settingButton = settingButton;
            this.profileItemLayout = profileItemLayout;
        }

        public void setText(String text) {
            subTextProfileName.setVisibility(View.GONE);
            singleTextProfileName.setVisibility(View.VISIBLE);
            singleTextProfileName.setText(text);
        }

        /**
         * Callers pass a string resource id as subText, not literal text.
         */
        public void setText(String text, int subText) {
            subTextProfileName.setVisibility(View.VISIBLE);
            singleTextProfileName.setVisibility(View.GONE);
            subTextProfileName.setText(text);
            subTextProfileName.setSubText(subText);
        }
    }
}
