package com.samsung.android.gearoplugin.commonui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;

/**
 * A popup of the given type: a message with a link (sent to the link handler) and an OK button
 * (sent to the OK handler). Type 11 asks for a text (the message is editable); type 26 offers a
 * list to choose one item from (its position goes to the single-select handler). Cancel goes to
 * the cancel handler.
 */
public class CustomDialog extends Dialog {
    private final TextView mMessage;
    private final Button mLink;
    private final Button mOk;
    private final Button mCancel;
    private final ListView mList;
    private Handler mSingleSelectHandler;

    public CustomDialog(Context context, int type) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        mMessage = type == 11 ? new EditText(context) : new TextView(context);
        mMessage.setId(R.id.message_text);
        mLink = new Button(context);
        mLink.setId(R.id.custom_dialog_link);
        mLink.setText(R.string.custom_dialog_link);
        mOk = new Button(context);
        mOk.setId(R.id.custom_dialog_ok);
        mOk.setText(android.R.string.ok);
        mCancel = new Button(context);
        mCancel.setId(R.id.custom_dialog_cancel);
        mCancel.setText(R.string.cancel);
        mList = new ListView(context);
        mList.setId(R.id.custom_dialog_list);
        mList.setOnItemClickListener((parent, view, position, id) -> {
            if (mSingleSelectHandler != null) {
                mSingleSelectHandler.sendEmptyMessage(position);
            }
        });
        layout.addView(mMessage);
        layout.addView(mList);
        layout.addView(mLink);
        layout.addView(mOk);
        layout.addView(mCancel);
        setContentView(layout);
    }

    public CustomDialog(Context context, int type, boolean cancelable, boolean canceledOnTouchOutside) {
        this(context, type);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    public void setTitleText(int resId) {
        setTitle(resId);
    }

    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    public String getMessageText() {
        return mMessage.getText().toString();
    }

    public void setCancelHandler(Handler handler) {
        mCancel.setOnClickListener(v -> handler.sendEmptyMessage(0));
        setOnCancelListener(d -> handler.sendEmptyMessage(0));
    }

    public void setSingleSelectHandler(Handler handler) {
        mSingleSelectHandler = handler;
    }

    public void setListAdapter(String[] items) {
        mList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
    }

    public void setMessageText(String message) {
        mMessage.setText(message);
    }

    /** The link button reads linkText; a tap on it shows moreText under the message. */
    public void setMoreText(String linkText, final String moreText) {
        mLink.setText(linkText);
        mLink.setOnClickListener(v -> {
            mMessage.append("\n" + moreText);
            mLink.setVisibility(android.view.View.GONE);
        });
    }

    public void setOkHandler(Handler handler) {
        mOk.setOnClickListener(v -> handler.sendEmptyMessage(0));
    }

    public void setLinkHandler(Handler handler) {
        mLink.setOnClickListener(v -> handler.sendEmptyMessage(0));
    }

    /** The list to choose from: each row a name over its number, row "checked" marked. */
    public void setListAdapter_left(java.util.ArrayList<String> names, java.util.ArrayList<String> numbers, int checked) {
        java.util.ArrayList<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            rows.add(names.get(i) + (i < numbers.size() ? "\n" + numbers.get(i) : ""));
        }
        mList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, rows));
        mList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mList.setItemChecked(checked, true);
    }

    /** The list to choose from; a row whose state is false cannot be chosen. */
    public void setListAdapter(String[] items, final boolean[] states) {
        mList.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, items) {
            @Override
            public boolean isEnabled(int position) {
                return states == null || states[position];
            }
        });
    }
}
