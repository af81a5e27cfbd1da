package com.samsung.accessory.goproviders.sagallery.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;

/**
 * The gallery transfer's dialog: a title, a message and up to three buttons (layout
 * music_transfer_dialog); a button without text stays hidden.
 */
public class SAGalleryTransferAlertDialog extends Dialog {

    public interface OnDialogButtonClickListener {
        void onPositiveButtonClick();

        void onNegativeButtonClick();
    }

    public SAGalleryTransferAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.music_transfer_dialog);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void setTitle(CharSequence title) {
        TextView view = (TextView) findViewById(R.id.title);
        view.setText(title);
        view.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        ((TextView) findViewById(R.id.message)).setText(message);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        setButton(R.id.positive, text, listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        setButton(R.id.negative, text, listener);
    }

    public void setNeutralButton(String text, View.OnClickListener listener) {
        setButton(R.id.neutral, text, listener);
    }

    private void setButton(int id, String text, View.OnClickListener listener) {
        TextView button = (TextView) findViewById(id);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(listener);
    }
}
