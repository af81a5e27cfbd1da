/*
 * Lets the user check apps to hide and sends the choice to the device. onCreate copies the app
 * list from the intent extra "watch_app_hide_list" into HideAppsSetup items, leaving out the clock
 * settings entry. The adapter gets that same ArrayList instance, so checks toggled in rows and by
 * select-all act on one shared model. The adapter loads every icon once, in list order. An
 * action-bar custom view shows a select-all checkbox and a "selected/total" count, which
 * updateSelectionMenu keeps in step after each change. Apply stores the choice through the host
 * manager, sends the resulting list as JSON, and leaves the screen 100 ms later.
 */
package com.samsung.android.gearoplugin.activity.watchapps;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.HideAppsSetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HMHideAppsLayout extends BaseFragment{

    public static final String TAG = HMHideAppsLayout.class.getSimpleName();

    private HMHideAppsLayoutAdapter mAdapter;
    /**
     * Shared with the adapter, whose icon list is built in the same order, so index i in both
     * refers to the same app.
     */
    private ArrayList<HideAppsSetup> mHideAppsSetupList;
    private ListView mListView;
    private MenuItem mMenuItem;
    private Context mContext;
    private LargeSizeTextView mSelectedCountView;
    private CheckBox mSelectAllCheckBox;
    private View mSelectAllView;
    public HostManagerInterface mHostManagerInterface = null;
    private String mDeviceId = null;
    private LargeSizeTextView mApplyButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setHasOptionsMenu(true);
        mHostManagerInterface = HostManagerInterface.getInstance();
        // The device id is resolved once here and used for storing and reading back the hide state
        // in sendDataToGear.
        mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        Intent intent = getActivity().getIntent();
        ArrayList<MyAppsSetup> mHideAppList = new ArrayList<MyAppsSetup>();
        mHideAppList = intent.getParcelableArrayListExtra("watch_app_hide_list");
        Log.d(TAG, "mHideAppList :" + mHideAppList.size());
        mHideAppsSetupList = new ArrayList<>();

        // Kept entries preserve the intent's order, minus the skipped one, and carry over name,
        // package, class, image name and hide state.
        for(MyAppsSetup entry : mHideAppList){
            // The clock settings entry is not offered for hiding
            if(entry.getPackageName().equals("com.samsung.clocksetting") && entry.getClassName().equals("com.samsung.clocksetting")){
                continue;
            }else{
                mHideAppsSetupList.add(new HideAppsSetup(entry.getName(), entry.getPackageName(), entry.getClassName(), entry.getImageName(), entry.getHideState()));
            }

        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.activity_hideapps, container, false);
        // The title is blanked because the action bar shows the select-all custom view from
        // startActionMode instead.
        getActivity().setTitle(R.string.empty_string);
        initActionBar("");
        mListView = (ListView) view.findViewById(R.id.hideapps_list);
        mApplyButton = (LargeSizeTextView)view.findViewById(R.id.apply_btn);
        mApplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"hide apps apply");
                // The log records how many items are checked and whether select-all is ticked at
                // the moment Apply is pressed.
                SALogUtil.insertSALog("652", 6504L,
                        "Hide app",
                        "number of hidden apps : " + getCountChecked() + " Select all : " + (mSelectAllCheckBox.isChecked()?1:0));
                // The list is disabled so rows can no longer toggle the shared model while the
                // data is sent and the screen closes.
                mListView.setEnabled(false);
                try {
                    // A JSONException here is only printed, and the delayed back press below still
                    // closes the screen.
                    sendDataToGear();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The Handler is created on the click's thread, the main thread, so the back press
                // runs there 100 ms after sending.
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().onBackPressed();
                    }
                }, 100);

            }
        });

        // The adapter's constructor loads all icons synchronously before the list is shown.
        mAdapter = new HMHideAppsLayoutAdapter(getActivity(), R.layout.setup_delete_callreject_list_item, mHideAppsSetupList);
        if (mListView != null) {
            mListView.setAdapter(mAdapter);
        }
        // startActionMode must run after mAdapter is set, because select-all calls
        // notifyDataSetChanged on it.
        startActionMode();
        return view;
    }


    public void startActionMode() {
        Log.d(TAG, "startActionMode");
        View mCheckBoxCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.actionbar_hide_apps, null);
        mSelectAllCheckBox = (CheckBox) mCheckBoxCustomView.findViewById(R.id.select_all_checkbox);
        mSelectedCountView = (LargeSizeTextView) mCheckBoxCustomView.findViewById(R.id.select_all_textview);
        mSelectedCountView.setTypeface(Typeface.create("sec-roboto-condensed", Typeface.BOLD));
        mSelectedCountView.setText("Select Apps");
        mSelectAllView = mCheckBoxCustomView.findViewById(R.id.custom_layout);
        getSupportActionBar().setCustomView(mCheckBoxCustomView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        mSelectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If any item is unchecked, all get checked; if all are checked, or the list is
                // empty, all get unchecked. For example, 3 of 5 checked gives selectAll, and 5 of
                // 5 gives deselectAll.
                if (mHideAppsSetupList.size() > getCountChecked()) {
                    selectAll();
                } else{
                    deselectAll();
                }
                // The tap has already flipped the checkbox itself, so updateSelectionMenu sets it
                // back to match the model.
                updateSelectionMenu();
            }
        });
        // This overwrites the "Select Apps" text at once with the count, such as "0/7".
        updateSelectionMenu();
    }

    /**
     * The count comes from a full scan of the list and is recomputed on every toggle and header
     * update.
     */
    int getCountChecked() {
        int count = 0;
        for(int i=0;i<mHideAppsSetupList.size();i++){
            if(mHideAppsSetupList.get(i).isChecked()){
                count = count+1;
            }
        }
        return count;
    }

    public void selectAll() {
        for(int i=0;i<mHideAppsSetupList.size();i++){
            mHideAppsSetupList.get(i).setChecked(true);
        }
        // Rebinding visible rows makes each checkbox and icon visibility follow the new checked
        // states.
        mAdapter.notifyDataSetChanged();
    }

    public void deselectAll() {
        for(int i=0;i<mHideAppsSetupList.size();i++){
            mHideAppsSetupList.get(i).setChecked(false);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void updateSelectionMenu() {
        int count = mHideAppsSetupList.size();
        int selectedCount = getCountChecked();
        if (mSelectedCountView != null) {
            // For example, 2 checked out of 7 shows "2/7".
            mSelectedCountView.setText(String.format("%d/%d", selectedCount, count));
            if (count > 0) {
                mSelectAllView.setEnabled(true);
                mSelectAllCheckBox.setEnabled(true);
                mSelectedCountView.setEnabled(true);
                // The select-all box is ticked only when every item is checked: 7/7 ticks it, 6/7
                // clears it.
                updateSelectAllState((count != 0 && selectedCount == count));
            } else {
                mSelectAllView.setEnabled(false);
                mSelectAllCheckBox.setEnabled(false);
                mSelectedCountView.setEnabled(false);
            }
        }
    }

    private void updateSelectAllState(final boolean selectAll) {
        mSelectAllCheckBox.setChecked(selectAll);
    }

    private void setVisibility(final boolean visibility) {
        if (mMenuItem != null) {
            mMenuItem.setVisible(visibility);
        }
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Renders rows from the list it is given, the same instance the fragment edits, with icons
     * taken by position from mHideAppIconsList.
     */
    public class HMHideAppsLayoutAdapter extends ArrayAdapter<HideAppsSetup> {
        private LayoutInflater inflater;
        private Context mContext;

        private ArrayList<Integer> mSelectedItems;
        private ArrayList<HideAppsSetup> mHideAppsSetupList;

        public HMHideAppsLayoutAdapter(Context context, int resource, ArrayList<HideAppsSetup> screenmirrorItemsList) {
            super(context, resource, screenmirrorItemsList);
            mContext = context;
            mHideAppsSetupList = screenmirrorItemsList;
            mSelectedItems = new ArrayList<Integer>();
            inflater = LayoutInflater.from(mContext);
            saveAppsIcons();
        }

        /**
         * saveAppsIcons fills this in the constructor with one drawable per item, in item order.
         */
        private ArrayList<Drawable> mHideAppIconsList = null;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflated rows cache their child views in a ViewHolder tag so recycled rows skip
            // findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_hide_watchapp, parent, false);
                holder = new ViewHolder();
                holder.mTextView = (TextView) convertView.findViewById(R.id.hide_watchapp_name);
                holder.mAppIcon = (ImageView)convertView.findViewById(R.id.hide_app_icon);
                holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.cb);
                holder.mItemLayout = (RelativeLayout) convertView.findViewById(R.id.listitem_layout);
                holder.mItemDivider = (RelativeLayout) convertView.findViewById(R.id.hideapps_item_divider);
                // In right-to-left layouts the name is right-aligned.
                if(mContext.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL){
                    holder.mTextView.setGravity(Gravity.RIGHT);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The background depends on position. A single row gets all corners rounded; otherwise
            // the first row gets top corners, the last gets bottom corners and its divider hidden,
            // and the rest get the plain ripple. With 3 rows, 0 is top, 1 is plain and 2 is
            // bottom.
            if (mHideAppsSetupList.size() == 1) {
                convertView.setBackgroundResource(R.drawable.rounded_corner_ripple_effect);
            } else if (position == 0) {
                convertView.setBackgroundResource(R.drawable.top_round_corner_ripple_effect);
            } else if (position == mHideAppsSetupList.size() - 1) {
                convertView.setBackgroundResource(R.drawable.bottom_rounded_corner_ripple_effect);
                holder.mItemDivider.setVisibility(View.GONE);
            } else {
                convertView.setBackgroundResource(R.drawable.list_ripple_effect);
            }

            holder.mTextView.setText(mHideAppsSetupList.get(position).getName());

            // This assumes the icon list has an entry for every position, which saveAppsIcons
            // keeps by adding a placeholder when image data is missing.
            holder.mAppIcon.setImageDrawable(mHideAppIconsList.get(position));

             // A checked row hides the app icon and shows a checked box; an unchecked row shows
             // the icon.
             if(mHideAppsSetupList.get(position).isChecked()){
                 holder.mAppIcon.setVisibility(View.GONE);
                 holder.mCheckBox.setChecked(true);
            }else{
                 holder.mAppIcon.setVisibility(View.VISIBLE);
                 holder.mCheckBox.setChecked(false);
             }
            // The listener needs a final reference to the holder of this bound row.
            final ViewHolder finalHolder = holder;
            holder.mItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The size check skips the toggle if the position is beyond the current list.
                    if(mHideAppsSetupList.size()>position){
                        mHideAppsSetupList.get(position).toggleChecked();
                    }
                    // The model is toggled first so the header count includes this tap; the row's
                    // widgets are then flipped directly instead of rebinding the whole list.
                    updateSelectionMenu();
                    if (finalHolder != null) {
                            finalHolder.mCheckBox.setChecked(!finalHolder.mCheckBox.isChecked());
                            if(finalHolder.mCheckBox.isChecked()){
                                finalHolder.mAppIcon.setVisibility(View.GONE);
                            }else{
                                finalHolder.mAppIcon.setVisibility(View.VISIBLE);
                            }
                    }
                }
            });


            return convertView;
        }

        private class ViewHolder {
            private TextView mTextView;
            private ImageView mAppIcon;
            private CheckBox mCheckBox;
            private RelativeLayout mItemLayout;
            private RelativeLayout mItemDivider;

        }

        @Override
        public int getCount() {
            return mHideAppsSetupList.size();
        }

        /**
         * For each item in order, this fetches image bytes by image name from the host manager for
         * the current device. When bytes exist, it copies them to an app file and decodes them
         * into a BitmapDrawable; otherwise it adds a placeholder drawable. That keeps the icon
         * list the same length and order as the item list.
         */
        public void saveAppsIcons() {

            com.samsung.android.gearoplugin.util.Log.i(TAG, "saveClockIcons() mWappItemsList");

            // Any earlier icon list is dropped before rebuilding.
            if (mHideAppIconsList != null) {
                mHideAppIconsList.clear();
                mHideAppIconsList = null;
                System.gc();
            }
            mHideAppIconsList = new ArrayList<>();
            if (mHideAppsSetupList != null) {
                int count = mHideAppsSetupList.size();
                com.samsung.android.gearoplugin.util.Log.d(TAG, " count = " + count);
                for (int i = 0; i < count; ++i) {
                    String appImgFileName = mHideAppsSetupList.get(i).getImageName();
                    com.samsung.android.gearoplugin.util.Log.d(TAG, "count = " + i + " ::App imgFileName :: " + appImgFileName );
                    byte[] imageDataByte = HostManagerInterface.getInstance().getImageByteArray(HostManagerUtils.getCurrentDeviceID(mContext), appImgFileName);
                    if (imageDataByte != null) {
                        HostManagerUtils.copyAppImageFile(mContext, appImgFileName, imageDataByte);
                        Bitmap bmp = BitmapFactory.decodeByteArray(imageDataByte, 0, imageDataByte.length);
                        Drawable d = new BitmapDrawable(mContext.getApplicationContext().getResources(), bmp);
                        try {
                            // add(i, d) at index i appends in practice, since entries 0 to i-1
                            // were already added in this loop.
                            mHideAppIconsList.add(i, d);
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }else{
                        Log.d(TAG,"imgData is null, Adding dummy drawable icon");
                         // The placeholder comes through the enclosing fragment's activity, so
                         // this needs the fragment attached.
                         mHideAppIconsList.add(i,getActivity().getApplicationContext().getResources().getDrawable(R.drawable.galaxy_wearable));
                    }
                }
            } else {
                com.samsung.android.gearoplugin.util.Log.d(TAG, "saveAppsIcons() mWappItemsList is null");
            }
        }

    }

    /**
     * Stores the checked states through setHideAppsInMyAppSetup, then reads the full app list back
     * so the message reflects the stored hide states. Each app becomes {"appid": class name,
     * "hide": hide state}, and the whole array is wrapped with msgId "mgr_hide_apps_req" and the
     * device id. The message is sent as a JSON string.
     */
    private void sendDataToGear() throws JSONException {
        Log.d(TAG, "start sendDataToGear()");
        for(int i=0;i<mHideAppsSetupList.size();i++){
            Log.d(TAG,"mHideAppsSetupList  ::"+mHideAppsSetupList.get(i).getName()+"   "+mHideAppsSetupList.get(i).isChecked());
        }
        mHostManagerInterface.setHideAppsInMyAppSetup(mDeviceId, mHideAppsSetupList);
        // This read must follow the set above for the returned hide states to include the user's
        // choice.
        ArrayList<MyAppsSetup> updatedList =  mHostManagerInterface.getMyAppsSetup(mDeviceId);
        JSONArray array = new JSONArray();
        for (MyAppsSetup listItem : updatedList) {
            JSONObject jsonObject = new JSONObject();
            // The class name, not the package name, identifies each app in the message.
            jsonObject.put("appid", listItem.getClassName());
            jsonObject.put("hide",  listItem.getHideState());
            array.put(jsonObject);
        }
        Log.d(TAG,"send using Id mgr_host_message_delivery_req");
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("msgId", "mgr_hide_apps_req");
            jsonobj.put("deviceId", mDeviceId);
            jsonobj.put("data", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG,"send using Id mgr_host_message_delivery_req  " + jsonobj);
        // The send target is looked up again from the activity, while the message body carries
        // mDeviceId.
        mHostManagerInterface.sendJSONDataFromApp(HostManagerUtils.getCurrentDeviceID(getActivity()), 5055, jsonobj.toString());
    }
}
