/*
 * Builds a single card that points the user to Samsung Health and launches it on tap, with a close
 * control that hides the card. onCreateView inflates the layout and calls init. init wires the
 * clicks and calls updateShealthCardUI, which fills in the texts and accessibility descriptions
 * and registers a settings observer. The observer rewrites the button's description when the
 * setting changes, and onDestroy unregisters it. Each click logs an analytics event, then either
 * hides the card through handleCloseClick or launches the app through FunctionUtil.
 */
package com.samsung.android.gearoplugin.cards;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCard;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCardCollection;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.AccessibilityUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;

import java.util.HashSet;
import java.util.Set;

public class ShealthCard extends GearCardCollection implements View.OnClickListener {
    private final static String TAG = ShealthCard.class.getSimpleName();

    private View shealthView;
    private Context mContext;
    private TextView shealthMainText, shealthHeading;
    private FrameLayout exitContainer;
    private LargeSizeTextView btnText;
    /**
     * The formatted button label is kept here so the observer can rebuild the description without
     * formatting it again.
     */
    private String textButton;
    private GearCard sHealthCard;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this card, so change
     * callbacks are delivered on that thread.
     */
    private final ContentObserver mObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Log.d(TAG, "onChange: selfChange: " + selfChange);
            // When selfChange is true, the role word is appended after a comma; otherwise the
            // description is the plain label.
            if (selfChange) {
                btnText.setContentDescription(textButton + ", " + 
                        mContext.getResources().getString(R.string.button));
            } else {
                btnText.setContentDescription(textButton);
            }
        }
    };

    @Override
    public Set<GearCard> onCreateView(Context context) {
        Log.d(TAG, " inside onCreateView");
        mContext = context;

        shealthView = LayoutInflater.from(mContext).inflate(R.layout.card_shealth, null);

        init();
        // Created after init; init never reads sHealthCard, and handleCloseClick, which does, runs
        // only on a later click.
        sHealthCard = new GearCard("Shealth Card", 300);
        sHealthCard.cardView = shealthView;
        return new HashSet<GearCard>(){{
            add(sHealthCard);
        }};
    }

    private void init() {
        // The views are cast to LargeSizeTextView, so the layout must use that type for these ids
        // or the cast throws.
        shealthMainText = (LargeSizeTextView) shealthView.findViewById(R.id.shealth_text_main);
        shealthHeading = (LargeSizeTextView) shealthView.findViewById(R.id.tv_shealth_heading);
        exitContainer = (FrameLayout) shealthView.findViewById(R.id.exit_container);
        exitContainer.setOnClickListener(this);

        // The two strings are joined with no separator between them.
        exitContainer.setContentDescription(mContext.getString(R.string.menu_samsung_health) +
                mContext.getString(R.string.tips_exit_button_description));
        btnText = (LargeSizeTextView) shealthView.findViewById(R.id.shealth_action);
        // The exit container, the clickable area and the button share this listener, and onClick
        // tells them apart by view id.
        shealthView.findViewById(R.id.clickable_area).setOnClickListener(this);
        btnText.setOnClickListener(this);

        // In accessibility show mode the button gets a shaped background.
        if (Utilities.isAccessibilityShowMode(mContext)) {
            btnText.setBackgroundResource(R.drawable.bg_button_shape_view);
        }
        updateShealthCardUI();
    }

    @Override
    public void onClick(View v) {
        // The clickable area logs event 1007; every other view, the exit container included, logs
        // 1008 before the exit check runs.
        if (v.getId() == R.id.clickable_area) {
            SALogUtil.insertSALog("102", 1007L, "INFO_Health");
        } else {
            SALogUtil.insertSALog("102", 1008L, "INFO_Health_Link");
        }

        // Check if the exit button was pressed
        if (v.getId() == R.id.exit_container) {
            Log.d(TAG, "onClick: close button clicked!");
            handleCloseClick();
            // Returning here means a close tap never goes on to launch the app.
            return;
        }

        Log.d(TAG, "onClick() not installed so starting app store");
        LoggerUtil.insertLog(mContext, "M103", "INSTALL");

        String packageName = mContext.getPackageName();
        String featureName = ShealthCard.class.getSimpleName();
        String deviceId = HostManagerUtils.getCurrentDeviceID(mContext);

        Log.d(TAG, "packageName: " + packageName + " componentName: " + featureName +
                " deviceId: " + deviceId);

        // Any exception from the launch is caught and logged, so a failed launch does not
        // propagate out of the click handler.
        try {
            FunctionUtil.launchShealth(mContext, packageName, featureName,
                    "app.main", deviceId, "view", "dashboard");
        } catch (Exception e) {
            Log.e(TAG, "exception while launching the SHealth application");
            e.printStackTrace();
        }
    }

    private void updateShealthCardUI() {
        Log.d(TAG, " updateShealthCardUI");
        String appName = mContext.getResources().getString(R.string.menu_samsung_health);
        String cardMainText = mContext.getResources().getString(R.string.shealth_card_main_desc);
        // textButton is the install string with the app name substituted into its format
        // placeholder.
        textButton = String.format(
                mContext.getResources().getString(R.string.shealth_card_install_shealth), appName);
        shealthMainText.setText(cardMainText);
        shealthHeading.setContentDescription(mContext.getResources()
                .getString(R.string.settings_title_health) + " " +
                cardMainText);
        btnText.setText(textButton);
        int type = AccessibilityUtils.isSpeakElementTypeAvailableAndEnabled(mContext);
        String content_desc;
        // Speak element types 1 and 2 produce the label, a comma and the button word; any other
        // value leaves the plain label.
        if (type == 2 || type == 1){
            content_desc = textButton +
                    ", " + mContext.getResources().getString(R.string.button);
        } else {
            content_desc = textButton;
        }
        btnText.setContentDescription(content_desc);
        try {
            // A registration failure is logged instead of thrown, so the card still shows;
            // onDestroy unregisters this same observer.
            AccessibilityUtils.registerObserver(mContext, "pref_speak_roles_key", mObserver);
        } catch (Exception e) {
            Log.e(TAG, "updateShealthCardUI: error while reg observer. Error: " + e);
        }
    }

    private void handleCloseClick() {
        Log.d(TAG, "handleCloseClick: hiding card and setting pref");
        // The hide preference is stored as true before the card manager is told, and the change is
        // reported as a one-card set.
        CardUtils.setSHealthCardHidePref(mContext, true);
        sHealthCard.visibility = View.GONE;
        getCardManager().changedVisibility(new HashSet<GearCard>(){{
            add(sHealthCard);
        }});
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Errors here are logged, so the rest of destruction still completes.
            AccessibilityUtils.unregisterObserver(mContext, mObserver);
        } catch (Exception e) {
            Log.e(TAG, "onDestroy: error while unreg observer. Error: "+e);
        }
    }
}
