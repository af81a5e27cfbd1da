/*
 * Shows an agreement dialog for a precondition and turns the user's answer into grant() or deny()
 * on it. The positive button grants; any other button, or cancelling the dialog, denies; a plain
 * dismiss does nothing. Either outcome runs on the main thread and then calls destroy(), which
 * clears the activity reference, so the instance holds no activity after the answer.
 */
package com.samsung.android.weather.ui.common.content.precondition.view;

import android.app.Activity;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.weather.infrastructure.debug.WXRxObservers;
import com.samsung.android.weather.ui.common.app.WXCompatActivity;
import com.samsung.android.weather.ui.common.content.precondition.WXPrecondition;
import com.samsung.android.weather.ui.common.content.precondition.WXPreconditionGrantUI;
import com.samsung.android.weather.ui.common.util.WXDialogBuilder;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import javax.security.auth.DestroyFailedException;

public class WXPPConsentUI implements WXPreconditionGrantUI {

    WXCompatActivity mActivity;

    public WXPPConsentUI(WXCompatActivity fragmentActivity) {
        this.mActivity = fragmentActivity;
    }

    @Override
    public void show(WXPrecondition precondition) {
        showGrantPopup(mActivity, precondition);
    }

    @Override
    public void destroy() throws DestroyFailedException {
        mActivity = null;
    }

    private void showGrantPopup(Activity activity, WXPrecondition precondition){
        AlertDialog dialog = WXDialogBuilder.createPPAgreementDialog(activity,
                (di, which) -> {
                    if(AlertDialog.BUTTON_POSITIVE == which){
                        onGranted(precondition);
                    } else {
                        onDenied(precondition);
                    }
                },
                (di)-> onDenied(precondition),
                (di) -> { }
        );

        // The dialog is not shown into a null or finishing activity, which avoids attaching a
        // window to an activity that is going away.
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
        // Makes links in the agreement text respond to taps; if the message view is not found, the
        // text is left as it is.
        TextView message = dialog.findViewById(android.R.id.message);
        if(message != null){
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void onGranted(WXPrecondition grantItem){
        // destroy() in doFinally runs whether grant() completes or throws, so the activity
        // reference is released either way.
        Maybe.fromAction(() -> grantItem.grant())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> destroy())
                .subscribe(WXRxObservers.toMaybe((okResult)->{}));
    }

    private void onDenied(WXPrecondition grantItem){
        Maybe.fromAction(() -> grantItem.deny())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> destroy())
                .subscribe(WXRxObservers.toMaybe((okResult)->{}));
    }
}
