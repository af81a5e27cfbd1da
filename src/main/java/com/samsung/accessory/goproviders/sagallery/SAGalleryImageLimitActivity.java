/*
 * Lets the user choose how many images are synced (20, 50, 100 or 200) using four checkable rows
 * that act as a radio group. init() reads the stored limit to set the initial check. Each tap
 * writes the new limit to settings at once and re-tints the row icons. onDestroy compares the
 * stored value with the one read at start and restarts auto sync only if it changed. A device
 * disconnect broadcast closes the screen.
 */
package com.samsung.accessory.goproviders.sagallery;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sagallery.data.SAGallerySettings;
import com.samsung.accessory.goproviders.samusictransfer.device.DeviceConnectionReceiver;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryAppFeatures;

public class SAGalleryImageLimitActivity extends Activity implements View.OnClickListener {
    private static final String TAG = SAGalleryImageLimitActivity.class.getSimpleName();

    /**
     * Limit read when the screen opened; onDestroy compares the stored value against it to detect
     * a change.
     */
    private int mPhotosLimitNumber;
    private Context mContext;
    protected SharedPreferences mSettings;
    private CheckedTextView mRadioLimit20;
    private CheckedTextView mRadioLimit50;
    private CheckedTextView mRadioLimit100;
    private CheckedTextView mRadioLimit200;
    private DeviceConnectionReceiver mSAGalleryConnectionReceiver = new DeviceConnectionReceiver();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate()");

        setContentView(R.layout.gallery_transfer_image_limit);

        mContext = getApplicationContext();
        mSettings = this.mContext.getSharedPreferences("SAGalleryTransferPreference", Context.MODE_PRIVATE);
        init();
        initActionBar(getActionBar());
        mSAGalleryConnectionReceiver.setOnDeviceDisconnectListener(new DeviceConnectionReceiver.OnDeviceDisconnectListener() {
            @Override
            public void onDisconnected() {
                if (!isFinishing() && !isDestroyed()) {
                    finish();
                }
            }
        });
        registerDisconnectReciver();
    }

    /**
     * The only limits this screen offers; a stored value outside these leaves every row unchecked.
     */
    private interface LimitNumber {
        int TWENTY = 20;
        int FIFTY = 50;
        int ONE_HUNDRED = 100;
        int TWO_HUNDRED = 200;
    }

    protected void init() {
        mRadioLimit20 = (CheckedTextView) findViewById(R.id.photos_limit_20);
        mRadioLimit50 = (CheckedTextView) findViewById(R.id.photos_limit_50);
        mRadioLimit100 = (CheckedTextView) findViewById(R.id.photos_limit_100);
        mRadioLimit200 = (CheckedTextView) findViewById(R.id.photos_limit_200);
        // Each label passes the number both to choose the plural form and as the format argument.
        mRadioLimit20.setText(getResources().getQuantityString(R.plurals.sagallery_image_limit_count, 20, 20));
        mRadioLimit50.setText(getResources().getQuantityString(R.plurals.sagallery_image_limit_count, 50, 50));
        mRadioLimit100.setText(getResources().getQuantityString(R.plurals.sagallery_image_limit_count, 100, 100));
        mRadioLimit200.setText(getResources().getQuantityString(R.plurals.sagallery_image_limit_count, 200, 200));
        mRadioLimit20.setOnClickListener(this);
        mRadioLimit50.setOnClickListener(this);
        mRadioLimit100.setOnClickListener(this);
        mRadioLimit200.setOnClickListener(this);
        mPhotosLimitNumber = SAGallerySettings.getAlbumSettings(mSettings).getImageLimitNumber();
        setLimitRadiaBtn(mPhotosLimitNumber);
    }

    /**
     * Checks only the row whose value equals the limit, then re-tints every row's start icon to
     * match its new state.
     */
    private void setLimitRadiaBtn(int photosLimitNumber) {
        mRadioLimit20.setChecked(photosLimitNumber ==  LimitNumber.TWENTY);
        mRadioLimit50.setChecked(photosLimitNumber ==  LimitNumber.FIFTY);
        mRadioLimit100.setChecked(photosLimitNumber ==  LimitNumber.ONE_HUNDRED);
        mRadioLimit200.setChecked(photosLimitNumber ==  LimitNumber.TWO_HUNDRED);

        Drawable[] drawablesLimit20 = mRadioLimit20.getCompoundDrawablesRelative();
        Drawable[] drawablesLimit50 = mRadioLimit50.getCompoundDrawablesRelative();
        Drawable[] drawablesLimit100 = mRadioLimit100.getCompoundDrawablesRelative();
        Drawable[] drawablesLimit200 = mRadioLimit200.getCompoundDrawablesRelative();
        setColorCheckTextView(drawablesLimit20, mRadioLimit20);
        setColorCheckTextView(drawablesLimit50, mRadioLimit50);
        setColorCheckTextView(drawablesLimit100, mRadioLimit100);
        setColorCheckTextView(drawablesLimit200, mRadioLimit200);
    }

    private void setColorCheckTextView(Drawable[] drawables, CheckedTextView checkedTextView){
        // Only the start drawable is tinted; a row without one is left unchanged.
        if(drawables[0] == null) {
            return;
        }

        if (checkedTextView.isChecked()) {
            setColorFilter(getResources().getColor(R.color.music_transfer_check_on), drawables[0]);
        } else{
            setColorFilter(getResources().getColor(R.color.music_transfer_check_off), drawables[0]);
        }
    }

    /**
     * Builds a matrix that ignores the source RGB, outputs the given colour as constant offsets
     * and keeps the source alpha. For example, 0x336699 gives red 3342336/65535 = 51, green
     * 26112/255 = 102 and blue 153, so the icon is drawn solid (51,102,153) with its own
     * transparency.
     */
    private void setColorFilter(int color, Drawable drawable) {
        if(drawable != null){
            int red = (color & 0xFF0000) / 0xFFFF;
            int green = (color & 0xFF00) / 0xFF;
            int blue  = color & 0xFF;

            float[] matrix = {0,0,0,0,red
                    ,0,0,0,0,green
                    ,0,0,0,0,blue
                    ,0,0,0,1,0};

            ColorFilter colorFilter = new ColorMatrixColorFilter(matrix);
            drawable.setColorFilter(colorFilter);
        }
    }

    private void initActionBar(ActionBar actionBar){
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setBackgroundDrawable(null);

        View customActionBarView = this.getLayoutInflater().inflate(R.layout.gallery_custom_actionbar, null);
        TextView titleView = (TextView) customActionBarView.findViewById(R.id.title);
        titleView.setText(R.string.sagallery_image_limit_title);

        customActionBarView.findViewById(R.id.home_as_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        View homeAsUp = customActionBarView.findViewById(R.id.home_as_up);
        int layoutDirection = getResources().getConfiguration().getLayoutDirection();
        if(layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            homeAsUp.setRotation(180);
        }

        actionBar.setCustomView(customActionBarView);
    }

    /**
     * method used to register for SAP Samsung Accessory Protocol CONNECTION CHANGE
     * and WEARABLE device DISCONNECTION
     */
    private void registerDisconnectReciver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.uhm.db.CONNECTION_UPDATED");
        filter.addAction("com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED");
        registerReceiver(mSAGalleryConnectionReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        if(mSettings != null) {
            // Starts at 200 and each matching id overrides it, so a click from any other view id
            // falls back to 200.
            int imgLimit = LimitNumber.TWO_HUNDRED;
            imgLimit = v.getId() == R.id.photos_limit_20 ? LimitNumber.TWENTY : imgLimit;
            imgLimit = v.getId() == R.id.photos_limit_50 ? LimitNumber.FIFTY : imgLimit;
            imgLimit = v.getId() == R.id.photos_limit_100 ? LimitNumber.ONE_HUNDRED : imgLimit;
            imgLimit = v.getId() == R.id.photos_limit_200 ? LimitNumber.TWO_HUNDRED : imgLimit;
            setLimitRadiaBtn(imgLimit);
            // Saved immediately, so leaving with the back arrow still keeps the choice.
            SAGallerySettings.getAlbumSettings(mSettings).setImageLimitNumber(imgLimit);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG,"onDestroy()");
        int imageLimitNumber = SAGallerySettings.getAlbumSettings(mSettings).getImageLimitNumber();
        // Restarts auto sync only when the limit differs from the one seen at open; for example,
        // 50 to 100 restarts it, while 50 to 50 does not.
        if (mPhotosLimitNumber != imageLimitNumber) {
            SAGalleryAppFeatures.stoptAutoSync(this.getApplicationContext(), true);
            SAGalleryAppFeatures.startAutoSync(this.getApplicationContext(), false);
        }
        // Balances the registerReceiver call made in onCreate.
        unregisterReceiver(mSAGalleryConnectionReceiver);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
