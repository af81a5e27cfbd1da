/*
 * Keeps one shared set of transfer dialogs (alert, image-details and progress) and records in
 * mEnablePopup which kind is currently up. Every show method calls dismissAllDialog before
 * building its dialog, which resets the state to NONE and closes whatever is open, so a new dialog
 * replaces any open one. The tracking show methods then set the new state. Button and cancel
 * callbacks put the state back to NONE before handing control to the caller's listener.
 * getPopupState lets callers, and the guards in showImageInfoDialog, showPreparingDialog and
 * showAutoSyncStartedDialog, skip a show that would replace a dialog that must stay up.
 */
package com.samsung.accessory.goproviders.sagallery.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import com.samsung.accessory.goproviders.R;

public class SAGalleryTransferDialogUtility {
    private final String    TAG = SAGalleryTransferDialogUtility.class.getSimpleName();
    /**
     * Created on the first getInstance call; every caller then shares the same dialog fields and
     * popup state.
     */
    private static          SAGalleryTransferDialogUtility mInstance = null;

    /**
     * One alert field is reused for the low-memory, send-fail and auto-sync dialogs, so showing
     * one of these replaces the reference to the previous one.
     */
    private SAGalleryTransferAlertDialog mErrorDlg = null;
    private SAGalleryTransferAlertDialog mApplyDlg = null;
    private SAGalleryTransferImageInfoDialog mImageInfoDlg = null;
    /**
     * Spinner shown while files are checked; its dismiss listener compares against this field to
     * tell the current dialog from an earlier one.
     */
    private ProgressDialog mPreparingDialog = null;


    /**
     * Values stored in mEnablePopup; NONE means no tracked dialog is up.
     */
    public interface  DialogType {
        public static final int NONE = 0;
        public static final int LOW_MEMORY = 1;
        public static final int SEND_FAIL = 2;
        public static final int FILE_INFO = 3;
        public static final int PREPAREING = 4;
        public static final int AUTO_TRANSFERRING = 5;
    }

    /**
     * Kind of dialog currently tracked. The show methods assign it after dismissAllDialog, because
     * that call resets it to NONE. Button, cancel and dismiss callbacks return it to NONE.
     */
    private int mEnablePopup = DialogType.NONE;

    /**
     * Lazily creates the single instance on the first call and returns that same one afterwards.
     */
    public static SAGalleryTransferDialogUtility getInstance() {
        if(mInstance == null) {
            mInstance = new SAGalleryTransferDialogUtility();
        }
        return mInstance;
    }

    public void showLowMemoryDialog(Context context, final SAGalleryTransferAlertDialog.OnDialogButtonClickListener listener) {
        // Closes whatever is open and resets the state before the low-memory dialog takes over the
        // shared alert field.
        dismissAllDialog();
        if (mErrorDlg != null &&  mErrorDlg.isShowing()) {
            // dialog is already created and it's shown
        } else {
            // need to create dialog
            mEnablePopup = DialogType.LOW_MEMORY;
            mErrorDlg = new SAGalleryTransferAlertDialog(context);
            mErrorDlg.setTitle(context.getString(R.string.sagallery_image_sent_no_space_dialog_title));
            mErrorDlg.setMessage(context.getString(R.string.sagallery_image_no_space_dialog_message));
            mErrorDlg.setPositiveButton(context.getString(android.R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // State is reset before the listener runs, so getPopupState already reads NONE
                    // inside the listener.
                    mEnablePopup = DialogType.NONE;
                    listener.onPositiveButtonClick();
                    mErrorDlg.dismiss();
                }
            });
            // Back press or an outside touch cancels the dialog without calling the listener; only
            // the state is cleared.
            mErrorDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(final DialogInterface dialog) {
                    mEnablePopup = DialogType.NONE;
                }
            });
            mErrorDlg.create();
            mErrorDlg.show();
        }
        Log.d(TAG, "showLowMemoryDialog Created");
    }

    public void showSendFailDialog(Context context, final SAGalleryTransferAlertDialog.OnDialogButtonClickListener listener) {
        dismissAllDialog();
        if (mErrorDlg != null && mErrorDlg.isShowing()) {
            // dialog is already created and it's shown
        } else {
            mErrorDlg = new SAGalleryTransferAlertDialog(context);
            mEnablePopup = DialogType.SEND_FAIL;
            mErrorDlg = new SAGalleryTransferAlertDialog(context);
            mErrorDlg.setMessage(context.getString(R.string.sagallery_image_send_failed_dialog_message));
            // Retry and Cancel map to the listener's positive and negative callbacks; each clears
            // the state first, then notifies, then dismisses.
            mErrorDlg.setPositiveButton(context.getString(R.string.retry), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEnablePopup = DialogType.NONE;
                    listener.onPositiveButtonClick();
                    mErrorDlg.dismiss();
                }
            });
            mErrorDlg.setNegativeButton(context.getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEnablePopup = DialogType.NONE;
                    listener.onNegativeButtonClick();
                    mErrorDlg.dismiss();
                }
            });
            mErrorDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(final DialogInterface dialog) {
                    mEnablePopup = DialogType.NONE;
                }
            });
            mErrorDlg.create();
            mErrorDlg.show();
        }
    }

    public void showImageInfoDialog(Context context, String name, String createDate, long size) {
        // don't show this dialog while low memory, send fail, preparing or auto transferring dialog is being shown
        int dialogType = getPopupState();
        // NONE and FILE_INFO pass this guard, so a new details dialog replaces an earlier details
        // dialog.
        if (dialogType == DialogType.LOW_MEMORY || dialogType == DialogType.SEND_FAIL || dialogType == DialogType.PREPAREING || dialogType == DialogType.AUTO_TRANSFERRING) {
            return;
        }
        dismissAllDialog();
        if (mImageInfoDlg != null && mImageInfoDlg.isShowing()) {
            // dialog is already created and it's shown
        } else {
            mImageInfoDlg = new SAGalleryTransferImageInfoDialog(context);
            mEnablePopup = DialogType.FILE_INFO;
            mImageInfoDlg = new SAGalleryTransferImageInfoDialog(context);
            mImageInfoDlg.setTitle(context.getString(R.string.sagallery_image_details_title));
            mImageInfoDlg.setMessage(name, createDate, size);
            mImageInfoDlg.setPositiveButton(context.getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEnablePopup = DialogType.NONE;
                    mImageInfoDlg.dismiss();
                }
            });
            mImageInfoDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(final DialogInterface dialog) {
                    mEnablePopup = DialogType.NONE;
                }
            });
            mImageInfoDlg.create();
            mImageInfoDlg.show();
        }
    }

    public void showPreparingDialog(Context context) {
        if (getPopupState() == DialogType.PREPAREING) {
            // already prepareing dialog is being shown
            return;
        }
        dismissAllDialog();
        mPreparingDialog = new ProgressDialog(context);
        mPreparingDialog.setMessage(context.getString(R.string.checking_files_to_send));
        // Neither back press nor an outside touch closes it; within this class only
        // dismissAllDialog dismisses it.
        mPreparingDialog.setCancelable(false);
        mPreparingDialog.setCanceledOnTouchOutside(false);
        mPreparingDialog.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.progress_spinner));
        // Assigned after the dismissAllDialog call above, which would otherwise overwrite it with
        // NONE.
        mEnablePopup = DialogType.PREPAREING;
        mPreparingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                // A dismiss callback can arrive after a newer preparing dialog has been shown. The
                // identity check keeps an earlier dialog's callback from clearing the newer one's
                // PREPAREING state.
                if (mEnablePopup == DialogType.PREPAREING && dialog == mPreparingDialog) {
                    mEnablePopup = DialogType.NONE;
                }
            }
        });
        mPreparingDialog.show();
    }

    public void showAutoSyncStartedDialog(Context context, final SAGalleryTransferAlertDialog.OnDialogButtonClickListener listener) {
        if (getPopupState() == DialogType.AUTO_TRANSFERRING) {
            // already auto transferring dialog is being shown
            return;
        }
        dismissAllDialog();
        if (mErrorDlg != null && mErrorDlg.isShowing()) {
            // dialog is already created and it's shown
        } else {
            // need to create dialog
            mEnablePopup = DialogType.AUTO_TRANSFERRING;
            mErrorDlg = new SAGalleryTransferAlertDialog(context);
            mErrorDlg.setTitle(context.getString(R.string.sagallery_image_auto_syncing_dialog_title));
            mErrorDlg.setMessage(context.getString(R.string.sagallery_image_auto_syncing_dialog_message));
            mErrorDlg.setPositiveButton(context.getString(android.R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEnablePopup = DialogType.NONE;
                    listener.onPositiveButtonClick();
                    mErrorDlg.dismiss();
                }
            });
            // Cancelling is handled like pressing OK: the listener's positive callback runs here
            // too, unlike the cancel handlers of the other dialogs.
            mErrorDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(final DialogInterface dialog) {
                    mEnablePopup = DialogType.NONE;
                    listener.onPositiveButtonClick();
                }
            });
            mErrorDlg.create();
            mErrorDlg.show();
        }
        Log.d(TAG, "showLowMemoryDialog Created");
    }

    public void showApplyDialog(Context context, final SAGalleryTransferAlertDialog.OnDialogButtonClickListener listener) {
        dismissAllDialog();
        if (mApplyDlg != null && mApplyDlg.isShowing()) {
            // dialog is already created and it's shown
        } else {
            mApplyDlg = new SAGalleryTransferAlertDialog(context);
            mApplyDlg.setMessage(context.getString(R.string.apply_dialog_message));
            // Apply calls the positive callback and Discard the negative one. The neutral button
            // only closes the dialog without notifying the listener.
            mApplyDlg.setPositiveButton(context.getString(R.string.apply), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEnablePopup = DialogType.NONE;
                    listener.onPositiveButtonClick();
                    mApplyDlg.dismiss();
                }
            });
            mApplyDlg.setNegativeButton(context.getString(R.string.discard), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEnablePopup = DialogType.NONE;
                    listener.onNegativeButtonClick();
                    mApplyDlg.dismiss();
                }
            });
            mApplyDlg.setNeutralButton(context.getString(R.string.apply_dialog_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEnablePopup = DialogType.NONE;
                    mApplyDlg.dismiss();
                }
            });
            mApplyDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(final DialogInterface dialog) {
                    mEnablePopup = DialogType.NONE;
                }
            });
            mApplyDlg.create();
            mApplyDlg.show();
        }
        Log.d(TAG, "showApplyDialog Created");
    }

    /**
     * Returns one of the DialogType values; callers use it to avoid replacing a dialog that must
     * stay up.
     */
    public int getPopupState() {
        return mEnablePopup;
    }

    /**
     * Sets the state to NONE before dismissing; the preparing dialog's dismiss listener sets NONE
     * only while its own preparing state is still current. Callers that set a new state must do so
     * after this call.
     */
    public void dismissAllDialog() {
        mEnablePopup = DialogType.NONE;
        // Each field is checked for null and for showing, so the call does nothing for dialogs
        // never created or already closed.
        if (mErrorDlg != null && mErrorDlg.isShowing()) {
            mErrorDlg.dismiss();
        }
        if (mImageInfoDlg != null && mImageInfoDlg.isShowing()) {
            mImageInfoDlg.dismiss();
        }
        if (mPreparingDialog != null && mPreparingDialog.isShowing()) {
            // Dismissing the preparing dialog fires its dismiss listener, which finds the state
            // already NONE.
            mPreparingDialog.dismiss();
        }
        if (mApplyDlg != null && mApplyDlg.isShowing()) {
            mApplyDlg.dismiss();
        }
    }
}
