package com.samsung.android.gearoplugin.activity.wearablesettings;

import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Selections;

import java.util.ArrayList;

/**
 * One item of a watch face's settings: its id and name, its kind (title_type, setting_type,
 * show_type), its texts, and the control it has (check box, switch, app of a place, own screen, or
 * choices).
 */
public class SettingsItemInfo {
    private String mId;
    private String mName;
    private String mTitleType;
    private String mSettingType;
    private String mShowType;
    private String mTitle;
    private String mSubTitle;
    private Integer mTitleNumber;
    private SettingsItemCheckBox mCheckBox;
    private SettingsItemSwitchBtn mSwitchBtn;
    private SettingsItemAppsClockListItem mAppsClockListItem;
    private ArrayList<SettingsItemDynamicFragment> mDynamicFragmentItemList;
    private Selections mSelections;

    public SettingsItemInfo() {
    }

    /** A copy of the item's own fields; its controls are shared. */
    public SettingsItemInfo(SettingsItemInfo other) {
        mId = other.mId;
        mName = other.mName;
        mTitleType = other.mTitleType;
        mSettingType = other.mSettingType;
        mShowType = other.mShowType;
        mTitle = other.mTitle;
        mSubTitle = other.mSubTitle;
        mTitleNumber = other.mTitleNumber;
        mCheckBox = other.mCheckBox;
        mSwitchBtn = other.mSwitchBtn;
        mAppsClockListItem = other.mAppsClockListItem;
        mDynamicFragmentItemList = other.mDynamicFragmentItemList;
        mSelections = other.mSelections;
    }

    public String getID() {
        return mId;
    }

    public void setID(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getTitleType() {
        return mTitleType;
    }

    public void setTitleType(String titleType) {
        mTitleType = titleType;
    }

    public String getSettingType() {
        return mSettingType;
    }

    public void setSettingType(String settingType) {
        mSettingType = settingType;
    }

    public void setShowType(String showType) {
        mShowType = showType;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public void setSubTitle(String subTitle) {
        mSubTitle = subTitle;
    }

    public void setTitleNumber(Integer titleNumber) {
        mTitleNumber = titleNumber;
    }

    public SettingsItemCheckBox getCheckBox() {
        return mCheckBox;
    }

    public void setCheckBox(SettingsItemCheckBox checkBox) {
        mCheckBox = checkBox;
    }

    public SettingsItemSwitchBtn getSwitchBtn() {
        return mSwitchBtn;
    }

    public void setSwitchBtn(SettingsItemSwitchBtn switchBtn) {
        mSwitchBtn = switchBtn;
    }

    public SettingsItemAppsClockListItem getAppsClockListItem() {
        return mAppsClockListItem;
    }

    public void setAppsClockListItem(SettingsItemAppsClockListItem appsClockListItem) {
        mAppsClockListItem = appsClockListItem;
    }

    public void setDynamicFragmentItemList(ArrayList<SettingsItemDynamicFragment> list) {
        mDynamicFragmentItemList = list;
    }

    public Selections getSelections() {
        return mSelections;
    }

    public void setSelections(Selections selections) {
        mSelections = selections;
    }
}
