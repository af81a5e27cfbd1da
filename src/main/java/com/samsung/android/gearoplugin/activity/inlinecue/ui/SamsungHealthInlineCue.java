package com.samsung.android.gearoplugin.activity.inlinecue.ui;

import android.content.Context;

import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.InlineCueView;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCueInterface;
import com.samsung.android.gearoplugin.activity.inlinecue.setting.InlineCueUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

/**
 * Tip card that opens Samsung Health; its visibility is controlled by TipsSetting index 7.
 */
public class SamsungHealthInlineCue extends InlineCue {
    private static final String TAG = SamsungHealthInlineCue.class.getSimpleName();
    /**
     * TIPS_NAME has the same value as SamsungPayTip.TIPS_NAME.
     */
    public static final String TIPS_NAME = "Home Structure";
    private int mPriority;
    private final Context context;

    public SamsungHealthInlineCue(InlineCueView view) {
        super(view);
        context = inlineCueView.getContext();
    }

    @Override
    protected void initView() {
        inlineCueView.setListener(new InlineCueView.IHandler() {
            @Override
            public void onClick() {
                Log.d(TAG, "onClick: ");
            }

            @Override
            public void onClose() {
                Log.d(TAG, "onClose");
                //do not show later
                InlineCueUtils.setFlag(context, false, 7);
                doNext();
            }

            @Override
            public void onButtonClick() {
                Log.d(TAG, "onButtonClick");
                //do not show later
                InlineCueUtils.setFlag(context, false, 7);
                // doNext() runs before the launch, so the card advances even if launching
                // fails.
                doNext();

                launchShealth();
            }
        });

        String shealthName=context.getResources().getString(R.string.menu_samsung_health);
        setInLineCardView(context.getResources().getString(R.string.settings_title_health),
                context.getResources().getString(R.string.shealth_card_main_desc),
                String.format(context.getResources().getString(R.string.shealth_card_install_shealth), shealthName ),
                R.drawable.gm_home_health);
    }

    private void launchShealth() {
        Log.d(TAG, "launchShealth: not installed so starting app store");
            String packageName=context.getPackageName();
            String componentName=SamsungHealthInlineCue.class.getSimpleName();
            String deviceId=HostManagerUtils.getCurrentDeviceID(context);
            Log.d(TAG, "packageName: "+packageName+" componentName: "+componentName+" deviceId: "+deviceId);
            // Launch failures are caught and logged so that a tap cannot crash the card.
            try {
                FunctionUtil.launchShealth(context,packageName,componentName,
                        "app.main",deviceId,"view","dashboard");
            }catch (Exception e) {
                Log.e(TAG, "exception while launching the SHealth application");
                e.printStackTrace();
            }
    }

    @Override
    protected void show_() {
        inlineCueView.show();
    }

    @Override
    public int getPriority() {
        return mPriority;
    }

    @Override
    public void setPriority(int priority) {
        mPriority = priority;
    }

    @Override
    public boolean isShown() {
        return inlineCueView.isShown();
    }

    @Override
    public boolean canShow() {
        return InlineCueUtils.canShow(inlineCueView.getContext(), 7);
    }
    @Override
    public InlineCueInterface getInstance() {
        return this;
    }
}
