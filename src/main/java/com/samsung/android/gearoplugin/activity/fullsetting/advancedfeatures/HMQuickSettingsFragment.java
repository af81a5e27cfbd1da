/*
 * Edits which quick settings the watch shows and in what order. The host's QuickSettingItem list
 * is split by isAdded into a reorder list and an add list. Those two are joined into one list, in
 * that order, for the RecyclerView, and PageDividerDecorator draws section headers over it.
 * Preview circles of eight icons each are drawn above the list. View holders start drags through
 * onStartDrag, which passes them to the ItemTouchHelper. Save builds XML from both lists, writes
 * it to quickSetting.xml in a folder per watch model, requests a sync and finishes the activity,
 * while Cancel only finishes.
 */
package com.samsung.android.gearoplugin.activity.fullsetting.advancedfeatures;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.fullsetting.common.SettingFragment;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.activity.watchapps.RecyclerView.HMStartDragListenerInterface;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.QuickSettingItem;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class HMQuickSettingsFragment extends SettingFragment implements HMStartDragListenerInterface {
    private static final String TAG = HMQuickSettingsFragment.class.getSimpleName();
    private LinearLayout mContaionerView;
    private RecyclerView mQuickSettingListView = null;
    /**
     * Host list that every name-to-icon lookup searches. It stays null until it is fetched from
     * HostManagerInterface.
     */
    private List<QuickSettingItem> mQuickSettingList = null;
    private QuickSettingLayout[] mQuickSettingLayout;
    /**
     * Count of preview circles, eight icons per circle, recomputed by populate and also read by
     * the section callback.
     */
    private int numberOfCircles = 1;
    private LargeSizeTextView mCancelButton;
    private LargeSizeTextView mSaveButton;
    /**
     * Drawable ids indexed like mReOrderList, with 0 where no drawable was found or the icon name
     * lookup gave null.
     */
    private int[] ImageResource = null;
    RecyclerView.ItemDecoration mDividerItemDecoration;
    private HMQuickSettingAdapter mQuickSettingAdapter;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Names of items with isAdded true, in the order they appear on the watch, and the source of
     * both the preview circles and the added="true" part of the saved XML.
     */
    ArrayList<String> mReOrderList;
    ArrayList<String> mAddList;
    /**
     * The reorder names followed by the add names. The same list object is refilled on each
     * refresh.
     */
    ArrayList<String> mAllList;

    public ArrayList<String> getReOrderList() {
        return mReOrderList;
    }

    public ArrayList<String> getAddList() {
        return mAddList;
    }

    public ArrayList<String> getAllList() {
        return mAllList;
    }

    public List<QuickSettingItem> getQuickSetting() {
        return mQuickSettingList;
    }

    /**
     * Order matters here: setItemDecor passes mAllList's size to the decorator, so setAllList must
     * run first, and populate reads the freshly split mReOrderList.
     */
    public void refresh() {
        Log.d(TAG, "refresh()");
        setAllList();
        setItemDecor();
        populate();
    }

    /**
     * Clears and refills the existing list instead of replacing it, so a reference obtained
     * earlier from getAllList stays current. For example, reorder [A, B] and add [C] give [A, B,
     * C].
     */
    private void setAllList() {
        if (mAllList != null) {
            mAllList.clear();
        } else {
            mAllList = new ArrayList<>();
            // Null guards only on the first call, so later calls use whatever lists
            // setReOrderAndAddQuickSettingsList last assigned.
            if (mReOrderList == null) {
                mReOrderList = new ArrayList<>();
            }
            if (mAddList == null) {
                mAddList = new ArrayList<>();
            }
        }
        // re order list
        mAllList.addAll(mReOrderList);
        // add list
        mAllList.addAll(mAddList);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.quick_settings, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up through the activity, so they must already exist in the activity's
        // view tree by this point.
        mContaionerView = (LinearLayout) getActivity().findViewById(R.id.containerview);
        mQuickSettingListView = (RecyclerView) getActivity().findViewById(R.id.quick_settings_listview);

        mCancelButton = (LargeSizeTextView) getActivity().findViewById(R.id.cancel_btn);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SALogUtil.insertSALog("800", 8004L, "Cancel");
                getActivity().finish();
            }
        });
        mSaveButton = (LargeSizeTextView) getActivity().findViewById(R.id.save_btn);
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The XML is built from the current lists, so any drag or add or remove made on
                // screen is what gets written.
                saveXml(makeXml());
                HostManagerInterface.getInstance().settingSync(65, null, null, "fullsync");
                SALogUtil.insertSALog("800", 8005L, "Save");
                getActivity().finish();
            }
        });
        // The adapter and touch helper are created once per fragment instance, and the callback
        // built on the adapter handles the drag moves. If the list view is missing, neither the
        // adapter nor the touch helper is attached.
        if (mQuickSettingAdapter == null) {
            mQuickSettingAdapter = new HMQuickSettingAdapter(getActivity(), this);
            if (mQuickSettingListView != null && (mQuickSettingListView.getAdapter() != mQuickSettingAdapter)) {
                mQuickSettingListView.setAdapter(mQuickSettingAdapter);
                mQuickSettingListView.setLayoutManager(new LinearLayoutManager(getActivity()));
                ItemTouchHelper.Callback callback =
                        new HMRecyclerViewTouchHelperCallback(mQuickSettingAdapter);
                mItemTouchHelper = new ItemTouchHelper(callback);
                mItemTouchHelper.attachToRecyclerView(mQuickSettingListView);
            }
        }
        // The lists must be split before refresh, because refresh and the decorator read their
        // sizes.
        setReOrderAndAddQuickSettingsList();
        refresh();
    }

    @Override
    public void onStart() {
        super.onStart();

        Log.d(TAG, "onStart");

        if (mActionBarHelper != null) {
            mActionBarHelper.setActionBarTitle(getResources().getString(R.string.edit_quick_settings));
        }

        getActivity().setTitle(getString(R.string.edit_quick_settings));

        addSettingHandler("advancedfeatures");
    }

    // Updates value of setting according to data from phone
    @Override
    protected void updateSettingValue() {
        // Re-fetches the host list on each update. A null list finishes the screen, and with no
        // activity attached nothing is done.
        mQuickSettingList = HostManagerInterface.getInstance().getQuickSetting();
        if (mQuickSettingList != null && getActivity() != null) {
            updateUI();
        } else if (mQuickSettingList == null && getActivity() != null) {
            getActivity().finish();
        }
    }


    @Override
    protected void updateUI() {
        Log.d(TAG, "updateUI()");
        // Only when FROM_WHERE is 1 are the lists rebuilt and the previews redrawn. Otherwise the
        // adapter is just told to rebind.
        if (FROM_WHERE == 1) {
            setReOrderAndAddQuickSettingsList();
            refresh();
            // Shows the warning when four or fewer settings are added, so exactly four also
            // triggers it.
            if (getReOrderList().size() <= 4) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.pick_at_least_4_settings), Toast.LENGTH_LONG).show();
            }
        }
        if (mQuickSettingAdapter != null) {
            mQuickSettingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Splits the host list by isAdded and keeps the host order. For example, A (added), B (not
     * added) and C (added) give reorder [A, C] and add [B]. Both lists are new objects on each
     * call, so references taken earlier from getReOrderList or getAddList stop tracking the
     * screen.
     */
    public void setReOrderAndAddQuickSettingsList() {
        Log.d(TAG, "setReOrderAndAddQuickSettingsList");
        // initialize
        if (mQuickSettingList == null) {
            mQuickSettingList = HostManagerInterface.getInstance().getQuickSetting();
        }
        mReOrderList = new ArrayList<>();
        mAddList = new ArrayList<>();

        // set reOrder and add list
        if (mQuickSettingList != null) {
            for (int i = 0; i < mQuickSettingList.size(); i++) {
                if (mQuickSettingList.get(i).isAdded()) {
                    mReOrderList.add(mQuickSettingList.get(i).getName());
                } else {
                    mAddList.add(mQuickSettingList.get(i).getName());
                }
            }
        }
    }


    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Converts dp to pixels with the display metrics. For example, at density 2.0, 126 dp becomes
     * 252 px.
     */
    private float convert(int dp) {
        Resources r = getActivity().getApplicationContext().getResources();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * The old decoration is removed first. Otherwise each refresh would add another set of
     * dividers and headers on top of the previous ones.
     */
    private  void setItemDecor() {
        if (mQuickSettingListView != null) {
            if (mDividerItemDecoration != null) {
                mQuickSettingListView.removeItemDecoration(mDividerItemDecoration);
            }
            mDividerItemDecoration = new PageDividerDecorator(getResources()
                    .getDimensionPixelSize(R.dimen.apps_reorder_header_height),
                    getActivity().getResources().getDrawable(R.drawable.setting_reorder_divider), getSectionCallback(), mReOrderList.size(), mAllList.size());
            mQuickSettingListView.addItemDecoration(mDividerItemDecoration);
        }
    }

    private void populate() {
        // Pages of eight, rounded up. For example, 5 and 8 give 1, 12 and 16 give 2, and 20 gives
        // 3.
        if (mReOrderList.size() == 8 || mReOrderList.size() == 16) {
            numberOfCircles = mReOrderList.size() / 8;
        } else {
            numberOfCircles = mReOrderList.size() / 8 + 1;
        }
        ImageResource = new int[mReOrderList.size()];
        for (int i = 0; i < mReOrderList.size(); i++) {
            String resourceName = getQuickPanelImageFileNameInDrawable(mReOrderList.get(i));
            if (resourceName != null) {
                // getIdentifier returns 0 when there is no drawable named quicksettingicon_<name>,
                // and 0 entries are skipped later, so that position is left blank.
                ImageResource[i] = getResources().getIdentifier("quicksettingicon_" + resourceName,
                        "drawable", getActivity().getPackageName());
            }
        }

        // Drops the previous circles so that repeated refreshes do not stack new previews beside
        // the old ones.
        mContaionerView.removeAllViews();
        if (getActivity() != null) {
            // A single 126 dp circle with no margins. Its icons fill positions 0 onward, in list
            // order.
            if (numberOfCircles == 1) {
                mQuickSettingLayout = new QuickSettingLayout[numberOfCircles];
                mQuickSettingLayout[0] = new QuickSettingLayout(getActivity(), 1); //type 1 = first circle
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) convert(126), (int) convert(126));
                mQuickSettingLayout[0].setBackgroundResource(R.drawable.wallpaper_01);
                mContaionerView.addView(mQuickSettingLayout[0], layoutParams);

                // Blanks every icon position first, so positions past the end of the list stay
                // empty.
                for (int i = 0; i < numberOfCircles; i++) {
                    for (int j = 0; j < 8; j++) {
                        mQuickSettingLayout[i].c[j].setBackground(null);
                    }
                }

                for (int i = 0, j = 0; i < mReOrderList.size(); i++, j++) {
                    if (ImageResource[i] != 0) {
                        mQuickSettingLayout[0].c[j].setBackground(getResources().getDrawable(ImageResource[i]));
                    }
                }
            } else if (numberOfCircles == 2) {
                mQuickSettingLayout = new QuickSettingLayout[numberOfCircles];
                mQuickSettingLayout[0] = new QuickSettingLayout(getActivity(), 1);
                mQuickSettingLayout[1] = new QuickSettingLayout(getActivity(), 2);
                mQuickSettingLayout[0].setBackgroundResource(R.drawable.wallpaper_01);
                mQuickSettingLayout[1].setBackgroundResource(R.drawable.wallpaper_01);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) convert(126), (int) convert(126));
                layoutParams.rightMargin = (int) convert(23);
                mContaionerView.addView(mQuickSettingLayout[0], layoutParams);

                LinearLayout.LayoutParams secondLayoutParams = new LinearLayout.LayoutParams((int) convert(126), (int) convert(126));

                for (int i = 0; i < numberOfCircles; i++) {
                    for (int j = 0; j < 8; j++) {
                        mQuickSettingLayout[i].c[j].setBackground(null);
                    }
                }

                int i = 0, j = 0;
                for (j = 0; j < 8; j++) {
                    if (ImageResource[i] != 0) {
                        mQuickSettingLayout[0].c[j].setBackground(getResources().getDrawable(ImageResource[i]));
                    }
                    i++;
                }
                // The second circle continues at index 8 and stops at the end of the list or after
                // eight icons. For example, 12 items fill its first four positions.
                i = 8;
                j = 0;
                while (i < mReOrderList.size() && j < 8) {
                    if (ImageResource[i] != 0) {
                        mQuickSettingLayout[1].c[j].setBackground(getResources().getDrawable(ImageResource[i]));
                    }
                    i++;
                    j++;
                }
                // The second circle is added after it is filled, and gets no margins.
                mContaionerView.addView(mQuickSettingLayout[1], secondLayoutParams);
            } else {
                mQuickSettingLayout = new QuickSettingLayout[numberOfCircles];

                for (int i = 0; i < numberOfCircles; i++) {
                    // Circle types are numbered from 1, matching the first-circle type used in the
                    // smaller branches.
                    mQuickSettingLayout[i] = new QuickSettingLayout(getActivity(), i + 1);
                    mQuickSettingLayout[i].setBackgroundResource(R.drawable.wallpaper_01);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) convert(126), (int) convert(126));
                    for (int k = 0; k < 8; k++) {
                        mQuickSettingLayout[i].c[k].setBackground(null);
                    }
                    if (ImageResource != null) {
                        for (int j = 0, k = i * 8; k < ImageResource.length && j < 8; j++, k++) {
                            try {
                                if (ImageResource[k] != 0) {
                                    mQuickSettingLayout[i].c[j].setBackground(getResources().getDrawable(ImageResource[k]));
                                }
                            } catch (ArrayIndexOutOfBoundsException e) {
                                com.samsung.android.gearoplugin.util.Log.d(TAG, "ArrayIndexOutOfBounds in populate()");
                                e.printStackTrace();
                            }
                        }
                    }

                    // 23 dp gaps between circles, 12 dp after the last circle and 8 dp before the
                    // first.
                    if (i != numberOfCircles - 1) {
                        layoutParams.rightMargin = (int) convert(23);
                    } else {
                        layoutParams.rightMargin = (int) convert(12);
                    }
                    if (i == 0) {
                        layoutParams.leftMargin = (int) convert(8);
                    }
                    mContaionerView.addView(mQuickSettingLayout[i], layoutParams);
                }
            }
        }
    }

    /**
     * A position gets a header when it starts a page of eight inside the reorder list, up to
     * numberOfCircles pages, or when it equals the reorder size, which is where the add list
     * begins. For example, with 10 reorder items there are 2 circles, so 0, 8 and 10 are sections,
     * while 4 and 12 are not.
     */
    private PageDividerDecorator.SectionCallback getSectionCallback() {
        return new PageDividerDecorator.SectionCallback() {
            @Override
            public boolean isSection(int position) {
                // 0 , 8 , 16
                boolean result = true;
                int noOfPages = (position / 8) + 1;
                if (mReOrderList.size() > position) {
                    if (position % 8 != 0 || noOfPages > numberOfCircles) {
                        result = false;
                    }
                } else if (mReOrderList.size() != position) {
                    result = false;
                }
                return result;
            }

            @Override
            public CharSequence getSectionHeader(int position) {
                // The add header is used only at the start of a non-empty add list. Every other
                // header shows the page number position/8+1, so position 8 reads as page 2.
                if (position == mReOrderList.size() && mAddList.size() > 0) {
                    return getResources().getString(R.string.add_quick_settings_header);
                } else {
                    return getResources().getString(R.string.reorder_page, (position / 8) + 1);
                }
            }
        };
    }

    @Override
    public void closeScreen() {
        getActivity().finish();
    }

    /**
     * Returns the first matching item's icon name cut at the first dot, so "wifi.png" gives "wifi"
     * and a name with no dot comes back whole. It returns null when nothing matches or the list is
     * not loaded, and name must be non-null.
     */
    public String getQuickPanelImageFileNameInDrawable(String name) {
        String path;
        if (mQuickSettingList != null) {
            for (int j = 0; j < mQuickSettingList.size(); j++) {
                if (name.equals(mQuickSettingList.get(j).getName())) {
                    path = mQuickSettingList.get(j).getQuickSettingICon();
                    path = path.split("\\.")[0];
                    return path;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Same first-match lookup, but returns the full icon file name including its extension.
     */
    public String getQuickPanelImageFileName(String name) {
        if (mQuickSettingList != null) {
            for (int j = 0; j < mQuickSettingList.size(); j++) {
                if (name.equals(mQuickSettingList.get(j).getName())) {
                    return mQuickSettingList.get(j).getQuickSettingICon();
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Same first-match lookup, returning the item's list icon name.
     */
    public String getListIconFileName(String name) {
        if (mQuickSettingList != null) {
            for (int j = 0; j < mQuickSettingList.size(); j++) {
                if (name.equals(mQuickSettingList.get(j).getName())) {
                    return mQuickSettingList.get(j).getListICon();
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Writes the reorder items first, marked added true, and then the add items, marked false. The
     * item order in the file is therefore the order on screen. Each item carries a name, a
     * quickSettingIcon, a listIcon and an added element.
     */
    private String makeXml() {
        String startString = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + "<editQuickSettings>\n";
        String endString = "</editQuickSettings>";
        StringBuilder sb = new StringBuilder();
        sb.append(startString);

        for (int i = 0; i < mReOrderList.size(); i++) {
            sb.append("<item>").append("\n");
            sb.append("<name>").append(mReOrderList.get(i)).append("</name>").append("\n");
            sb.append("<quickSettingIcon>").append(getQuickPanelImageFileName(mReOrderList.get(i))).append("</quickSettingIcon>").append("\n");
            sb.append("<listIcon>").append(getListIconFileName(mReOrderList.get(i))).append("</listIcon>").append("\n");
            sb.append("<added>").append("true").append("</added>").append("\n");
            sb.append("</item>").append("\n");
        }

        for (int i = 0; i < mAddList.size(); i++) {
            sb.append("<item>").append("\n");
            sb.append("<name>").append(mAddList.get(i)).append("</name>").append("\n");
            sb.append("<quickSettingIcon>").append(getQuickPanelImageFileName(mAddList.get(i))).append("</quickSettingIcon>").append("\n");
            sb.append("<listIcon>").append(getListIconFileName(mAddList.get(i))).append("</listIcon>").append("\n");
            sb.append("<added>").append("false").append("</added>").append("\n");
            sb.append("</item>").append("\n");
        }
        sb.append(endString);
        Log.d(TAG, "makeXml : " + sb.toString());
        return sb.toString();
    }

    /**
     * Empty data writes nothing. The file path is the encryption context's files dir, then the
     * model, then quickSetting.xml. An IOException is only printed, and the save button still
     * syncs and finishes afterward.
     */
    private void saveXml(String data) {
        if (!TextUtils.isEmpty(data)) {
            String deviceID = HostManagerUtils.getCurrentDeviceID(getActivity());
            String deviceType = HostManagerUtils.getGearModelName(deviceID);
            // With no connected model name, the model is read from the MODEL value saved in the
            // bnr_deviceinfo preferences.
            if (TextUtils.isEmpty(deviceType)) {
                // for offline, read the model from the saved device info
                SharedPreferences hmSharedPref = getActivity().getSharedPreferences("bnr_deviceinfo", Activity.MODE_PRIVATE);
                deviceType = hmSharedPref.getString("MODEL", null);
            }
            Context con = FileEncryptionUtils.getEncryptionContext(getActivity());
            String filePath = con.getFilesDir().getAbsolutePath() + File.separator + deviceType + File.separator;
            Log.d(TAG, "filePath :" + filePath);
            OutputStream os = null;
            FileOutputStream fos = null;
            File dir = null;
            try {
                dir = new File(filePath);

                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String dirPath = dir.getAbsolutePath();

                File file = new File(dirPath + "/quickSetting.xml");

                // Any existing file is deleted first, so the new content replaces it completely.
                if (file.exists()) {
                    boolean deleted = file.delete();
                    Log.d(TAG, "saveXml() - deleted : " + deleted);
                }
                fos = new FileOutputStream(file);
                os = new BufferedOutputStream(fos);
                if (os != null) {
                    try {
                        // getBytes uses the platform default charset, which is UTF-8 on Android
                        // and matches the XML header.
                        os.write(data.getBytes());
                        os.flush();
                    } finally {
                        if (os != null) {
                            // Closing the buffered stream also closes fos, so the later close of
                            // fos has no further effect.
                            os.close();
                        }
                    }
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
