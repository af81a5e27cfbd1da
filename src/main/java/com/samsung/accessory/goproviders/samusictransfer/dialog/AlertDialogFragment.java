/*
 * Shows a custom dialog whose texts and button actions come from an IDialogMessage built from the
 * fragment's arguments. newInstance stores the argument Bundle. When the framework creates the
 * dialog, onCreateDialog passes that Bundle and the activity to GearMessageFactory.obtainMessage
 * and inflates the dialog layout. It fills only the elements whose text is non-null. Button clicks
 * and back presses go to doPositive, doNegative or doNeutral with one shared ViewHolder. show is
 * overridden to add the fragment through a plain transaction and to catch the state-loss
 * exception.
 */
package com.samsung.accessory.goproviders.samusictransfer.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.dialog.message.GearMessageFactory;
import com.samsung.accessory.goproviders.samusictransfer.dialog.message.IDialogMessage;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

public class AlertDialogFragment extends DialogFragment {

    public static final String TAG = AlertDialogFragment.class.getSimpleName();

    /**
     * The argument Bundle is the only input and is kept across re-creation, so the message is
     * rebuilt from it whenever onCreateDialog runs.
     */
    public static AlertDialogFragment newInstance(Bundle args) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // commit throws IllegalStateException once the host has saved its state; that case is only
        // logged, so the dialog is not shown and the app does not crash.
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commit();
        } catch (IllegalStateException e) {
            iLog.d(TAG, "IllegalStateException: " + e);
        }
    }

    /**
     * Every message callback gets this holder, so a handler can reach the same title, message and
     * checkbox views the dialog shows.
     */
    public static class ViewHolder {
        public final View itemView;
        public final TextView title;
        public final TextView message;
        public final CheckBox checkBox;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            this.title = itemView.findViewById(R.id.title);
            this.message = itemView.findViewById(R.id.message);
            this.checkBox = itemView.findViewById(R.id.checkbox);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();

        final IDialogMessage dialogMessage = GearMessageFactory.obtainMessage(
                activity,
                getArguments()
        );

        final View view = LayoutInflater.from(activity).
                inflate(R.layout.music_transfer_dialog, null);

        final ViewHolder vh = new ViewHolder(view);

        // Anonymous subclass so that the system back key also reaches the message handler.
        final Dialog dialog = new Dialog(activity) {
            @Override
            public void onBackPressed() {
                // super cancels the dialog if it is cancelable. The negative action then runs only
                // when handleBackPressed returns true; otherwise back just closes the dialog.
                super.onBackPressed();
                if (dialogMessage.handleBackPressed()) {
                    dialogMessage.doNegative(vh);
                }
            }
        };
        // Tapping outside does not close the dialog; the buttons and the back key still do.
        dialog.setCanceledOnTouchOutside(false);

        final String title = dialogMessage.getTitle();
        // Each optional element is changed only when its text is non-null; with null text it keeps
        // its layout defaults.
        if (title != null) {
            final TextView view_title = view.findViewById(R.id.title);
            view_title.setText(title);
            view_title.setVisibility(View.VISIBLE);
        }

        final String message = dialogMessage.getContent();
        if (message != null) {
            final TextView view_message = view.findViewById(R.id.message);
            view_message.setText(message);
        }

        final String checkboxText = dialogMessage.getCheckboxText();
        if (checkboxText != null) {
            final CheckBox view_checkbox = view.findViewById(R.id.checkbox);
            view_checkbox.setText(checkboxText);
            view_checkbox.setVisibility(View.VISIBLE);
        }

        final String positiveText = dialogMessage.getPositiveText();
        if (positiveText != null) {
            final TextView positive = view.findViewById(R.id.positive);
            positive.setText(positiveText);
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before the action runs, so the handler always runs
                    // with the dialog already closing.
                    dialog.dismiss();
                    dialogMessage.doPositive(vh);
                }
            });
        }

        final String negativeText = dialogMessage.getNegativeText();
        if (negativeText != null) {
            final TextView negative = view.findViewById(R.id.negative);
            negative.setText(negativeText);
            negative.setVisibility(View.VISIBLE);
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    dialogMessage.doNegative(vh);
                }
            });
        }

        final String neutralText = dialogMessage.getNeutralText();
        if (neutralText != null) {
            final TextView neutral = view.findViewById(R.id.neutral);
            neutral.setText(neutralText);
            neutral.setVisibility(View.VISIBLE);
            neutral.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    dialogMessage.doNeutral(vh);
                }
            });
        }

        dialog.setContentView(view);
        // dialog takes 85% of the screen width
        dialog.getWindow().setLayout((int) (getScreenWidth(activity) * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);

        return dialog;
    }

    /**
     * Returns the default display's width in pixels for the current orientation.
     */
    private static int getScreenWidth(Activity activity) {
        final Display display = activity.getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        return size.x;
    }
}
