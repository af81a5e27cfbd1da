package com.samsung.android.hostmanager.searchable.model;

/**
 * One entry of the settings search index: what the user reads (title, subtext, path) and where it
 * leads (fragment, menu type and id, the view to click).
 */
public class SearchItem {
    private String mTitle;
    private String mSubtext;
    private String mPath;
    private String mDepth;
    private String mFragment;
    private String mIcon;
    private boolean mValid;
    private int mMenuType;
    private int mMenuId;
    private int mState;
    private String mClickId;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getSubtext() {
        return mSubtext;
    }

    public void setSubtext(String subtext) {
        mSubtext = subtext;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public String getDepth() {
        return mDepth;
    }

    public void setDepth(String depth) {
        mDepth = depth;
    }

    public String getFragment() {
        return mFragment;
    }

    public void setFragment(String fragment) {
        mFragment = fragment;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public boolean isValid() {
        return mValid;
    }

    public void setValid(boolean valid) {
        mValid = valid;
    }

    public int getMenuType() {
        return mMenuType;
    }

    public void setMenuType(int menuType) {
        mMenuType = menuType;
    }

    public int getMenuId() {
        return mMenuId;
    }

    public void setMenuId(int menuId) {
        mMenuId = menuId;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }

    public String getClickId() {
        return mClickId;
    }

    public void setClickId(String clickId) {
        mClickId = clickId;
    }

    @Override
    public String toString() {
        return "SearchItem[" + mTitle + ", " + mPath + ", " + mFragment + ", menu " + mMenuType + "/" + mMenuId + "]";
    }
}
