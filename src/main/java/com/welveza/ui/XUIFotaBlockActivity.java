/*
 * Shows a blocking prompt only when the launching intent's action, parsed as an integer, maps to
 * the roaming Wi-Fi disconnected event, and finishes at once for any other event. The nested
 * dialog fragment builds the alert: OK opens Wi-Fi settings, while Cancel, a back-cancel or the
 * user leaving all finish the activity. Two static fields, the last created instance and the
 * parsed event id, are shared by every instance. The fragment stores its dialog in the host's
 * field so onDestroy can dismiss it, and onDestroy also schedules a delayed close job.
 */
package com.welveza.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welveza.interfaces.XUIEventInterface;
import com.sec.android.fotaprovider.FotaCloseJobIntentService;
import com.sec.android.fotaprovider.FotaProviderApplication;
import com.sec.android.fotaprovider.R;
import com.sec.android.fotaprovider.common.Log;
import com.sec.android.fotaprovider.util.GeneralUtil;

public class XUIFotaBlockActivity extends Activity {

    /**
     * Set to the newest instance in onCreate; onUserLeaveHint finishes whichever instance it
     * holds, which may not be the one receiving the hint.
     */
    private static Activity m_BlockDialogActivity = null;
    private Dialog m_BlockDialog = null;
    /**
     * Static, so it keeps its value across instances; if the action cannot be parsed, the previous
     * value (initially 0) is used.
     */
    private static int m_nBlockDialogId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m_BlockDialogActivity = this;

        Intent intent = getIntent();
        String sid = intent.getAction();
        // Integer.valueOf throws NumberFormatException on a null or non-numeric action, which is
        // logged and leaves the old id in place.
        try {
            m_nBlockDialogId = Integer.valueOf(sid).intValue();
        } catch (Exception e) {
            Log.E(e.toString());
        }

        Log.I("BlockDialog id : " + XUIEventInterface.DM_UIEVENT.valueOf(m_nBlockDialogId));
        // Only the roaming Wi-Fi disconnected event shows UI; any other event closes the activity
        // immediately.
        switch (XUIEventInterface.DM_UIEVENT.valueOf(m_nBlockDialogId)) {
            case XUI_ROAMING_WIFI_DISCONNECTED:
                showRoamingBlock();
                break;
            default :
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        Log.I("");
        // The close job is scheduled with this class name and a 5000 ms delay before the dialog is
        // torn down.
        FotaCloseJobIntentService.callKiller(FotaProviderApplication.getContext(), XUIFotaBlockActivity.class.getName(), 5000L);
        try {
            // Any RuntimeException from the dismiss is logged, and the finally block clears the
            // reference in every case.
            if (m_BlockDialog != null && m_BlockDialog.isShowing()) {
                m_BlockDialog.dismiss();
            }
        } catch (RuntimeException e) {
            Log.E(e.toString());
        } finally {
            m_BlockDialog = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Compares the stored id with the finish event's ordinal, so while the id holds that
        // value, each resume closes the activity.
        if (m_nBlockDialogId == XUIEventInterface.DM_UIEVENT.XUI_CHECK_DEVICE_DIALOG_FINISH.ordinal()) {
            Log.I("BlockDialog id : " + XUIEventInterface.DM_UIEVENT.valueOf(m_nBlockDialogId));
            finish();
        }

        super.onResume();
    }

    private void showRoamingBlock() {
        try {
            Log.I("show dialog : XUI_ROAMING_WIFI_DISCONNECTED");
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // Removing an earlier fragment with the same tag in the same transaction keeps at most
            // one roaming dialog attached.
            Fragment prev = getFragmentManager().findFragmentByTag("roaming_block_dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            MyRoamingBlockDialogFragment MyroamingBlockDialogFragment = MyRoamingBlockDialogFragment.newInstance();
            MyroamingBlockDialogFragment.show(ft, "roaming_block_dialog");
        } catch ( Exception e ) {
            Log.E(e.toString());
            finish();
        }
    }

    public static class MyRoamingBlockDialogFragment extends DialogFragment {

        public static MyRoamingBlockDialogFragment newInstance() {
            MyRoamingBlockDialogFragment f = new MyRoamingBlockDialogFragment();

            Bundle args = new Bundle();
            f.setArguments(args);

            return f;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The message goes through the WLAN wording helper, while the title is set straight
            // from its resource.
            String szMessage = GeneralUtil.replaceWifiToWlanForChina(R.string.STR_ROAMING_WIFI_DISCONNECTED);

            LayoutInflater layoutinflater = LayoutInflater.from(getActivity());
            View viewTitle = layoutinflater.inflate(R.layout.alertdialogtitle, (ViewGroup) null);
            TextView tvTitle = (TextView) viewTitle.findViewById(R.id.tv_alertdialog_title);
            tvTitle.setText(R.string.STR_ROAMING_WIFI_DISCONNECTED_TITLE);

            View view = layoutinflater.inflate(R.layout.alertdialog, (ViewGroup) null);
            TextView tv = (TextView) view.findViewById(R.id.tv_alertdialog_text);
            tv.setText(szMessage);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.FotaProviderTheme_Dialog);
            builder.setCustomTitle(viewTitle);
            builder.setView(view);
            builder.setPositiveButton(R.string.STR_BTN_OK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    // The host finishes right after starting settings, so the prompt is not left
                    // behind the settings screen.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    getActivity().finish();
                }
            });
            builder.setNegativeButton(R.string.STR_BTN_CANCEL, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    getActivity().finish();
                }
            });

            builder.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the Menu key is consumed; Back still reaches the dialog, cancels it and
                    // so triggers onCancel.
                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            ((XUIFotaBlockActivity) getActivity()).m_BlockDialog = builder.create();
            // The created dialog is kept in the host's m_BlockDialog, so onDestroy can dismiss it
            // if it is still showing.
            return ((XUIFotaBlockActivity) getActivity()).m_BlockDialog;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // A cancel, such as Back, finishes the host just as the Cancel button does.
            getActivity().finish();
            super.onCancel(dialog);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        try {
            if (m_BlockDialogActivity != null) {
                // Resetting the static id to 0 first means a later resume no longer sees the
                // previous event id.
                m_nBlockDialogId = 0;
                Log.I("FotaBlockActivity Remove and reset m_BlockDialogActivity");
                m_BlockDialogActivity.finish();
            }
        } catch (Exception e) {
            Log.E(e.toString());
        }
        super.onUserLeaveHint();
    }
}
