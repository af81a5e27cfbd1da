package com.welveza.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.sec.android.fotaprovider.R;
import com.sec.android.fotaprovider.common.Log;
import com.sec.android.fotaprovider.util.TextType;
import com.welveza.interfaces.XUIEventInterface;

/**
 * Shows one dialog of the DM client; the intent's action is the dialog's id (an event ordinal).
 * Only one is up at a time, and the client takes it down when the step it stood for ends.
 */
public class XUIDialogActivity extends Activity {
    private static int m_nDialogId = 0;
    private static XUIDialogActivity m_Activity = null;

    public static boolean xuiCheckDlg(int dialogId) {
        return m_Activity != null && m_nDialogId == dialogId;
    }

    public static void xuiDlgRemove() {
        XUIDialogActivity activity = m_Activity;
        m_Activity = null;
        m_nDialogId = 0;
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            m_nDialogId = Integer.parseInt(getIntent().getAction());
        } catch (Exception e) {
            Log.E(e.toString());
        }
        m_Activity = this;
        new AlertDialog.Builder(this)
                .setTitle(TextType.get().getSWUpdateTitle())
                .setMessage(m_nDialogId == XUIEventInterface.DL_UIEVENT.XUI_DL_MEMORY_FULL.ordinal()
                        ? TextType.get().getLowMemoryDownloadWatch() : TextType.get().getConnectingWatch())
                .setPositiveButton(R.string.STR_BTN_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        xuiDlgRemove();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        xuiDlgRemove();
                    }
                })
                .show();
    }
}
