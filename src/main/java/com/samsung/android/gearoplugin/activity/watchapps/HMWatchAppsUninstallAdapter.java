/*
 * Builds the rows of a watch uninstall list that holds installed apps, then fonts, then input
 * methods (IMEs), and asks for confirmation before it requests an uninstall. getView works out
 * from the position which of the three lists a row belongs to and fills that row through the
 * matching setUp method. Each uninstall button's listener opens a confirmation dialog, and that
 * dialog's OK button sends the uninstall request through HostManagerInterface. The
 * removeUninstalled methods later drop the confirmed entry and shrink the shared size counters.
 * getCount, getItemViewType and getView all depend on those counters and on the isFontPresent and
 * isIMEPresent flags.
 */
package com.samsung.android.gearoplugin.activity.watchapps;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDividerTextItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.FontsSetup;
import com.samsung.android.hostmanager.aidl.IMESetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;

import java.util.ArrayList;

public class HMWatchAppsUninstallAdapter extends ArrayAdapter<MyAppsSetup> {
    /**
     * Dialog id passed by all three button listeners. Each onCreateDialog method builds a dialog
     * only when it receives this id and ignores any other value.
     */
    private static final int ADD_TAG_DIALOG = 3378;
    private static String TAG = HMWatchAppsUninstallAdapter.class.getSimpleName();
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    /**
     * These counters are static, so every instance of this class shares them, and each constructor
     * resets them. The position arithmetic in getView, getCount, getItemViewType and the setUp
     * methods reads these counters, not the list sizes.
     */
    private static int mAppsSize = 0;
    private static int mFontSize = 0;
    private static int mIMESize = 0;
    private ArrayList<MyAppsSetup> mAppList;
    private ArrayList<FontsSetup> mFontList;
    private ArrayList<IMESetup> mIMElist;
    private CommonDialog mCommonDialog = null;
    private Context mContext;
    private String mDeviceId;
    private LayoutInflater mInflater;
    private HMWatchAppsUninstall mWatchAppsUninstall;
    /**
     * Each flag is true only when its list was non-null and non-empty. Each one adds a header row
     * to the count and shifts every position after it by one.
     */
    private boolean isFontPresent;
    private boolean isIMEPresent;
    /**
     * Holder of the row that getView bound most recently. The setUp methods write through this
     * field, so they are correct only when getView calls them right after setting it.
     */
    private ViewHolder mView;

    /**
     * Holds an index into mFontList, not a list position. setUpFontlist has already subtracted the
     * app rows and the font header.
     */
    private class FontuninstallButtonClickListener implements View.OnClickListener {
        int mPositon;

        public FontuninstallButtonClickListener(int positon) {
            this.mPositon = positon;
        }

        /**
         * Disables the tapped button for one second, so a quick second tap cannot reach the dialog
         * code. The font's name is looked up again at click time by the stored index.
         */
        public void onClick(final View v) {
            v.setEnabled(false);
            HMWatchAppsUninstallAdapter.this.onCreateDialogFont(HMWatchAppsUninstallAdapter.ADD_TAG_DIALOG, this.mPositon,
                    ((FontsSetup) HMWatchAppsUninstallAdapter.this.mFontList.get(this.mPositon)).getName());
            // Uses a Handler on the current (UI) thread, because the view may only be re-enabled
            // there.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    v.setEnabled(true);
                }
            }, 1000L);
        }
    }

    private class IMEuninstallButtonClickListener implements View.OnClickListener {
        int mPositon;

        public IMEuninstallButtonClickListener(int positon) {
            this.mPositon = positon;
        }

        public void onClick(final View v) {
            v.setEnabled(false);
            HMWatchAppsUninstallAdapter.this.onCreateDialogIME(HMWatchAppsUninstallAdapter.ADD_TAG_DIALOG, this.mPositon,
                    ((IMESetup) HMWatchAppsUninstallAdapter.this.mIMElist.get(this.mPositon)).getName());
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    v.setEnabled(true);
                }
            }, 1000L);
        }
    }

    /**
     * Holds the index in mAppList. App rows start at position 0, so this index equals the list
     * position.
     */
    private class uninstallButtonClickListener implements View.OnClickListener {
        int mPositon;

        public uninstallButtonClickListener(int positon) {
            this.mPositon = positon;
        }

        public void onClick(final View v) {
            v.setEnabled(false);
            HMWatchAppsUninstallAdapter.this.onCreateDialog(HMWatchAppsUninstallAdapter.ADD_TAG_DIALOG, this.mPositon,
                    ((MyAppsSetup) HMWatchAppsUninstallAdapter.this.mAppList.get(this.mPositon)).getName());
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    v.setEnabled(true);
                }
            }, 1000L);
        }
    }

    /**
     * The item-row fields and headerText are filled separately. A separator row's holder has only
     * headerText, and an item row's holder leaves headerText unset.
     */
    public static class ViewHolder {
        public ImageView appImage;
        public TextView appName;
        public RelativeLayout btnUninstall;
        public ImageView downloadAppImage;
        private View itemDivider;
        private SettingDividerTextItem headerText;
    }

    /**
     * The app list becomes the ArrayAdapter's backing list. getCount is overridden, though, so the
     * row count also covers fonts, IMEs and their headers.
     */
    public HMWatchAppsUninstallAdapter(HMWatchAppsUninstall WatchAppsUninstall, Context context, int textViewResourceId, ArrayList<MyAppsSetup> AppList, ArrayList<IMESetup> IMEList, ArrayList<FontsSetup> FontList) {
        super(context, textViewResourceId, AppList);
        Log.i(TAG, "HMWatchAppsUninstallAdapter() - Constructor");
        this.mContext = context;
        this.mDeviceId = HostManagerUtils.getCurrentDeviceID(this.mContext);
        this.mWatchAppsUninstall = WatchAppsUninstall;
        this.mInflater = LayoutInflater.from(context);
        this.mAppList = AppList;
        this.mIMElist = IMEList;
        this.mFontList = FontList;
        // Resets the counters before the lists are measured, so sizes left by an earlier instance
        // do not carry over.
        mAppsSize = 0;
        mFontSize = 0;
        mIMESize = 0;
        Log.d(TAG, "*** mAppList ***");
        // A null app list is only logged. The size counter then stays at zero.
        if (this.mAppList != null) {
            mAppsSize = this.mAppList.size();
            Log.d(TAG, "mAppsSize : " + mAppsSize);
            for (MyAppsSetup app : this.mAppList) {
                Log.d(TAG, "getName : " + app.getName());
            }
        } else {
            Log.e(TAG, "mAppList is null!!!");
        }
        if (this.mFontList != null) {
            mFontSize = this.mFontList.size();
            Log.d(TAG, "mFontSize : " + mFontSize);
            // The flag stays false when the font list is null, so no font header or font rows are
            // counted.
            this.isFontPresent = mFontSize > 0;
            for (FontsSetup font : this.mFontList) {
                Log.d(TAG, "Font getName : " + font.getName());
            }
        }
        if (this.mIMElist != null) {
            mIMESize = this.mIMElist.size();
            Log.d(TAG, "mIMESize : " + mIMESize);
            this.isIMEPresent = mIMESize > 0;
            for (IMESetup ime : this.mIMElist) {
                Log.d(TAG, "IME getName : " + ime.getName());
            }
        }
    }

    // Rows are laid out as: apps, font header, fonts, IME header, IMEs.
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "WatchAppUninstallAdapter getView position = " + position);
        // Getting the type first matters, because a recycled convertView always comes from a row
        // of the same type, so its tag holds the right fields.
        int rowType = getItemViewType(position);
        // A new view is inflated only when none is recycled. The holder is then stored as the
        // view's tag, so later calls can reuse its looked-up children.
        if (convertView == null) {
            this.mView = new ViewHolder();
            switch (rowType) {
                case TYPE_ITEM:
                    Log.d(TAG, "WatchAppUninstallAdapter convertView ok");
                    convertView = this.mInflater.inflate(R.layout.item_watchappuninstalllist, null);
                    this.mView.appImage = (ImageView) convertView.findViewById(R.id.watchapp_icon);
                    this.mView.downloadAppImage = (ImageView) convertView.findViewById(R.id.watchapp_icon_downloaded);
                    this.mView.appName = (TextView) convertView.findViewById(R.id.watchapp_name);
                    this.mView.btnUninstall = (RelativeLayout) convertView.findViewById(R.id.uninstall_app_list_item);
                    this.mView.itemDivider = convertView.findViewById(R.id.app_uninstall_item_divider);
                    Configuration config = this.mContext.getApplicationContext().getResources().getConfiguration();
                    // A right-to-left layout right-aligns the name to
                    // match.
                    if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                        this.mView.appName.setGravity(Gravity.RIGHT);
                    }
                    break;
                case TYPE_SEPARATOR:
                    Log.d(TAG, "TYPE_SEPARATOR position: " + position);
                    convertView = this.mInflater.inflate(R.layout.separator, parent, false);
                    this.mView.headerText = (SettingDividerTextItem) convertView.findViewById(R.id.textSeparator);
                    break;
                default:
                    break;
            }
            convertView.setTag(this.mView);
        } else {
            // Reuses the holder stored when this view was first inflated, which avoids repeating
            // the findViewById lookups.
            this.mView = (ViewHolder) convertView.getTag();
        }
        // Picks the background from the row's place within its group. A lone row is fully rounded,
        // the first row has a rounded top, the last row has a rounded bottom and a hidden divider,
        // and any other row gets the plain ripple. For example, with 3 apps, position 0 is top, 1
        // is plain and 2 is bottom.
        if (position < mAppsSize) {
            Log.d(TAG, "APP");
            if (mAppsSize == 1) {
                convertView.setBackgroundResource(R.drawable.rounded_corner_ripple_effect);
            } else if (position == 0) {
                convertView.setBackgroundResource(R.drawable.top_round_corner_ripple_effect);
            } else if (position == mAppsSize - 1) {
                convertView.setBackgroundResource(R.drawable.bottom_rounded_corner_ripple_effect);
                this.mView.itemDivider.setVisibility(View.GONE);
            } else {
                convertView.setBackgroundResource(R.drawable.list_ripple_effect);
            }
            setUpApplist(position);
        } else if (position > mAppsSize && position < mAppsSize + mFontSize + 1 && this.isFontPresent) {
            Log.d(TAG, "Font");
            if (mFontSize == 1) {
                convertView.setBackgroundResource(R.drawable.rounded_corner_ripple_effect);
            } else if (position == mAppsSize + 1) {
                convertView.setBackgroundResource(R.drawable.top_round_corner_ripple_effect);
            } else if (position == mAppsSize + mFontSize) {
                convertView.setBackgroundResource(R.drawable.bottom_rounded_corner_ripple_effect);
                this.mView.itemDivider.setVisibility(View.GONE);
            } else {
                convertView.setBackgroundResource(R.drawable.list_ripple_effect);
            }
            setUpFontlist(position);
        } else if (position > mAppsSize + mFontSize + (this.isFontPresent ? 1 : 0) && this.isIMEPresent) {
            Log.d(TAG, "IME");
            if (mIMESize == 1) {
                convertView.setBackgroundResource(R.drawable.rounded_corner_ripple_effect);
            } else if (position == mAppsSize + mFontSize + (this.isFontPresent ? 1 : 0) + 1) {
                convertView.setBackgroundResource(R.drawable.top_round_corner_ripple_effect);
            } else if (position == mAppsSize + mFontSize + (this.isFontPresent ? 1 : 0) + mIMESize) {
                convertView.setBackgroundResource(R.drawable.bottom_rounded_corner_ripple_effect);
                this.mView.itemDivider.setVisibility(View.GONE);
            } else {
                convertView.setBackgroundResource(R.drawable.list_ripple_effect);
            }
            setUpIMElist(position);
        } else if (position == mAppsSize && this.isFontPresent) {
            Log.d(TAG, "FONT HEADER :" + position);
            this.mView.headerText.setText(R.string.font_heading);
        } else if (position == mAppsSize + mFontSize + (this.isFontPresent ? 1 : 0) && this.isIMEPresent) {
            Log.d(TAG, "IME HEADER :" + position);
            this.mView.headerText.setText(R.string.setting_textinput_keyboard);
        }
        return convertView;
    }

    /**
     * Returns 1 (the separator type) at the two header positions. With 3 apps and 2 fonts these
     * are 3 and 6. With no fonts both expressions give mAppsSize, so only one header position
     * remains.
     */
    public int getItemViewType(int position) {
        if (position == mAppsSize || position == mAppsSize + mFontSize + (this.isFontPresent ? 1 : 0)) {
            return 1;
        }
        return 0;
    }

    /**
     * Two types, item and separator. This count must match the values getItemViewType returns, so
     * that views are recycled only between rows of the same type.
     */
    public int getViewTypeCount() {
        return 2;
    }

    public int getCount() {
        Log.d(TAG, "mAppsSize = " + mAppsSize + " mFontSize = " + mFontSize + "mIMESize = " + mIMESize);
        // Each non-empty font or IME group adds one header row. For example, 3 apps, 2 fonts and 2
        // IMEs give 3+2+2+1+1 = 9 rows.
        int count = (mAppsSize + mFontSize) + mIMESize;
        if (this.isFontPresent) {
            count++;
        }
        if (this.isIMEPresent) {
            count++;
        }
        Log.d(TAG, "getCount = " + count);
        return count;
    }

    /**
     * The position is used directly as the index into mAppList, because app rows come first.
     */
    public void setUpApplist(int positon) {
        MyAppsSetup app = (MyAppsSetup) this.mAppList.get(positon);
        if (app != null) {
            Log.d(TAG, "WatchAppsUninstallAdapter app ok");
            String imageFileName = app.getImageName();
            BitmapDrawable bitmapDrawable = null;
            // The drawable stays null when there is no image name or the host returns no bytes.
            // Setting null then clears any icon left on a recycled row.
            if (imageFileName != null) {
                byte[] arrIcon = HostManagerInterface.getInstance().getImageByteArray(HostManagerUtils.getCurrentDeviceID(this.mContext), imageFileName);
                if (arrIcon != null) {
                    Bitmap img = BitmapFactory.decodeByteArray(arrIcon, 0, arrIcon.length);
                    bitmapDrawable = new BitmapDrawable(getContext().getResources(), img);
                }
            }
            this.mView.appName.setText(app.getName());
            this.mView.downloadAppImage.setVisibility(View.GONE);
            this.mView.appImage.setVisibility(View.VISIBLE);
            this.mView.appImage.setImageDrawable(bitmapDrawable);
            this.mView.btnUninstall.setVisibility(View.VISIBLE);
            // A new listener is bound on every bind, because a recycled row may now show a
            // different app index.
            this.mView.btnUninstall.setOnClickListener(new uninstallButtonClickListener(positon));
        }
    }

    /**
     * The IME index is the position minus the apps, the fonts and any headers before it. With 3
     * apps, 2 fonts and both headers, position 7 maps to 7-(3+2+1+1) = 0.
     */
    public void setUpIMElist(int positon) {
        IMESetup ime = null;
        if (this.mIMElist.size() > 0) {
            // The size check keeps get from running on an empty list. In that case ime stays null
            // and the row is left unfilled.
            ime = (IMESetup) this.mIMElist.get(positon - (((mAppsSize + mFontSize) + (this.isFontPresent ? 1 : 0)) + (this.isIMEPresent ? 1 : 0)));
        }
        if (ime != null) {
            Log.d(TAG, "WatchAppsUninstallAdapter ime ok");
            String IMEImageFileName = ime.getImageFileName();
            BitmapDrawable IMEbitmapDrawable = null;
            if (IMEImageFileName != null) {
                byte[] imgeImgData = HostManagerInterface.getInstance().getImageByteArray(HostManagerUtils.getCurrentDeviceID(this.mContext), IMEImageFileName);
                if (imgeImgData != null) {
                    Bitmap imgeImg = BitmapFactory.decodeByteArray(imgeImgData, 0, imgeImgData.length);
                    Resources imgerur = getContext().getResources();
                    BitmapDrawable drawable = new BitmapDrawable(imgerur, imgeImg);
                    IMEbitmapDrawable = drawable;
                }
            }
            this.mView.appName.setText(ime.getName());
            this.mView.downloadAppImage.setVisibility(View.GONE);
            this.mView.appImage.setVisibility(View.VISIBLE);
            this.mView.appImage.setImageDrawable(IMEbitmapDrawable);
            // The listener gets the same computed IME index, so the dialog reads the matching
            // entry from mIMElist.
            this.mView.btnUninstall.setOnClickListener(new IMEuninstallButtonClickListener(positon - (((mAppsSize + mFontSize) + (this.isFontPresent ? 1 : 0)) + (this.isIMEPresent ? 1 : 0))));
        }
    }

    /**
     * Font rows follow the apps and one header, so the index is the position minus (mAppsSize+1).
     * With 3 apps, position 4 maps to font 0.
     */
    public void setUpFontlist(int positon) {
        FontsSetup font = null;
        if (this.mFontList.size() > 0) {
            font = (FontsSetup) this.mFontList.get(positon - (mAppsSize + 1));
        }
        if (font != null) {
            Log.d(TAG, "WatchAppsUninstallAdapter font ok");
            String fontImageFileName = font.getImageName();
            BitmapDrawable bitmapDrawable = null;
            if (fontImageFileName != null) {
                byte[] ImgData = HostManagerInterface.getInstance().getImageByteArray(HostManagerUtils.getCurrentDeviceID(this.mContext), fontImageFileName);
                if (ImgData != null) {
                    Bitmap Img = BitmapFactory.decodeByteArray(ImgData, 0, ImgData.length);
                    bitmapDrawable = new BitmapDrawable(getContext().getResources(), Img);
                }
            }
            this.mView.appName.setText(font.getName());
            this.mView.downloadAppImage.setVisibility(View.GONE);
            this.mView.appImage.setVisibility(View.VISIBLE);
            this.mView.appImage.setImageDrawable(bitmapDrawable);
            // Binds a font listener with the index, not the position, because onCreateDialogFont
            // reads mFontList directly.
            this.mView.btnUninstall.setOnClickListener(new FontuninstallButtonClickListener(positon - (mAppsSize + 1)));
        }
    }

    /**
     * Replaces mAppList with a list fetched from the host for the current device. When the context
     * is null, it returns the list it already holds.
     */
    public ArrayList<MyAppsSetup> getWholeWappsList() {
        Log.i(TAG, "getWholeClockList()");
        // Fetches the device id again only when the constructor's lookup left it null.
        if (this.mDeviceId == null) {
            this.mDeviceId = HostManagerUtils.getCurrentDeviceID(this.mContext);
        }
        if (this.mContext != null) {
            this.mAppList = HostManagerInterface.getInstance().getMyAppsSetup(this.mDeviceId);
            Log.e(TAG, "mAppList has been filled");
            if (this.mAppList != null && !this.mAppList.isEmpty()) {
                Log.e(TAG, "mAppList is null& empty");
            } else if (this.mAppList == null) {
                Log.e(TAG, "mAppList is null!!!");
            } else if (this.mAppList.isEmpty()) {
                Log.e(TAG, "mAppList is empty!!!");
            }
        } else {
            Log.e(TAG, "mContext is null!!!");
        }
        return this.mAppList;
    }

    /**
     * Removes the first app whose package matches and decrements the shared count, so getCount and
     * the position ranges shrink by one row.
     */
    void removeUninstalledWapp(String packageName) {
        for (MyAppsSetup app : this.mAppList) {
            if (app.getPackageName().equals(packageName)) {
                Log.d(TAG, "remove uninstalled wapp from list, bPackageName = " + packageName);
                // Removing inside the for-each loop is followed at once by break. The loop then
                // never advances its iterator after the change, so no
                // ConcurrentModificationException is raised.
                this.mAppList.remove(app);
                mAppsSize--;
                break;
            }
        }
        // hideDataCheckDialog runs whether or not a match was found.
        this.mWatchAppsUninstall.hideDataCheckDialog();
    }

    /**
     * Same removal as for apps. The font flag is also recomputed, so removing the last font also
     * drops the font header from the count.
     */
    void removeUninstalledFont(String packageName) {
        for (FontsSetup font : this.mFontList) {
            if (font.getPackageName().equals(packageName)) {
                Log.d(TAG, "remove uninstalled font from list, bPackageName = " + packageName);
                this.mFontList.remove(font);
                mFontSize--;
                this.isFontPresent = mFontSize > 0;
                break;
            }
        }
        this.mWatchAppsUninstall.hideDataCheckDialog();
    }

    /**
     * After the last IME is removed, isIMEPresent becomes false, which drops the IME header row
     * from getCount and getItemViewType.
     */
    void removeUninstalledIME(String packageName) {
        for (IMESetup ime : this.mIMElist) {
            if (ime.getPackageName().equals(packageName)) {
                Log.d(TAG, "remove uninstalled ime from list, bPackageName = " + packageName);
                this.mIMElist.remove(ime);
                mIMESize--;
                this.isIMEPresent = mIMESize > 0;
                break;
            }
        }
        this.mWatchAppsUninstall.hideDataCheckDialog();
    }

    /**
     * Builds the confirmation dialog only while mCommonDialog is null. If one is still open,
     * further taps do nothing until its dismiss listener clears the field.
     */
    protected void onCreateDialogFont(int id, final int position, String app_name) {
        Log.d(TAG, "uninstall onCreateDialog font_name = " + app_name + ", position = " + position);
        // Zero-width spaces are stripped, so the name shown in the confirmation message has none.
        if (app_name.contains("\u200b")) {
            try {
                app_name = app_name.replaceAll("\\u200B", "");
                app_name.trim();
            } catch (Exception e) {
                Log.d(TAG, "Exception catched when replacing character : " + e);
            }
        }
        // The device id is read when the dialog is built and captured by the OK listener, so the
        // request goes to the device that was current at that time.
        final String deviceID = HostManagerUtils.getCurrentDeviceID(this.mContext);
        switch (id) {
            case ADD_TAG_DIALOG:
                String noti = String.format(this.mContext.getResources().getString(R.string.msg_dialog_uninstall_apps), new Object[]{app_name});
                if (this.mCommonDialog == null) {
                    this.mCommonDialog = new CommonDialog(this.mContext, 0, 0, 3);
                    this.mCommonDialog.createDialog();
                    this.mCommonDialog.setMessage(noti);
                    this.mCommonDialog.setCanceledOnTouchOutside(false);
                    this.mCommonDialog.setTextToOkBtn(this.mContext.getResources().getString(R.string.title_dialog_uninstall));
                    this.mCommonDialog.setOkBtnListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            new LoggerUtil.Builder(HMWatchAppsUninstallAdapter.this.mContext, "P002").setExtra("OK").buildAndSend();
                            if (HostManagerInterface.getInstance() != null) {
                                // With an empty or null font list, nothing is uninstalled and the
                                // dialog is just dismissed.
                                if (HMWatchAppsUninstallAdapter.this.mFontList == null || HMWatchAppsUninstallAdapter.this.mFontList.size() == 0) {
                                    Log.d(HMWatchAppsUninstallAdapter.TAG, "mFontList is null or mFontList size is 0");
                                    if (HMWatchAppsUninstallAdapter.this.mFontList != null) {
                                        Log.d(HMWatchAppsUninstallAdapter.TAG, "mIMElist of size = " + HMWatchAppsUninstallAdapter.this.mFontList.size());
                                    }
                                } else {
                                    Log.d(HMWatchAppsUninstallAdapter.TAG, "onCreateDialog() positon =" + position);
                                    try {
                                        // The result receiver is registered before the request is
                                        // sent, so it is in place when the uninstall result comes
                                        // back.
                                        HMWatchAppsUninstallAdapter.this.mWatchAppsUninstall.toRegisterFontUninstallResultReceiver();
                                        String packageName = ((FontsSetup) HMWatchAppsUninstallAdapter.this.mFontList.get(position)).getPackageName();
                                        SALogUtil.insertSALog("650", 6501L, "Uninstall", packageName);
                                        Log.d(HMWatchAppsUninstallAdapter.TAG, "onCreateDialog() packageName =" + packageName);
                                        // Fonts are requested with type code 4. Apps use 3 and
                                        // IMEs use 6.
                                        HostManagerInterface.getInstance().uninstallApp(deviceID, packageName, 4);
                                        HMWatchAppsUninstallAdapter.this.mWatchAppsUninstall.showloadingIcon();
                                        try {
                                            if (Utilities.DEBUGGABLE()) {
                                                Toast.makeText(HMWatchAppsUninstallAdapter.this.mContext, R.string.clocks_uninstalling, Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception e) {
                                        }
                                    } catch (IndexOutOfBoundsException e2) {
                                        // The position may no longer be valid if the list shrank
                                        // while the dialog was open. The request is then skipped,
                                        // but the dialog below is still dismissed.
                                        e2.printStackTrace();
                                    }
                                }
                            } else {
                                Log.d(HMWatchAppsUninstallAdapter.TAG, "HostManagerInterface is null.");
                            }
                            // Dismissing the dialog clears mCommonDialog through the dismiss
                            // listener, which allows the next confirmation dialog.
                            HMWatchAppsUninstallAdapter.this.mCommonDialog.dismiss();
                        }
                    });
                    this.mCommonDialog.setCancelBtnListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            SALogUtil.insertSALog("650", 6500L, "Cancel");
                            new LoggerUtil.Builder(HMWatchAppsUninstallAdapter.this.mContext, "P002").setExtra("CANCEL").buildAndSend();
                            HMWatchAppsUninstallAdapter.this.mCommonDialog.cancel();
                        }
                    });
                    this.mCommonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            Log.d(HMWatchAppsUninstallAdapter.TAG, "call the onDismiss.");
                            // Clearing the field is what allows the next button tap to build a new
                            // dialog.
                            HMWatchAppsUninstallAdapter.this.mCommonDialog = null;
                        }
                    });
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Mirrors onCreateDialogFont, but for mIMElist. It uses the IME result receiver and type code
     * 6.
     */
    protected void onCreateDialogIME(int id, final int position, String app_name) {
        Log.d(TAG, "uninstall onCreateDialog ime_name = " + app_name + ", position = " + position);
        if (app_name.contains("\u200b")) {
            try {
                app_name = app_name.replaceAll("\\u200B", "");
                app_name.trim();
            } catch (Exception e) {
                Log.d(TAG, "Exception catched when replacing character : " + e);
            }
        }
        final String deviceID = HostManagerUtils.getCurrentDeviceID(this.mContext);
        switch (id) {
            case ADD_TAG_DIALOG:
                String noti = String.format(this.mContext.getResources().getString(R.string.msg_dialog_uninstall_apps), new Object[]{app_name});
                if (this.mCommonDialog == null) {
                    this.mCommonDialog = new CommonDialog(this.mContext, 0, 0, 3);
                    this.mCommonDialog.createDialog();
                    this.mCommonDialog.setMessage(noti);
                    this.mCommonDialog.setCanceledOnTouchOutside(false);
                    this.mCommonDialog.setTextToOkBtn(this.mContext.getResources().getString(R.string.title_dialog_uninstall));
                    this.mCommonDialog.setOkBtnListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            new LoggerUtil.Builder(HMWatchAppsUninstallAdapter.this.mContext, "P002").setExtra("OK").buildAndSend();
                            if (HostManagerInterface.getInstance() != null) {
                                if (HMWatchAppsUninstallAdapter.this.mIMElist == null || HMWatchAppsUninstallAdapter.this.mIMElist.size() == 0) {
                                    Log.d(HMWatchAppsUninstallAdapter.TAG, "mIMElist is null or mIMElist size is 0");
                                    if (HMWatchAppsUninstallAdapter.this.mIMElist != null) {
                                        Log.d(HMWatchAppsUninstallAdapter.TAG, "mIMElist of size = " + HMWatchAppsUninstallAdapter.this.mIMElist.size());
                                    }
                                } else {
                                    Log.d(HMWatchAppsUninstallAdapter.TAG, "onCreateDialog() positon =" + position);
                                    try {
                                        // Registers the IME receiver, so the IME result reaches
                                        // removeUninstalledIME's caller and not the font or app
                                        // path.
                                        HMWatchAppsUninstallAdapter.this.mWatchAppsUninstall.toRegisterIMEUninstallResultReceiver();
                                        String packageName = ((IMESetup) HMWatchAppsUninstallAdapter.this.mIMElist.get(position)).getPackageName();
                                        SALogUtil.insertSALog("650", 6501L, "Uninstall", packageName);
                                        Log.d(HMWatchAppsUninstallAdapter.TAG, "onCreateDialog() packageName =" + packageName);
                                        HostManagerInterface.getInstance().uninstallApp(deviceID, packageName, 6);
                                        HMWatchAppsUninstallAdapter.this.mWatchAppsUninstall.showloadingIcon();
                                        try {
                                            if (Utilities.DEBUGGABLE()) {
                                                Toast.makeText(HMWatchAppsUninstallAdapter.this.mContext, R.string.clocks_uninstalling, Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception e) {
                                        }
                                    } catch (IndexOutOfBoundsException e2) {
                                        e2.printStackTrace();
                                    }
                                }
                            } else {
                                Log.d(HMWatchAppsUninstallAdapter.TAG, "HostManagerInterface is null.");
                            }
                            HMWatchAppsUninstallAdapter.this.mCommonDialog.dismiss();
                        }
                    });
                    this.mCommonDialog.setCancelBtnListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            SALogUtil.insertSALog("650", 6500L, "Cancel");
                            new LoggerUtil.Builder(HMWatchAppsUninstallAdapter.this.mContext, "P002").setExtra("CANCEL").buildAndSend();
                            HMWatchAppsUninstallAdapter.this.mCommonDialog.cancel();
                        }
                    });
                    this.mCommonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            Log.d(HMWatchAppsUninstallAdapter.TAG, "call the onDismiss.");
                            HMWatchAppsUninstallAdapter.this.mCommonDialog = null;
                        }
                    });
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Unlike the font and IME versions, this captures the selected package when the dialog is
     * built. It then checks that package again when OK is pressed.
     */
    protected void onCreateDialog(int id, final int position, String app_name) {
        Log.d(TAG, "uninstall onCreateDialog app_name = " + app_name + ", position = " + position);
        if (app_name.contains("\u200b")) {
            try {
                app_name = app_name.replaceAll("\\u200B", "");
                app_name.trim();
            } catch (Exception e) {
                Log.d(TAG, "Exception catched when replacing character : " + e);
            }
        }
        final String deviceID = HostManagerUtils.getCurrentDeviceID(this.mContext);
        switch (id) {
            case ADD_TAG_DIALOG:
                String noti = String.format(this.mContext.getResources().getString(R.string.msg_dialog_uninstall_apps), new Object[]{app_name});
                if (this.mCommonDialog == null) {
                    this.mCommonDialog = new CommonDialog(this.mContext, 0, 0, 3);
                    this.mCommonDialog.createDialog();
                    this.mCommonDialog.setMessage(noti);
                    this.mCommonDialog.setCanceledOnTouchOutside(false);
                    this.mCommonDialog.setTextToOkBtn(this.mContext.getResources().getString(R.string.title_dialog_uninstall));
                    // Read while the dialog is built. If the list has shifted by the time OK is
                    // pressed, the entry at the same position will differ and no uninstall is
                    // sent.
                    final String selected_package_name = ((MyAppsSetup) this.mAppList.get(position)).getPackageName();
                    this.mCommonDialog.setOkBtnListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (HostManagerInterface.getInstance() != null) {
                                if (HMWatchAppsUninstallAdapter.this.mAppList == null || HMWatchAppsUninstallAdapter.this.mAppList.size() == 0) {
                                    Log.d(HMWatchAppsUninstallAdapter.TAG, "mAppList is null or mAppList size is 0");
                                    if (HMWatchAppsUninstallAdapter.this.mAppList != null) {
                                        Log.d(HMWatchAppsUninstallAdapter.TAG, "mAppList of size = " + HMWatchAppsUninstallAdapter.this.mAppList.size());
                                    }
                                } else {
                                    Log.d(HMWatchAppsUninstallAdapter.TAG, "onCreateDialog() positon =" + position);
                                    try {
                                        HMWatchAppsUninstallAdapter.this.mWatchAppsUninstall.toRegisterWappsUninstallResultReceiver();
                                        String packageName = ((MyAppsSetup) HMWatchAppsUninstallAdapter.this.mAppList.get(position)).getPackageName();
                                        SALogUtil.insertSALog("650", 6501L, "Uninstall", packageName);
                                        Log.d(HMWatchAppsUninstallAdapter.TAG, "onCreateDialog() selected_app_name =" + selected_package_name);
                                        Log.d(HMWatchAppsUninstallAdapter.TAG, "onCreateDialog() packageName =" + packageName);
                                        // The uninstall is sent only when the app at this position
                                        // is still the one that was shown. Otherwise the dialog
                                        // just closes.
                                        if (selected_package_name.equals(packageName)) {
                                            new LoggerUtil.Builder(HMWatchAppsUninstallAdapter.this.mContext, "P002").setExtra("OK").buildAndSend();
                                            // Apps are requested with type code 3.
                                            HostManagerInterface.getInstance().uninstallApp(deviceID, packageName, 3);
                                            HMWatchAppsUninstallAdapter.this.mWatchAppsUninstall.showloadingIcon();
                                            try {
                                                if (Utilities.DEBUGGABLE()) {
                                                    Toast.makeText(HMWatchAppsUninstallAdapter.this.mContext, R.string.clocks_uninstalling, Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    } catch (IndexOutOfBoundsException e2) {
                                        e2.printStackTrace();
                                    }
                                }
                            } else {
                                Log.d(HMWatchAppsUninstallAdapter.TAG, "HostManagerInterface is null.");
                                // Only the app dialog tells the user about a lost connection. The
                                // font and IME dialogs only log it.
                                HMWatchAppsUninstallAdapter.this.mWatchAppsUninstall.wappConnectionLostToastPopup();
                            }
                            HMWatchAppsUninstallAdapter.this.mCommonDialog.dismiss();
                        }
                    });
                    this.mCommonDialog.setCancelBtnListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            SALogUtil.insertSALog("650", 6500L, "Cancel");
                            new LoggerUtil.Builder(HMWatchAppsUninstallAdapter.this.mContext, "P002").setExtra("CANCEL").buildAndSend();
                            HMWatchAppsUninstallAdapter.this.mCommonDialog.cancel();
                        }
                    });
                    this.mCommonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            Log.d(HMWatchAppsUninstallAdapter.TAG, "call the onDismiss.");
                            HMWatchAppsUninstallAdapter.this.mCommonDialog = null;
                        }
                    });
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Detaches the last bound row's listener and drops the inflater. A later getView call with no
     * recycled view would then have no inflater, so this belongs at the end of the list's use.
     */
    void destroyAdapter() {
        if (this.mView != null) {
            this.mView.btnUninstall.setOnClickListener(null);
            this.mView = null;
        }
        this.mInflater = null;
    }

    /**
     * Sends the given package name to the current device as the power-key double-press setting,
     * through HostManagerInterface.
     */
    void sendPowerKeyDoubleData(String newPkgName) {
        HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
        String currentDeviceID = HostManagerUtils.getCurrentDeviceID(this.mContext);
        // Uses the settings key "powerkeydoublepressing". The package name is passed as given,
        // with no check.
        hostManagerInterface.setSettingsSetup(currentDeviceID, "powerkeydoublepressing", newPkgName);
        Log.d(TAG, "sendPowerKeyDoubleData() newPkgName = " + newPkgName + " sent");
    }
}
