package com.samsung.android.gearoplugin.commonui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;

/**
 * A popup of the given type: a message with a link (sent to the link handler) and an OK button
 * (sent to the OK handler).
 */
public class CustomDialog extends Dialog {
    private final TextView mMessage;
    private final Button mLink;
    private final Button mOk;

    public CustomDialog(Context context, int type) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        mMessage = new TextView(context);
        mMessage.setId(R.id.message_text);
        mLink = new Button(context);
        mLink.setId(R.id.custom_dialog_link);
        mLink.setText(R.string.custom_dialog_link);
        mOk = new Button(context);
        mOk.setId(R.id.custom_dialog_ok);
        mOk.setText(android.R.string.ok);
        layout.addView(mMessage);
        layout.addView(mLink);
        layout.addView(mOk);
        setContentView(layout);
    }

    public void setMessageText(String message) {
        mMessage.setText(message);
    }

    public void setOkHandler(Handler handler) {
        mOk.setOnClickListener(v -> handler.sendEmptyMessage(0));
    }

    public void setLinkHandler(Handler handler) {
        mLink.setOnClickListener(v -> handler.sendEmptyMessage(0));
    }
}
