package com.samsung.android.gearoplugin.activity.watchapps;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.FontsSetup;
import com.samsung.android.hostmanager.aidl.IMESetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The uninstall page's list: the watch's removable apps, then its downloaded fonts and keyboards,
 * each with a check box. Uninstall sends one request to the watch for each checked row (type 3 an
 * app, 4 a font, 6 a keyboard).
 */
public class HMWatchAppsUninstallFragmentAdapter extends ArrayAdapter<MyAppsSetup> {
    private static final String TAG = HMWatchAppsUninstallFragmentAdapter.class.getSimpleName();
    private static final int TYPE_APP = 3;
    private static final int TYPE_FONT = 4;
    private static final int TYPE_IME = 6;

    private final HMWatchAppsUninstallFragment mFragment;
    private final Context mContext;
    private final int mLayout;
    private ArrayList<MyAppsSetup> mAppList;
    private ArrayList<FontsSetup> mFontList;
    private ArrayList<IMESetup> mIMEList;
    /** The checked rows, by package name. */
    private final Set<String> mChecked = new HashSet<>();

    public HMWatchAppsUninstallFragmentAdapter(HMWatchAppsUninstallFragment fragment, Context context, int layout,
                                               ArrayList<MyAppsSetup> appList, ArrayList<IMESetup> imeList,
                                               ArrayList<FontsSetup> fontList) {
        super(context, layout);
        mFragment = fragment;
        mContext = context;
        mLayout = layout;
        mAppList = appList;
        mIMEList = imeList;
        mFontList = fontList;
    }

    public void setAppsList(ArrayList<MyAppsSetup> appList) {
        mAppList = appList;
    }

    public void setFontList(ArrayList<FontsSetup> fontList) {
        mFontList = fontList;
    }

    public void setIMEList(ArrayList<IMESetup> imeList) {
        mIMEList = imeList;
    }

    private static int size(ArrayList<?> list) {
        return list != null ? list.size() : 0;
    }

    @Override
    public int getCount() {
        return size(mAppList) + size(mFontList) + size(mIMEList);
    }

    /** A row's package, name, icon file and uninstall type. */
    private String[] row(int position) {
        if (position < size(mAppList)) {
            MyAppsSetup app = mAppList.get(position);
            return new String[]{app.getPackageName(), app.getName(), app.getImageName(), String.valueOf(TYPE_APP)};
        }
        position -= size(mAppList);
        if (position < size(mFontList)) {
            FontsSetup font = mFontList.get(position);
            return new String[]{font.getPackageName(), font.getName(), font.getImageFileName(), String.valueOf(TYPE_FONT)};
        }
        IMESetup ime = mIMEList.get(position - size(mFontList));
        return new String[]{ime.getPackageName(), ime.getName(), ime.getImageFileName(), String.valueOf(TYPE_IME)};
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(mLayout, parent, false);
        final String[] row = row(position);
        ((TextView) view.findViewById(R.id.watchapp_name)).setText(row[1]);
        byte[] icon = HostManagerInterface.getInstance().getImageByteArray(HostManagerUtils.getCurrentDeviceID(mContext), row[2]);
        ((ImageView) view.findViewById(R.id.watchapp_icon)).setImageBitmap(
                icon != null ? BitmapFactory.decodeByteArray(icon, 0, icon.length) : null);
        final CheckBox checkBox = view.findViewById(R.id.cb);
        checkBox.setChecked(mChecked.contains(row[0]));
        view.setOnClickListener(v -> {
            if (!mChecked.remove(row[0])) {
                mChecked.add(row[0]);
            }
            checkBox.setChecked(mChecked.contains(row[0]));
            mFragment.updateCountCheck();
            mFragment.checkUninstallApp();
        });
        return view;
    }

    /** Checks or unchecks every row. */
    public void setCheck(boolean checked) {
        mChecked.clear();
        if (checked) {
            for (int i = 0; i < getCount(); i++) {
                mChecked.add(row(i)[0]);
            }
        }
        notifyDataSetChanged();
    }

    public int countCheckAppList() {
        int count = 0;
        for (int i = 0; i < getCount(); i++) {
            if (mChecked.contains(row(i)[0])) {
                count++;
            }
        }
        return count;
    }

    /** Some row is checked: the uninstall button is on. */
    public boolean isHideUninstall() {
        return countCheckAppList() > 0;
    }

    public boolean isCheckBoxAll() {
        return getCount() > 0 && countCheckAppList() == getCount();
    }

    public void clearCount() {
        mChecked.clear();
    }

    /** Asks the watch to remove each checked app, font and keyboard. */
    public void uninstallApp() {
        String deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        for (int i = 0; i < getCount(); i++) {
            String[] row = row(i);
            if (mChecked.contains(row[0])) {
                Log.i(TAG, "uninstallApp " + row[0] + " type " + row[3]);
                SALogUtil.insertSALog("650", 6501L, "Uninstall", row[0]);
                HostManagerInterface.getInstance().uninstallApp(deviceId, row[0], Integer.parseInt(row[3]));
            }
        }
        mFragment.showloadingIcon();
    }
}
