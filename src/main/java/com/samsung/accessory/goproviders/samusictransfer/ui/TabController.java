/*
 * Builds and drives a row of text-only tabs on the activity's TabHost, one per list type id. The
 * constructor picks ids from LIBRARY_ITEM_IDS, letting the activity, if it implements
 * DeviceManager, decide which to keep. Each id becomes a tab tagged with its decimal string, and
 * mTabIds keeps the ids in TabHost child order, so findPosition maps an id to a child index.
 * Selecting a tab parses the tag back into an id and reports it to the listener. On Lollipop and
 * later, a TabTalkBack helper keeps spoken descriptions in step.
 */
package com.samsung.accessory.goproviders.samusictransfer.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.device.DeviceManager;
import com.samsung.accessory.goproviders.samusictransfer.utils.ListUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TabController {
    static final String TAG = TabController.class.getSimpleName();
    // Marks that no tab has been selected yet.
    private static final int TAB_UNDEFINED = Integer.MAX_VALUE;
    /**
     * Tab order follows this array; each value is a list type id given to
     * ListUtils.getListTypeTextResId for the title and used as the tab tag.
     */
    private static final int[] LIBRARY_ITEM_IDS = {65540, 1114113, 65538, 65539, 65543};

    public interface OnTabSelectedItemChangedListener {
        void onTabSelectedItemChanged(int itemId);
    }
    private final Activity mActivity;
    private final TabHost mTabHost;
    private int mCurrentTabId;
    private OnTabSelectedItemChangedListener mOnTabSelectedItemListener;

    private TabTalkBack mTalkBack;

    private List<Integer> mTabIds = new ArrayList<Integer>();

    public TabController(Activity activity) {
        mActivity = activity;

        mTabHost = (TabHost)mActivity.findViewById(android.R.id.tabhost);
        mTabHost.setup();
        mTabHost.setOnTabChangedListener(mOnTabChangeListener);

        TabWidget tabWidget = mTabHost.getTabWidget();
        tabWidget.setFocusable(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mTalkBack = new TabTalkBack(mActivity, mTabHost);
        }
        // Puts TAB_UNDEFINED into TabHost's private current-tab field before any tab is added;
        // setTabSelectedInternal looks for this value and replaces it with -1 before the first
        // real selection.
        resetCurrentTab(TAB_UNDEFINED);
        mTabIds = new ArrayList<Integer>();

        final Activity act = mActivity;
        // When the activity does not implement DeviceManager, mTabIds stays empty and no tab is
        // added.
        DeviceManager manager = act instanceof DeviceManager ? (DeviceManager) act : null;
        if (manager != null) {
            for (int id : LIBRARY_ITEM_IDS) {
                switch (id) {
                    case 65540 :
                        if (!manager.hasNativeMusicPlayer()) {
                            // without the native player, use the replacement list type
                            id = 1048580;
                        }
                        mTabIds.add(id);
                        break;
                    case 65543 :
                        // This id is kept only when the manager reports a Samsung device;
                        // otherwise it is skipped, and any later tabs move up one position.
                        if (!manager.isSamsungDevice()) break;
                        mTabIds.add(id);
                        break;
                    default:
                        mTabIds.add(id);
                        break;
                }
            }
        }
        // Tabs are added only after mTabIds is complete, and in its order, because addTabInternal
        // finds each child view through findPosition.
        for (Integer i : mTabIds) {
            addTabInternal(i);
        }

        if (mTalkBack != null) {
            // Passing -1 sets a description for every tab without describing any tab a second
            // time.
            mTalkBack.setTabsTts(-1);
        }
    }

    public void setOnTabSelectedItemChangedListener(OnTabSelectedItemChangedListener listener) {
        mOnTabSelectedItemListener = listener;
    }

    private TabHost.OnTabChangeListener mOnTabChangeListener = new TabHost.OnTabChangeListener() {

        public void onTabChanged(String tabName) {
            if (mActivity.isDestroyed()) {
                return;
            }
            final int tabCount = mTabIds.size();
            if (mTalkBack != null) {
                // mCurrentTabId still holds the previous tab here, so that tab's description is
                // refreshed before the id changes; if the id names no tab, findPosition gives -1,
                // no child view is found, and setTabViewTts returns early.
                mTalkBack.setTabViewTts(findPosition(mCurrentTabId), tabCount);
            }
            // fix accessibility talkback focus
            changeFocus(false);

            // The tag was made by Integer.toString in addTabInternal, so parsing gives back the
            // list type id, e.g. tag "65538" becomes 65538.
            int tabId = Integer.parseInt(tabName);
            mCurrentTabId = tabId;
            if (mOnTabSelectedItemListener != null) {
                mOnTabSelectedItemListener.onTabSelectedItemChanged(mCurrentTabId);
            }

            mTabHost.post(new Runnable() {

                @Override
                public void run() {
                    scrollSelector();
                }
            });

            if (mTalkBack != null) {
                mTalkBack.setTabViewTts(findPosition(mCurrentTabId), tabCount);

                Handler handler = new Handler();
                // Tabs were made unfocusable above and become focusable again only here, 300 ms
                // later, after focus has moved forward into the tab content.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTabHost.getTabContentView().requestFocus(View.FOCUS_FORWARD);
                        changeFocus(true);
                    }
                }, 300);
            }
        }
    };
    private void scrollSelector() {
    }

    private void addTabInternal(int value) {
        int tabTitle = ListUtils.getListTypeTextResId(value);
        // create a tab widget
        LayoutInflater factory = mActivity.getLayoutInflater();
        View customView = factory.inflate(
                        R.layout.music_transfer_tab_widget, null);
        TextView titleView = (TextView) customView.findViewById(R.id.title);
        titleView.setText(tabTitle);

        TabHost.TabSpec spec = mTabHost.newTabSpec(Integer.toString(value))
                .setIndicator(customView);
        spec.setContent(new DummyTabFactory(mActivity));
        mTabHost.addTab(spec);

        // fix accessibility talkback focus
        View tabView = mTabHost.getTabWidget().getChildAt(findPosition(value));
        // tabView comes from findPosition(value), which matches the new child only because value
        // is already in mTabIds and tabs are added in list order.
        tabView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        tabView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
    }

    private int findPosition(int tab) {
        // Returns the index in mTabIds, which equals the child index in the TabWidget, or -1 for
        // an id that has no tab.
        return mTabIds.indexOf(tab);
    }

    public final void setTabSelected(int value) {
        // An id with no tab falls back to the first tab, index 0; speechCurrentTab then announces
        // the selection a second later.
        int tabIndex = findPosition(value);
        setTabSelectedInternal(tabIndex < 0 ? 0 : tabIndex);
        if (mTalkBack != null) {
            mTalkBack.speechCurrentTab();
        }
    }

    private void setTabSelectedInternal(int index) {

        // Reset an undefined current tab before changing tab.
        if (mTabHost.getCurrentTab() == TAB_UNDEFINED) {
            // TAB_UNDEFINED from the constructor matches no tab index, so it is replaced with -1
            // before setCurrentTab reads the current tab.
            resetCurrentTab(-1);
        }
        mTabHost.setCurrentTab(index);
        // Updating FontStyle following when tab selected
        int childCount = mTabHost.getTabWidget().getChildCount();
        // Makes the title at the requested index bold and every other title normal, keeping each
        // title's own typeface; e.g. index 2 of 5 leaves only child 2 bold.
        for (int i = 0; i < childCount; i++) {
            TextView title = (TextView) mTabHost.getTabWidget().getChildAt(i)
                    .findViewById(R.id.title);
            Typeface typeface = title.getTypeface();
            title.setTypeface(Typeface.create(typeface,
                    i == index ? Typeface.BOLD : Typeface.NORMAL));
        }
    }

    // fix accesibility talkback focus
    private void changeFocus(boolean value) {
        // Changes the focusability of every tab view together; onTabChanged turns it off and its
        // delayed runnable turns it back on.
        int childCount = mTabHost.getTabWidget().getChildCount();
        for (int i = 0; i < childCount; i++) {
            mTabHost.getTabWidget().getChildAt(i).setFocusable(value);
        }
    }

    public void setFocusable(boolean value, boolean fixTalkBack) {
        // Only when enabling with fixTalkBack is focus first moved into the tab content, before
        // the tabs become focusable.
        if (value && fixTalkBack) {
            // move talkback focus to the tab content
            mTabHost.getTabContentView().requestFocus(View.FOCUS_FORWARD);
        }
        int tabCount = mTabHost.getTabWidget().getTabCount();
        for (int i = 0; i < tabCount; i++) {
            View tab = mTabHost.getTabWidget().getChildAt(i);
            tab.setFocusable(value);
        }
    }

    /**
     * Each call builds a new blank View with zero minimum width and height, so the tabs act only
     * as a selector.
     */
    private static class DummyTabFactory implements TabHost.TabContentFactory {
        private final Context mContext;

        public DummyTabFactory(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            View dummyTabContent = new View(mContext);
            dummyTabContent.setMinimumWidth(0);
            dummyTabContent.setMinimumHeight(0);
            return dummyTabContent;
        }
    }

    // Sets TabHost's private mCurrentTab field through reflection.
    private void resetCurrentTab(int num) {
        try {
            // If the field cannot be found or set, the error is only logged and TabHost keeps its
            // current value.
            Field field = mTabHost.getClass().getDeclaredField("mCurrentTab");
            field.setAccessible(true);
            field.setInt(mTabHost, num);
        } catch (NoSuchFieldException e) {
            Log.e(TAG, "resetCurrentTab() - NoSuchFieldException");
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "resetCurrentTab() - IllegalArgumentException");
        } catch (IllegalAccessException e) {
            Log.e(TAG, "resetCurrentTab() - IllegalAccessException");
        }

    }

    /**
     * Sets each tab's content description from R.string.tts_tab plus a position text, and posts a
     * delayed focus event for the current tab. Its Handler runs posted work on the thread that
     * created it.
     */
    private static final class TabTalkBack {

        private static final int INVALID_POSITION = -1;
        private static final String COMMA = ", ";

        private final Context mContext;
        private final TabHost mTabHost;

        private Runnable mAccessibilityEventRunnable;
        private final Handler mHandler = new Handler();

        public TabTalkBack(Context context, TabHost tabHost) {
            mContext = context;
            mTabHost = tabHost;

            setAccessibilityEventRunnable(new Runnable() {
                @Override
                public void run() {
                    final View tab = mTabHost.getCurrentTabView();
                    if (tab != null) {
                        tab.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    }
                }
            });

        }

        private void setTabsTts(int focusTab) {
            final int tabCount = mTabHost.getTabWidget().getTabCount();
            for (int i = 0; i < tabCount; i++) {
                setTabViewTts(i, tabCount);
            }
            if (focusTab > INVALID_POSITION) {
                setTabViewTts(focusTab, tabCount);
            }
        }

        private void setTabViewTts(int tab, int tabCount) {
            final View tabView = mTabHost.getTabWidget().getChildTabViewAt(tab);
            // An index outside the tabs gives no child view, so nothing is set.
            if (tabView == null) {
                return;
            }

            final TextView textView = (TextView) tabView.findViewById(R.id.title);
            final String description = getTabTts(textView.getText(), tab, tabCount);
            tabView.setContentDescription(description);
        }

        private String getTabTts(CharSequence tabName, int position, int tabCount) {

            return String.format(mContext.getString(R.string.tts_tab), tabName) +
                    COMMA + getTabOrderText(position, tabCount);
        }

        private String getTabOrderText(int pos, int total) {
            // Position is zero-based, so the first of four tabs passes 1 and 4 to tts_tab_n_of_n.
            return String.format(mContext.getString(R.string.tts_tab_n_of_n), pos + 1, total);
        }

        private void speechCurrentTab() {
            // Sends the focused event for the current tab after 1000 ms; the runnable skips it
            // when TabHost has no current tab view.
            mHandler.postDelayed(mAccessibilityEventRunnable, 1000);
        }

        private void setAccessibilityEventRunnable(Runnable runnable) {
            mAccessibilityEventRunnable = runnable;
        }

    }
}
