/*
 * Binds a list of NotificationApp entries to rows that show an icon, a label and a switch, and
 * turns switch changes into saved mark state. getView picks each row's background and dividers
 * from its position and defaultAppCount, then resolves the icon: a preloaded drawable, a
 * synchronous load for the first rows, the shared memory cache, or a BitmapWorkerTask run on the
 * adapter's own thread pool. Touch and click listeners set the shared mIsUserClicked flag so the
 * checked-change listener can tell user toggles from other changes and pass only user toggles to
 * updateAppStatus, which updates the mark, the listener and the host manager. destroyAdapter
 * releases holders, the pool and the cache and must be the last call.
 */
package com.samsung.android.gearoplugin.activity.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.plugin.libfactory.floatingfeature.CscFeatureFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.floatingfeature.FloatingFeatureFactory;
import com.samsung.android.hostmanager.service.NSHostManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.tips.setting.TipsSetting;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.activity.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.RecycleUtils;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Rows come from mAppList, which is shared by reference with the caller through the constructor
 * and setList, so mark changes made here are visible in the caller's list.
 */
public class NotificationListAdapter extends BaseAdapter implements INotificationListAdapter{
    private static final String TAG = NotificationListAdapter.class.getSimpleName();
    private Activity mActivity;
    private ArrayList<NotificationApp> mAppList;
    private IMarkedNotificationApp selectListener;
    private Context mContext;
    private final NSHostManager mNSHostManagerInterface = NSHostManager.getInstance();

    /**
     * Static, so every instance shares it; maps row names to bundled drawable ids so those rows
     * skip bitmap loading.
     */
    private static final Map<String, Integer> preloadIconMap = new HashMap<String, Integer>();
    /**
     * Rows whose position is below this load their icon synchronously while binding; later rows
     * use the cache or a background task.
     */
    private static final int FIRST_PAGE_COUNT = 11;
    /**
     * Maps the row name alarm to the clock package resolved when the adapter is built; consulted
     * only for names not handled by the email, messages and calendar branches in getView.
     */
    private final Map<String, String> ICONS_MAP = new HashMap<String, String>() {
        {
            put("alarm", getClockPackageName());
        }
    };
    /**
     * Set by a touch release on the switch or a click on an enabled row, and cleared by the
     * checked-change listener when it acts; a checked change seen while it is false is undone.
     */
    boolean mIsUserClicked = false;
    private NotificationListMemoryCache memoryCache;
    /**
     * Weak references to each holder created, so destroyAdapter can release their views without
     * keeping recycled rows alive.
     */
    private List<WeakReference<ViewHolder>> mRecycleHolderList = new ArrayList<>();

    /**
     * Core and maximum size both equal the processor count, so the pool keeps a fixed number of
     * threads and the zero keep-alive never ends any of them.
     */
    private int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
    private int corePoolSize = NUMBER_OF_CORES;
    private int maximumPoolSize = NUMBER_OF_CORES;
    private int keepAliveTime = 0;
    private int maxWaitingTasks = 60;
    /**
     * Runs BitmapWorkerTask icon loads with up to 60 waiting tasks. When the queue is full and all
     * threads are busy, the handler blocks the submitting thread, which is the one calling
     * getView, on put until a slot frees instead of dropping the task; after shutdown the task is
     * discarded.
     */
    private ThreadPoolExecutor blockingThreadPoolExecutor = new ThreadPoolExecutor(
            corePoolSize,
            maximumPoolSize,
            keepAliveTime,
            TimeUnit.SECONDS,
            new ArrayBlockingQueue(maxWaitingTasks),
            new RejectedExecutionHandler() {
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    try {
                        if (!executor.isShutdown()) {
                            executor.getQueue().put(r);
                        }
                    } catch (InterruptedException e) {
                        throw new RuntimeException("Interrupted while submitting task", e);
                    }
                }
            });
    /**
     * Number of greyed-out entries counted at construction; getGreyOutMarkCount uses zero as a
     * shortcut.
     */
    private int mGreyOutAppCnt = 0;

    /**
     * Called from the constructor; putting the same three entries again leaves the static map
     * unchanged.
     */
    private static void initializePreloadIconMap() {
        preloadIconMap.put("call", R.drawable.call);
        preloadIconMap.put("missedcall", R.drawable.missedcall);
        preloadIconMap.put("voicemail", R.drawable.voicemail);
    }

    /**
     * Adds to the existing count rather than resetting it, so it relies on being run once per
     * adapter.
     */
    private void countGreyOutApp() {
        for (NotificationApp app : mAppList) {
            if (app.getGreyOut()) {
                ++mGreyOutAppCnt;
            }
        }
    }

    /**
     * Size of the first group of entries; getView hides the list divider on the row before this
     * position and shows the whitelist divider on the row at it.
     */
    private int defaultAppCount;

    @Override
    public ArrayList<NotificationApp> getList() {
        return mAppList;
    }

    @Override
    public void setList(ArrayList<NotificationApp> list) {
        mAppList = list;
    }

    /**
     * The context must be an Activity because it is cast and later used for inflation, resources
     * and dialogs; any other context throws ClassCastException here.
     */
    NotificationListAdapter(Context context, ArrayList<NotificationApp> iAppList, IMarkedNotificationApp listener, int defaultAppCount) {
        mActivity = (Activity) context;
        mAppList = iAppList;
        this.selectListener = listener;
        initializePreloadIconMap();
        countGreyOutApp();
        mContext = context;
        this.defaultAppCount = defaultAppCount;
        memoryCache = NotificationListMemoryCache.getMemoryCache();
    }

    /**
     * Created on each bind with the row position, so it acts on the entry that was bound to that
     * holder at that time.
     */
    private class OnCheckedChangeListener implements Switch.OnCheckedChangeListener {
        private ViewHolder mViewHolder;
        int mPosition;

        OnCheckedChangeListener(ViewHolder vh, int position) {
            mViewHolder = vh;
            mPosition = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
            Log.d(TAG, "onCheckedChanged isUserClicked " + mIsUserClicked + " isChecked " + isChecked);
            // A change not preceded by a user touch or row click is flipped back, keeping the
            // switch in step with the stored mark; a user change clears the flag first so later
            // programmatic changes are reverted again.
            if (!mIsUserClicked) {
                mViewHolder.selectApp.setChecked(!isChecked);
            } else {
                mIsUserClicked = false;
                updateAppStatus(mPosition, (Switch) buttonView);
            }
        }
    }

    /**
     * Returns the configured messaging package when it differs from com.android.mms and is
     * installed; returns com.android.mms when the feature value equals it, when the configured
     * package is not installed, on any other exception, or when the device check in CommonUtils
     * fails.
     */
    private String getMessagePackageName() {
        String packageName = null;
        if (CommonUtils.isSamsungDevice()) {
            try {
                Log.d(TAG, "getMessagePackageName");
                String mAndroidPackageMMS = "com.android.mms";
                packageName = FloatingFeatureFactory.get().getString("SEC_FLOATING_FEATURE_MESSAGE_CONFIG_PACKAGE_NAME", mAndroidPackageMMS);
                if (mAndroidPackageMMS.equals(packageName)) {
                    Log.d(TAG, "getMessagePackageName M OS ");
                    return packageName;
                }

                try {
                    Log.d(TAG, "getMessagePackageName N OS ");
                    // Used only to check that the package exists; NameNotFoundException selects
                    // the fallback.
                    mContext.getPackageManager().getPackageInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return mAndroidPackageMMS;
                }
            } catch (Exception e) {
                packageName = "com.android.mms";
                e.printStackTrace();
            }
        } else {
            packageName = "com.android.mms";
        }
        return packageName;
    }

    /**
     * Same resolution as getMessagePackageName, with com.android.calendar as the default and
     * fallback.
     */
    private String getCalendarPackageName() {
        String packageName = null;
        if (CommonUtils.isSamsungDevice()) {
            try {
                Log.d(TAG, "getCalendarPackageName");
                String mCalendarPackageName = "com.android.calendar";
                packageName = FloatingFeatureFactory.get().getString("SEC_FLOATING_FEATURE_CALENDAR_CONFIG_PACKAGE_NAME", mCalendarPackageName);
                if (mCalendarPackageName.equals(packageName)) {
                    Log.d(TAG, "getCalendarPackageName 'M OS ");
                    return packageName;
                }
                try {
                    Log.d(TAG, "getCalendarPackageName N OS ");
                    mContext.getPackageManager().getPackageInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return mCalendarPackageName;
                }
            } catch (Exception e) {
                packageName = "com.android.calendar";
                e.printStackTrace();
            }
        } else {
            packageName = "com.android.calendar";
        }
        return packageName;
    }

    /**
     * Starts from the floating feature clock package and lets a non-empty CSC replacement override
     * it; on other devices or on any exception it returns the built-in clock package. It runs
     * during field initialization, before the constructor body, so it must not use mContext.
     */
    private String getClockPackageName(){
        String packageName = null;
        if (CommonUtils.isSamsungDevice() == true) {
            try {
                packageName = FloatingFeatureFactory.get()
                        .getString("SEC_FLOATING_FEATURE_CLOCK_CONFIG_PACKAGE_NAME", "com.sec.android.app.clockpackage");
                String replacePackageName = CscFeatureFactory.get().getString("CscFeature_Clock_ConfigReplacePackage", "");
                if (!"".equals(replacePackageName)) {
                    packageName = replacePackageName;
                }
            } catch (Exception e) {
                packageName = "com.sec.android.app.clockpackage";
                e.printStackTrace();
            }
        } else {
            packageName = "com.sec.android.app.clockpackage";
        }
        return packageName;
    }

    /**
     * Present to satisfy the interface; it logs the value and changes nothing.
     */
    @Override
    public void setEnabled (boolean isEnabled) {
        Log.e(TAG, "Method is empty. setEnabled : " + isEnabled);
    }

    @Override
    public int getCount() {
        return mAppList.size();
    }

    @Override
    public Object getItem(int pos) {
        return mAppList.get(pos);
    }

    /**
     * Positions double as ids, so ids do not stay with an entry when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    /**
     * @param position - Position of the selected element from list view
     * @param convertView - listitem layout
     * @param parent - Listview
     * @return - rendered View
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater inflater = mActivity.getLayoutInflater();
        boolean isGreyOut = false;
        if (NotificationUtil.isEngBin()) {
            Log.d(TAG, "getView : " + position);
        }
        // A new row is inflated only when there is no recycled view; its holder is stored as the
        // tag and tracked weakly for destroyAdapter, and margins and the name width are set once
        // here because they do not depend on position.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.notification_item_list, null);
            holder.layout = convertView;
            holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.list_item);
            holder.appName = (TextView) convertView.findViewById(R.id.firstLine);
            holder.appName.setSelected(true);
            holder.selectApp = (Switch) convertView.findViewById(R.id.appSwitch);
            holder.appImage = (ImageView) convertView.findViewById(R.id.icon);
            holder.whitelist_divider = convertView.findViewById(R.id.whitelist_divider);

            View listDivider = convertView.findViewById(R.id.list_divider);
            // Margins are given in dp and converted by setMargins; for example 72 dp at density
            // 3.0 becomes 216 px.
            setMargins(listDivider, 72, 0, 10, 0);

            setMargins(holder.selectApp ,0, 0, 16, 0);
            int listMaxWidth = calcMaxWidthForAppName();
            holder.appName.setMaxWidth(listMaxWidth);
            convertView.setTag(holder);
            mRecycleHolderList.add(new WeakReference<>(holder));
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Recycled rows keep their previous state, so subtext and divider are reset before the
        // position rules below.
        convertView.findViewById(R.id.subtext).setVisibility(View.GONE);
        convertView.findViewById(R.id.list_divider).setVisibility(View.VISIBLE);
            // Position 0 takes the top rounded background even when it is also the last row, so a
            // single-row list shows the top shape and keeps its divider.
            if (position == 0) {
                holder.relativeLayout.setBackground(mContext.getDrawable(R.drawable.top_round_corner_ripple_effect));
                convertView.findViewById(R.id.list_divider).setVisibility(View.VISIBLE);
            } else {
                if (position == mAppList.size() - 1) {
                    holder.relativeLayout.setBackground(mContext.getDrawable(R.drawable.bottom_rounded_corner_ripple_effect));
                    convertView.findViewById(R.id.list_divider).setVisibility(View.GONE);
                } else {
                    holder.relativeLayout.setBackground(mContext.getDrawable(R.drawable.list_ripple_effect));
                    convertView.findViewById(R.id.list_divider).setVisibility(View.VISIBLE);
                }
            }
            // Example: with defaultAppCount 5, row 4 loses its divider and row 5 shows the tinted
            // whitelist divider, marking where the first group ends.
            if (position == defaultAppCount - 1) {
                convertView.findViewById(R.id.list_divider).setVisibility(View.GONE);
            }

            if (position == defaultAppCount) {
                // The colour filter is applied to the divider's background drawable each time the
                // row at defaultAppCount is bound.
                PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(Color.parseColor("#252525"), PorterDuff.Mode.MULTIPLY);
                holder.whitelist_divider.getBackground().setColorFilter(colorFilter);
                holder.whitelist_divider.setVisibility(View.VISIBLE);
                setMargins(holder.whitelist_divider ,72,0,10,0);
            } else {
                holder.whitelist_divider.setVisibility(View.GONE);
            }
        // Clearing the tag detaches any earlier BitmapWorkerTask from this ImageView, so that
        // task's result will not be drawn here.
        holder.appImage.setTag(null);
        String appname;
        Drawable drawable = null;
        NotificationApp item = mAppList.get(position);
        if (item != null) {
            String pkgName = item.getPackageName();
            // An Integer.MAX_VALUE max byte marks the entries handled in the else branch, which
            // use the item-based icon loader and show the subtext; only the other entries can be
            // greyed out.
            if (item.getMaxByte() != Integer.MAX_VALUE) {
                isGreyOut = item.getGreyOut();

                String mappedPkg = null;
                // Alias names are mapped to real package names so the icon lookup and cache key
                // use the installed app, e.g. messages becomes the result of
                // getMessagePackageName; names with no mapping keep their own value.
                if ("email".equals(pkgName)) {
                    if (Utilities.isEmailPackageNameChanged(mActivity)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            mappedPkg = "com.samsung.android.email.provider";
                        } else {
                            mappedPkg = "com.samsung.android.email.ui";
                        }
                    } else {
                        mappedPkg = "com.android.email";
                    }
                } else if ("messages".equals(pkgName)) {
                    mappedPkg = getMessagePackageName();
                } else if ("calendar".equals(pkgName)) {
                    mappedPkg = getCalendarPackageName();
                } else {
                    mappedPkg = ICONS_MAP.get(pkgName);
                }

                if (mappedPkg != null) {
                    pkgName = mappedPkg;
                }

                // A drawable from preloadIconMap wins, then a synchronous load for the first
                // FIRST_PAGE_COUNT rows, then the cache, then a background task.
                Integer drawableId = preloadIconMap.get(pkgName);
                if (drawableId != null && drawableId > 0) {
                    if (NotificationUtil.isEngBin()) {
                        Log.d(TAG, "Loading image from drawableId != null && drawableId > 0 ");
                    }
                    drawable = mActivity.getResources().getDrawable(drawableId);
                    holder.appImage.setImageDrawable(drawable);
                } else if (position < FIRST_PAGE_COUNT) {
                    if (NotificationUtil.isEngBin()) {
                        Log.d(TAG, "position < FIRST_PAGE_COUNT");
                    }
                    Bitmap bitmap = NotiUtils.getBitmapByPackageName(mActivity, pkgName, item.getUserId());
                    holder.appImage.setImageBitmap(bitmap);
                } else {
                    // Package and user id are joined, so the same package under two users is
                    // cached separately.
                    String cKey = getCacheKey(pkgName, item.getUserId());
                    // A key present with a null bitmap leaves the image as it was and starts no
                    // task.
                    if (memoryCache != null && memoryCache.containsKey(cKey)) {
                        if (memoryCache.get(cKey) != null) {
                            if (NotificationUtil.isEngBin()) {
                                Log.d(TAG, "Loading image from cache " + cKey);
                            }
                            holder.appImage.setImageBitmap(memoryCache.get(cKey));
                        }
                    } else {
                        // The ImageView is tagged with the task, so a late result is only drawn
                        // if the row has not been rebound since.
                        BitmapWorkerTask task = new BitmapWorkerTask(mActivity, holder.appImage, pkgName, item.getUserId());
                        holder.appImage.setTag(task);
                        task.executeOnExecutor(blockingThreadPoolExecutor);
                    }
                }
            } else {
                Log.d(TAG, "Set icon for GearApp " + item.getLabel() + " with " + item.getGearIconImageFileName());
                // Same first-page rule, but these entries use the overload that takes the item and
                // never read the memory cache.
                if (position < FIRST_PAGE_COUNT) {
                    holder.appImage.setImageBitmap(NotiUtils.getBitmapByPackageName(mActivity, pkgName, item.getUserId(), item));
                } else {
                    BitmapWorkerTask task = new BitmapWorkerTask(mActivity, holder.appImage, item, true);
                    holder.appImage.setTag(task);
                    task.executeOnExecutor(blockingThreadPoolExecutor);
                }
            }
            appname = item.getLabel();
            holder.appName.setText(appname);
            // The checked-change listener is removed before setChecked so binding the stored mark
            // is not treated as a change and undone, then a new one is attached with this
            // position.
            holder.selectApp.setOnTouchListener(new OnTouchListener());
            holder.selectApp.setOnCheckedChangeListener(null);
            holder.selectApp.setChecked(item.getMark());
            holder.selectApp.setOnCheckedChangeListener(new OnCheckedChangeListener(holder, position));

            // Greyed-out rows are desaturated, dimmed to half opacity and have the switch
            // disabled, and their row click opens the numbersync dialog instead of toggling;
            // saturation 1 in the other branch restores normal colours, which matters because
            // holders are reused.
            if (isGreyOut) {
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);
                ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);
                holder.appImage.setColorFilter(cf);
                holder.appName.setAlpha(0.50f);
                holder.selectApp.setEnabled(false);
                holder.layout.setOnClickListener(new SetOnClickListener(holder, true));
            } else {
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(1);
                ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);
                holder.appImage.setColorFilter(cf);
                holder.appName.setAlpha(1.0f);
                holder.selectApp.setEnabled(true);
                holder.layout.setOnClickListener(new SetOnClickListener(holder, false));
            }

            // Subtext is shown only for Integer.MAX_VALUE entries, after being hidden at the start
            // of the bind.
            if (item.getMaxByte() == Integer.MAX_VALUE) {
                convertView.findViewById(R.id.subtext).setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Changes only views whose layout params carry margins; values are dp multiplied by density
     * and truncated, and the params object is edited in place.
     */
    private void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            float density = mContext.getResources().getDisplayMetrics().density;
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins((int) ((float) l * density), (int) ((float) t * density), (int) ((float) r * density), (int) ((float) b * density));
        }
    }

    /**
     * Counts marked entries by scanning the whole list, greyed-out ones included.
     */
    @Override
    public int getMarkCount() {
        int Mcount = 0;

        int mCount = getCount();
        int mLoop;
        for (mLoop = 0; mLoop < mCount; mLoop++) {
            NotificationApp mItem = mAppList.get(mLoop);
            if (mItem.getMark()) {
                Mcount++;
            }
        }
        return Mcount;
    }

    /**
     * Counts entries that are both greyed out and marked; returns 0 without scanning when no
     * greyed-out entries were counted at construction.
     */
    int getGreyOutMarkCount() {
        int Mcount = 0;
        if (mGreyOutAppCnt == 0) {
            return Mcount;
        }
        int count = getCount();

        for (int loop = 0; loop < count; loop++) {
            NotificationApp item = mAppList.get(loop);

            if (item.getGreyOut() && item.getMark()) {
                Mcount++;
            }
        }
        return Mcount;
    }

    /**
     * Must be the last call on the adapter: the holder list and executor are set to null here, so
     * a later getView would fail. shutdownNow interrupts running icon loads and drops queued ones,
     * and the rejection handler's isShutdown check keeps new tasks out.
     */
    @Override
    public void destroyAdapter() {
        Log.d(TAG, "destroyAdapter()");
        mActivity = null;
        selectListener = null;
        // Listeners and images are released only for holders that are still reachable.
        for (WeakReference<ViewHolder> viewholder : mRecycleHolderList) {
            ViewHolder h = viewholder.get();
            if (h != null) {
                h.layout.setOnClickListener(null);
                h.layout = null;
                h.appImage.setImageBitmap(null);
                RecycleUtils.recursiveRecycle(h.appImage);
                h.appImage = null;
                h.appName = null;
                h.selectApp.setOnClickListener(null);
                h.selectApp = null;
            }
        }
        mRecycleHolderList = null;
        if (blockingThreadPoolExecutor != null) {
            blockingThreadPoolExecutor.shutdownNow();
            blockingThreadPoolExecutor = null;
        }
        if (memoryCache != null) {
            memoryCache.clear();
        }
    }

    /**
     * Flips the entry's mark from its current value, tells the listener and redraws; an
     * out-of-range position is logged and the list is still redrawn.
     */
    @Override
    public void checkItem(int msgPosition) {
        try {
            Log.d(TAG, "checkItem position = " + msgPosition);
            NotificationApp item = mAppList.get(msgPosition);
            item.setMark(!isChecked(msgPosition));
            if (selectListener != null) {
                selectListener.setMarkedApp(msgPosition);
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    /**
     * Reads the stored mark of the entry, not the state of its switch.
     */
    @Override
    public boolean isChecked(int msgPosition) {
        boolean isChecked = false;
        try {
            isChecked = (mAppList.get(msgPosition)).getMark();
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.d(TAG, "Array out of index");
        }
        return isChecked;
    }

    /**
     * Rounds to the nearest pixel: 114 dp at density 2.625 gives 299.25 + 0.5, truncated to 299.
     */
    private int convertDipToPixels(float dips) {
        float scale = mActivity.getResources().getDisplayMetrics().density;
        return (int) (dips * scale + 0.5f);
    }

    /**
     * Screen width minus 114 dp reserved for the rest of the row; e.g. 1080 px - 299 px = 781 px
     * at density 2.625.
     */
    private int calcMaxWidthForAppName() {
        int nWidth = mActivity.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        int testWidth = convertDipToPixels(114);
        nWidth = nWidth - testWidth;
        return nWidth;
    }

    int getGreyOutAppCnt() {
        return mGreyOutAppCnt;
    }

    /**
     * Returns false so the switch still handles the touch itself; only the release sets the flag,
     * so the checked change that follows counts as the user's.
     */
    private class OnTouchListener implements  View.OnTouchListener{
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    mIsUserClicked = true;
                    break;
            }
            return false;
        }
    }

    /**
     * One instance per bind, carrying whether the row was greyed out at that time.
     */
    private class SetOnClickListener implements View.OnClickListener {
        private ViewHolder mViewHolder;
        private boolean mIsGreyOut = false;

        SetOnClickListener(ViewHolder holder, boolean isGreyOut) {
            mViewHolder = holder;
            this.mIsGreyOut = isGreyOut;
        }

        @Override
        public void onClick(View v) {
            Log.d(TAG, "onClick");
            // Greyed-out rows ask the listener for the numbersync dialog and leave the mark alone;
            // other rows set the user flag and toggle the switch, which reaches updateAppStatus
            // through the checked-change listener.
            if (mIsGreyOut) {
                if (selectListener != null) {
                    selectListener.showDialog(mActivity, "numbersync");
                }
            } else {
                mIsUserClicked = true;
                mViewHolder.selectApp.setChecked(!mViewHolder.selectApp.isChecked());
            }
        }
    }

    /**
     * Loads one icon off the main thread; the Activity and ImageView are held weakly so a pending
     * task does not keep a closed screen or recycled row alive.
     */
    private class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
        private final WeakReference<Activity> mActivity;
        final String mPackageName;
        private final WeakReference<ImageView> imageViewReference;
        private int mUserId;
        private NotificationApp mNotificationApp;
        private boolean mIsGearApp = false;

        BitmapWorkerTask(Activity activity, ImageView imageView, String pkgName, int userId) {
            imageViewReference = new WeakReference<>(imageView);
            mActivity = new WeakReference<>(activity);
            mPackageName = pkgName;
            mUserId = userId;
        }

        /**
         * Variant for Integer.MAX_VALUE entries; keeps the item so doInBackground can call the
         * item-based loader.
         */
        BitmapWorkerTask(Activity activity, ImageView imageView, NotificationApp item, boolean isActiveWatchApp) {
            this(activity, imageView, item.getPackageName(), item.getUserId());
            mNotificationApp = item;
            mIsGearApp = isActiveWatchApp;
        }

        /**
         * params is unused; the package and user come from the constructor, and a gone or
         * finishing activity yields null without loading.
         */
        protected Bitmap doInBackground(String... params) {
            Log.d(TAG, "doInBackground");
            // mActivity.get() can return null once the activity has been collected.
            Activity currentActivity = mActivity.get();
            if (currentActivity == null || currentActivity.isFinishing()) {
                Log.d(TAG, "returning null as activity is not alive");
                return null;
            } else {
                Bitmap bitmap = null;
                Thread.currentThread().setName("AST:BitmapWorkerTask");
                Log.d(TAG, "doInBackground for Application " + mPackageName);

                Activity activity = mActivity.get();
                if (activity != null) {
                    if (mIsGearApp) {
                        bitmap = NotiUtils.getBitmapByPackageName(activity, mPackageName, mUserId, mNotificationApp);
                    } else {
                        bitmap = NotiUtils.getBitmapByPackageName(activity, mPackageName, mUserId);
                    }
                    if (bitmap == null) {
                        Log.e(TAG, "Getting app icon failed. PackageName : " + mPackageName + "  UserId : " + mUserId);
                    }
                }
                return bitmap;
            }
        }

        /**
         * A non-null bitmap is cached under the package and user key even when the row has moved
         * on, but drawn only if the ImageView's tag is still this task; getView clears or replaces
         * that tag on every bind.
         */
        protected void onPostExecute(Bitmap bitmap) {
            Log.d(TAG, " onPostExecute");
            String cKey = getCacheKey(mPackageName, mUserId);
            Activity activity = mActivity.get();
            if (bitmap != null && activity != null && !activity.isFinishing()) {
                memoryCache.put(cKey, bitmap);
                final ImageView imageView = imageViewReference.get();
                Log.d(TAG, "onPostExecute BitmapWorker");
                if (imageView != null) {
                    if (imageView.getTag() == this) {
                        imageView.setImageBitmap(bitmap);
                    }
                } else {
                    Log.e(TAG, "onPostExecute BitmapWorker. imageView is null");
                }
            }
        }
    }

    /**
     * Acts on user toggles only and does nothing while the select-all switch is being handled. It
     * sets the fragment's change flags, may refuse turning on messages or email by forcing the
     * switch off and showing a dialog, then flips the mark if switch and mark disagree, saves it
     * and, for Integer.MAX_VALUE entries, broadcasts the new blocked state.
     */
    private void updateAppStatus(int position, Switch switchButton) {
        try {
            if (!HMSecondFragmentActivity.isSelectAllNotificationSwitchClicked) {
                NotificationManageFragment.isSingleAppClicked = true;
                NotificationManageFragment.isAppListChanged = true;
                NotificationApp mSelectedApp = mAppList.get(position);
                Log.d(TAG, "updateAppStatus - package =" + mSelectedApp.getPackageName() + " current mark = " + mSelectedApp.getMark());
                // Checked only when turning messages on; when a dialog is needed and a listener
                // exists, the method returns without saving or redrawing.
                if (mSelectedApp.getPackageName().equals("messages") && !mSelectedApp.getMark()) {
                    Log.d(TAG, "check message item");
                    if (NotificationUtil.doNeedMsgDialog(mActivity)) {
                        if(switchButton != null && switchButton.isChecked()) {
                            switchButton.setChecked(false);
                        }
                        if (selectListener != null) {
                            selectListener.showDialog(mActivity, "messages");
                            return;
                        }
                    }
                } else if (mSelectedApp.getPackageName().equals("email") && !mSelectedApp.getMark()) {
                    Log.d(TAG, "check email item");
                    int inValidEmailCount = NotificationUtil.getEmailNonSelectCount(mActivity);
                    // Unlike the messages case this does not return here: the forced-off switch
                    // then equals the unset mark, so the comparison below returns before anything
                    // is saved.
                    if (inValidEmailCount > 0) {
                        if(switchButton != null && switchButton.isChecked()) {
                            switchButton.setChecked(false);
                        }
                        if (selectListener != null) {
                            selectListener.showDialog(mActivity, "email", inValidEmailCount);
                        }
                    }
                }
                // Nothing changes when the switch already matches the mark. Example: mark false
                // and the user turns the switch on, so true differs from false; the mark becomes
                // true, a rating count is added and saveState records true.
                if(switchButton != null && switchButton.isChecked() == mSelectedApp.getMark()) {
                    return;
                }
                mSelectedApp.setMark(!mSelectedApp.getMark());
                if(switchButton != null && switchButton.isChecked()) {
                    AppRatingSettings.addCount(mActivity, 1, false);
                }
                TipsSetting.setFlag(mContext, false, 3);
                if (selectListener != null) {
                    selectListener.setMarkedApp(position);
                }

                saveState(mSelectedApp.getAppId(), mSelectedApp.getMark(), 1);
                Log.d(TAG, "[NOTI_GEAR] selectedapp maxbyte : " + mSelectedApp.getMaxByte());
                // Only Integer.MAX_VALUE entries broadcast: unblocked when now marked, blocked
                // otherwise, with the raw package name and label as extras.
                if (mSelectedApp.getMaxByte() == Integer.MAX_VALUE) {
                    Intent intentGearApp;
                    if (mSelectedApp.getMark()) {
                        intentGearApp = new Intent("android.intent.action.GEAR_APP_UNBLOCKED_FROM_GM");
                    } else {
                        intentGearApp = new Intent("android.intent.action.GEAR_APP_BLOCKED_FROM_GM");
                    }
                    Log.d(TAG, "[NOTI_GEAR] send intent....");
                    intentGearApp.putExtra("package_name", mSelectedApp.getPackageName());
                    intentGearApp.putExtra("application_name", mSelectedApp.getLabel());
                    BroadcastHelper.sendBroadcast(mActivity.getApplicationContext(), intentGearApp);
                }
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    /**
     * Sends the change for the current device id to the host manager; the only caller here passes
     * 1 as the source.
     */
    private void saveState(int id, boolean isMarked, int from) {
        mNSHostManagerInterface.updateAppList(HostManagerUtils.getCurrentDeviceID(mContext), id, isMarked, from);
    }

    /**
     * Example: com.android.mms with user 0 gives com.android.mms:0; getView and BitmapWorkerTask
     * both build keys here, so lookups and stores match.
     */
    private String getCacheKey(String packageName, int userId) {
        return packageName + ":" + userId;
    }
}
