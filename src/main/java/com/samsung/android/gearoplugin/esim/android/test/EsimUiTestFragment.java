/*
 * Previews eSIM setup screens without a real activation. The intent's "selectUiPage" picks a
 * contents view from the layout's container. For the offline page, a Timer ticks every 3 s on its
 * own thread and posts to a Handler, which shows the next step from a fixed list until the list is
 * used up. For the ODA page, the contents are replaced once according to "selectDeltaValue". UI
 * events are taken by a listener that does nothing.
 */
package com.samsung.android.gearoplugin.esim.android.test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.esim.android.model.UIStep;
import com.samsung.android.gearoplugin.esim.android.setupwizard.contents.EsimContents;
import com.samsung.android.gearoplugin.esim.android.setupwizard.contents.EsimContentsContainer;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.Timer;
import java.util.TimerTask;

public class EsimUiTestFragment extends BaseFragment {
    public static final String TAG = EsimUiTestFragment.class.getSimpleName();
    private Context mContext;
    private EsimContents esimContentsView;
    private String selectUiPage;
    private String selectDeltaValue = "NONE";
    /**
     * Index of the next step to show. It is read on the Timer thread and incremented on the
     * Handler's thread.
     */
    private int basicIndexUiStep = 0;
    private UIStep[] basicUiStepArray = {UIStep.UI_CHECK_PRECONDITION, UIStep.UI_CHECK_LOOK_UP_SERVER, UIStep.UI_PREPARE_DOWNLOAD_PROFILE,
            UIStep.UI_CONFIRM_DOWNLOAD_PROFILE, UIStep.UI_DOWNLOAD_PROFILE, UIStep.UI_SET_UP_SERVICES, UIStep.UI_MOBILE_NETWORKS_BT_DISCONNECTED, UIStep.UI_FOTA_UPDATE_REQUIRED};
    private int basicUiStepSize;
    private Timer timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mobile_network_setup, container, false);
        mContext = getContext();
        EsimContentsContainer esimContentsContainer = (EsimContentsContainer) rootView.findViewById(R.id.esim_contents_container);
        Intent mainIntent = getActivity().getIntent();
        selectUiPage = mainIntent.getStringExtra("selectUiPage");
        String deltaExtra = mainIntent.getStringExtra("selectDeltaValue");
        if (deltaExtra != null) {
            selectDeltaValue = deltaExtra;
        }
        // Without a page name nothing is started and the empty layout is returned.
        if (selectUiPage != null) {
            esimContentsView = esimContentsContainer.getContentsView(selectUiPage);
            esimContentsView.setUiEventListener(uiEventListener);
            startUiTest();
        } else {
            Log.d(TAG, "selectUiPage is null");
        }
        return rootView;
    }

    public void startUiTest() {
        basicUiStepSize = basicUiStepArray.length;
        // Page names other than these two start nothing.
        switch (selectUiPage) {
            case "OffLine Subscription":
                timer = new Timer();
                // The first tick is immediate, so the 8 steps appear at 0 s through 21 s. The tick
                // at 24 s ends the test.
                timer.schedule(timerTask, 0, 3000);
                break;
            case "ODA Subscription":
                startOdaUiTest();
                break;
        }
    }

    public void startOdaUiTest() {
        Log.d(TAG, "startOdaUiTest > selectDeltaValue : " + selectDeltaValue);
        // selectDeltaValue comes from the intent and stays "NONE" when the extra is missing.
        switch (selectDeltaValue) {
            case "NONE":
            case "VZW Delta":
            case "ODA+QA Delta":
                esimContentsView.replaceContentsToDelta(selectDeltaValue);
                break;
            case "[SAM]ODA and QR Support":
            case "[SAM]Not Support ODA and QR":
            case "[SAM]Only ODA Support":
            case "[SAM]Not Support QR":
                // The chosen value is passed as "uiCase" to the activation-method step. Unlisted
                // values do nothing.
                Bundle bundle = new Bundle();
                bundle.putString("uiCase", selectDeltaValue);
                esimContentsView.replaceContentsInUiStep(UIStep.UI_SELECT_ACTIVATION_METHOD, bundle);
                break;
        }
    }

    public void startBasicUiTest() {
        if (selectUiPage.equals("OffLine Subscription")) {
            Bundle extra_bundle = null;
            // Only the confirm-download step gets extras. Every other step receives a null bundle.
            if (basicUiStepArray[basicIndexUiStep] == UIStep.UI_CONFIRM_DOWNLOAD_PROFILE) {
                extra_bundle = new Bundle();
                extra_bundle.putString("carrierName", "SKT");
                extra_bundle.putString("mFrom", "setting");
            }
            // Post-increment shows the current step and then advances the index for the next tick.
            esimContentsView.replaceContentsInUiStep(basicUiStepArray[basicIndexUiStep++], extra_bundle);
        }
    }

    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            Message message = Message.obtain();
            // Once all steps are shown, the message carries what = 1 and this task cancels its own
            // future runs. Earlier ticks keep the default what of 0.
            if (basicIndexUiStep >= basicUiStepSize) {
                message.what = 1;
                cancel();
            }
            handler.sendMessage(message);
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * step changes run there instead of on the Timer thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Toast.makeText(mContext, "The end basic ui test", Toast.LENGTH_LONG).show();
            } else {
                startBasicUiTest();
            }
        }
    };

    /**
     * All callbacks are empty, and the QR-response query always returns false, so the previewed
     * screens cannot trigger any real action.
     */
    EsimContents.UiEventListener uiEventListener = new EsimContents.UiEventListener() {
        public void onClick(View view) {

        }

        public void onCheckedChanged(View view, boolean bChecked) {

        }

        public boolean isResultFromQRCodeResponse() {
            return false;
        }

        public void setResultFromQRCodeResponse(boolean resultFromQRCodeResponse) {

        }

        public void setShowRetryButton(boolean showRetryButton) {

        }
    };
}
