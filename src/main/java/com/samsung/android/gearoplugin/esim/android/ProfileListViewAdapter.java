/*
 * Supplies the rows of a list of eSIM profiles. getView inflates and styles a row only when no
 * recycled view is passed in. It picks the rounded background from the row's position and the list
 * size, and caches the child views in a ViewHolder stored as the view's tag. Later calls reuse
 * that holder and only rebind the text and the click listeners. The status text comes from
 * eSIMUtil's activation and subscription state for the profile id. Both click listeners must be
 * set through the setters before a row is tapped, because the click handlers call them directly.
 */
package com.samsung.android.gearoplugin.esim.android;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.eSimLog.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;

import java.util.ArrayList;

public class ProfileListViewAdapter extends BaseAdapter {
    public static final String TAG = "ProfileListViewAdapter";
    /**
     * Held by reference; updateProfileList clears and refills this same list object, so the list
     * the caller passed in changes too.
     */
    private ArrayList<ProfileInfo> mProfileList;
    private ProfileSettingClickListener mProfileSettingClickListener;
    /**
     * Used only when there is a single profile: true keeps a top-rounded background and the
     * divider, styling the row as if another item follows it.
     */
    private boolean mShowAddNetwork = false;
    private ProfileClickListener mProfileClickListener;
    /**
     * When false, the row's setting button is hidden at inflation time.
     */
    private boolean mShowSettingIcon = false;

    /**
     * Caches a row's views so recycled rows skip findViewById; of the two name views, setText
     * keeps exactly one visible.
     */
    private static class ViewHolder{
        private final SettingDoubleTextItem subTextProfileName;
        private final SettingSingleTextItem singleTextProfileName;

        private final LinearLayout settingButton;
        private final RelativeLayout profileItemLayout;

        public ViewHolder(RelativeLayout profileItemLayout, SettingDoubleTextItem subTextProfileName,  SettingSingleTextItem singleTextProfileName, LinearLayout settingButton){
            this.subTextProfileName = subTextProfileName;
            this.singleTextProfileName = singleTextProfileName;
            this.settingButton = settingButton;
            this.profileItemLayout = profileItemLayout;
        }

        /**
         * Single-line form with no status: the two-line view is hidden.
         */
        public void setText(String text){
            subTextProfileName.setVisibility(View.GONE);
            singleTextProfileName.setVisibility(View.VISIBLE);
            singleTextProfileName.setText(text);
        }
        /**
         * Two-line form; installState is a string resource id shown as the sub text.
         */
        public void setText(String text, int installState){
            subTextProfileName.setVisibility(View.VISIBLE);
            singleTextProfileName.setVisibility(View.GONE);
            subTextProfileName.setText(text);
            subTextProfileName.setSubText(installState);
        }
    }

    public interface ProfileSettingClickListener {
        void onProfileSettingClick(ProfileInfo profileInfo);
    }

    public ProfileListViewAdapter(ArrayList<ProfileInfo> profileList, boolean showAddNetwork, boolean showSettingIcon){
        EsimLog.dw(TAG, "constructor()");
        mProfileList = profileList;
        mShowAddNetwork = showAddNetwork;
        mShowSettingIcon = showSettingIcon;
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
        // The position doubles as the id, so ids follow positions and not profiles after
        // updateProfileList.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        EsimLog.dw(TAG, "getView() - Inflate convertView position : " + position+ " /  count : " + mProfileList.size());
        ViewHolder viewHolder;

        // Background, divider, icon and setting-button styling run only here, so a recycled view
        // keeps the styling chosen for the position it was first inflated at.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            try {
                convertView = inflater.inflate(R.layout.item_multi_profile_list, parent, false);
            } catch (NullPointerException e ){
                EsimLog.dw(TAG, "getView() - can't Inflate convertView position : " + position + " /  count : " + mProfileList.size() + " Exception: "+e.toString());
                // If inflation throws NullPointerException, the exception is logged and no row
                // view is returned.
                return null;
            }

            RelativeLayout profileItemLayout = convertView.findViewById(R.id.profile_name_layout);
            SettingDoubleTextItem subTextProfileItem = convertView.findViewById(R.id.textview_item_profile_list_enabled_profile_name);

            SettingSingleTextItem singleTextProfileItem =  convertView.findViewById(R.id.textview_item_profile_list_disabled_profile_name);
            LinearLayout settingButton = convertView.findViewById(R.id.button_item_profile_list_profile_setting);
            ImageView iconProfile = convertView.findViewById(R.id.icon_profile_img);

            subTextProfileItem.setPaddingRelative(0, 0, 0, 0);
            singleTextProfileItem.setPaddingRelative(0, 0, 0, 0);
            // Example with 3 profiles: position 0 gets top corners, position 2 gets bottom
            // corners, a hidden divider and the small info icon, and position 1 gets the plain
            // ripple.
            if (mProfileList.size() > 1) {
                if (position == 0) { // For top of list background shape
                    profileItemLayout.setBackground(convertView.getResources().getDrawable(R.drawable.top_round_corner_ripple_effect));
                } else if (position == mProfileList.size() - 1) { //bottom of list background shape.
                    convertView.findViewById(R.id.multi_profile_items_divider).setVisibility(View.GONE);
                    profileItemLayout.setBackground(convertView.getResources().getDrawable(R.drawable.bottom_rounded_corner_ripple_effect));
                    iconProfile.setImageDrawable(convertView.getResources().getDrawable(R.drawable.more_info_esim2_small));
                } else {
                    profileItemLayout.setBackground(convertView.getResources().getDrawable(R.drawable.list_ripple_effect));
                }
            } else { //If only one profile present.
                // A lone profile is fully rounded and has no divider, unless mShowAddNetwork asks
                // for the top-rounded style.
                if(true == mShowAddNetwork) {
                    profileItemLayout.setBackground(convertView.getResources().getDrawable(R.drawable.top_round_corner_ripple_effect));
                } else {
                    convertView.findViewById(R.id.multi_profile_items_divider).setVisibility(View.GONE);
                    profileItemLayout.setBackground(convertView.getResources().getDrawable(R.drawable.rounded_corner_ripple_effect));
                }
            }

            EsimLog.dw(TAG, "mShowSettingIcon : " + mShowSettingIcon);
            // The button is only ever hidden here and nothing shows it again, so the flag matters
            // only while rows are being built.
            if (!mShowSettingIcon) {
                settingButton.setVisibility(View.GONE);
            }

            viewHolder = new ViewHolder(profileItemLayout, subTextProfileItem, singleTextProfileItem, settingButton);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Read on every call, so a recycled row shows the profile at its current position.
        final ProfileInfo selectedProfile = mProfileList.get(position);
        // The literal text "null" as id or display name counts as a missing profile, and the row
        // shows the placeholder name instead.
        if(selectedProfile != null && !"null".equals(selectedProfile.getProfileId())
                && !"null".equals(selectedProfile.getDisplayName())) {
            String networkActivated = eSIMUtil.getNetworkActivated(selectedProfile.getProfileId());
            String networkSubscribe = eSIMUtil.getSubscriptionStatus(selectedProfile.getProfileId());

            EsimLog.dw(TAG, "getView() - profileID : " + eSIMUtil.convertLog(selectedProfile.getProfileId())+ ", enabled : " + selectedProfile.isEnabled() + ", networkState : " + networkActivated + ", networkSubscribe : " + networkSubscribe);
            // The sub text depends on the activation state. For example, "DEACTIVATED" with
            // subscription "NO_REUSE" shows esim_deactivated_no_reuse_service. Any state not
            // listed shows only the name.
            switch (networkActivated) {
                case "ACTIVATED":
                case "UNKNOWN":
                    if(selectedProfile.isEnabled()) {
                        viewHolder.setText(selectedProfile.getDisplayName(), R.string.profile_status_enabled);
                    }else{
                        viewHolder.setText(selectedProfile.getDisplayName(), R.string.profile_status_disabled);
                    }
                    break;
                case "ACTIVATING":
                    viewHolder.setText(selectedProfile.getDisplayName(), R.string.esim_settingup_service);
                    break;
                case "DEACTIVATED":
                    if ("NO_REUSE".equals(networkSubscribe)) {
                        viewHolder.setText(selectedProfile.getDisplayName(), R.string.esim_deactivated_no_reuse_service);
                    } else {
                        viewHolder.setText(selectedProfile.getDisplayName(), R.string.esim_deactivated_service);
                    }
                    break;
                // NOT_SUBSCRIBED with NO_DATA is shown like an active profile with enabled or
                // disabled text; other subscription states show the name with no sub text.
                case "NOT_SUBSCRIBED":
                    if ("NO_DATA".equals(networkSubscribe)) {
                        if (selectedProfile.isEnabled()) {
                            viewHolder.setText(selectedProfile.getDisplayName(), R.string.profile_status_enabled);
                        } else {
                            viewHolder.setText(selectedProfile.getDisplayName(), R.string.profile_status_disabled);
                        }
                    } else {
                        viewHolder.setText(selectedProfile.getDisplayName());
                    }
                    break;
                default:
                    viewHolder.setText(selectedProfile.getDisplayName());
                    break;
            }
        }else{
            viewHolder.setText("NO_PROFILE_NAME");
            EsimLog.ew(TAG, "getView() - profile name is null : "+ position);
        }

        // Listeners are replaced on every bind so they capture this position's profile, not the
        // one the recycled view showed before.
        viewHolder.profileItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProfileClickListener.onProfileClick(selectedProfile);
            }
        });

        viewHolder.settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProfileSettingClickListener.onProfileSettingClick(selectedProfile);
            }
        });

        return convertView;
    }

    public void setOnProfileSettingClickListener(ProfileSettingClickListener mProfileSettingClickListener) {
        this.mProfileSettingClickListener = mProfileSettingClickListener;
    }
    public void setOnProfileClickListener(ProfileClickListener event) {
        this.mProfileClickListener = event;
    }

    public interface ProfileClickListener {
        void onProfileClick(ProfileInfo profileInfo);
    }

    /**
     * Does not call notifyDataSetChanged; the caller has to trigger the redraw.
     */
    public void updateProfileList(ArrayList<ProfileInfo> updatedProfileList) {
        mProfileList.clear();
        mProfileList.addAll(updatedProfileList);
    }
}
