/*
 * Builds, without showing, the AlertDialogs for the location prompts, the terms text and the setup
 * confirmation, taking their text from ResourceUtil and string resources. Each factory routes
 * every button click, cancel and dismiss of its dialog to the one WeatherDialogInterface passed
 * in. The caller must tell the buttons apart by the which value (DialogInterface.BUTTON_POSITIVE
 * or BUTTON_NEGATIVE) rather than by listener. All four dialogs can be cancelled by back or by
 * touching outside, and the caller is expected to call show() on the result.
 */
package com.samsung.android.weather.resource.eula;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.samsung.accessory.saweather.R;
import com.samsung.android.weather.resource.util.ResourceUtil;
import com.samsung.android.weather.resource.view.dialog.WeatherDialogInterface;

public class EULAUtil {
    /**
     * The private constructor keeps this holder of static factories from being instantiated.
     */
    private EULAUtil() {
    }

    /**
     * Gives a single OK button whose click arrives with which set to BUTTON_POSITIVE, plus the
     * location enable description read through the application context.
     */
    public static AlertDialog createLocationLearnMorePopup(Activity activity,
            final WeatherDialogInterface dialogInterface) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(ResourceUtil.getLocationEnableDescription(activity.getApplicationContext()));
        builder.setPositiveButton(R.string.dialog_ok_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialogInterface.onClick(dialog, which);
            }
        });

        AlertDialog dialog = builder.create();
        // Back and outside touches cancel the dialog. Android then calls onCancel and also
        // onDismiss as it closes, so a handler acting in both sees one user action twice.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogInterface.onCancel(dialog);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogInterface.onDismiss(dialog);
            }
        });
        return dialog;
    }

    /**
     * A popupType other than the two handled values sets no message and no buttons, so the dialog
     * it returns can only be cancelled or dismissed.
     */
    public static AlertDialog createLocationStatusChangePopup(Activity activity, int popupType,
            final WeatherDialogInterface dialogInterface) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // 3008: location service is off (GPS only), 3003: location needs to be enabled
        if (popupType == 3008) {
            builder.setMessage(ResourceUtil.getGPSOnlyDescription(activity.getApplicationContext()));
            // In this branch the negative button uses the later label, while the other branch uses
            // the cancel label. The positive label is the same in both, and every listener
            // forwards identically.
            builder.setNegativeButton(R.string.dialog_later_button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialogInterface.onClick(dialog, which);
                }
            });

            builder.setPositiveButton(R.string.dialog_enable_button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialogInterface.onClick(dialog, which);
                }
            });
        } else if (popupType == 3003) {
            builder.setMessage(ResourceUtil.getLocationEnableDescription(activity.getApplicationContext()));
            builder.setNegativeButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialogInterface.onClick(dialog, which);
                }
            });

            builder.setPositiveButton(R.string.dialog_enable_button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialogInterface.onClick(dialog, which);
                }
            });
        }

        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogInterface.onCancel(dialog);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogInterface.onDismiss(dialog);
            }
        });
        return dialog;
    }

    /**
     * Each button is added only when its resource ID is above zero, so passing 0 leaves that
     * button out. With both IDs at 0 the user can close the dialog only by cancelling it.
     */
    public static AlertDialog createEULADialog(Activity activity,
                    final int positiveButtonTextId, final int negativeButtonTextId,
                    final WeatherDialogInterface dialogInterface) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.menu_current_city_show);

        // Formatted text is needed so that the links it carries can be activated by the movement
        // method set below.
        final Spanned description = ResourceUtil.getEULADescription(activity.getApplicationContext());
        LayoutInflater inflater = activity.getLayoutInflater();

        // No parent is passed because the builder attaches the view itself when setView is called.
        View layout = inflater.inflate(R.layout.eula_dialog, null);

        // The eula_dialog layout must contain a TextView with this ID, or the next line fails with
        // a NullPointerException.
        TextView eulaText = (TextView) layout.findViewById(R.id.eula_description);
        eulaText.setText(description);
        // Without LinkMovementMethod, URL spans in the description are drawn but do not respond to
        // taps.
        eulaText.setMovementMethod(LinkMovementMethod.getInstance());

        builder.setView(layout);

        if (positiveButtonTextId > 0) {
            builder.setPositiveButton(positiveButtonTextId,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialogInterface.onClick(dialog, whichButton);
                        }
                    });

        }

        if (negativeButtonTextId > 0) {
            builder.setNegativeButton(negativeButtonTextId,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialogInterface.onClick(dialog, whichButton);
                        }
                    });
        }

        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogInterface.onCancel(dialog);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogInterface.onDismiss(dialog);
            }
        });
        return dialog;
    }

    /**
     * Only eulaAccepted and the pair of flags choose the message. Both false gives the combined
     * text, and eulaAccepted false with locationAccepted true gives the terms-only text.
     * eulaAccepted true gives the location text whatever locationAccepted is, so true/true also
     * lands there.
     */
    public static AlertDialog createSetupWizardConfirmPopup(Activity activity,
                                                    boolean eulaAccepted,
                                                    boolean locationAccepted,
                                                    final WeatherDialogInterface dialogInterface) {
        String description;
        String highAccuracyText = ResourceUtil.getHighAccuracyText(activity);
        if (!eulaAccepted && !locationAccepted) {
            // String.format uses the default locale to put the high-accuracy text into the
            // resource's format specifier. The terms-only branch needs no argument.
            description = String.format(activity.getString(R.string.setup_wizard_confirm), highAccuracyText);
        } else if (!eulaAccepted) {
            description = activity.getString(R.string.setup_wizard_eula_confirm);
        } else {
            description = String.format(activity.getString(R.string.setup_wizard_location_confirm), highAccuracyText);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.weather);
        builder.setMessage(description);

        builder.setPositiveButton(R.string.agree_txt,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialogInterface.onClick(dialog, whichButton);
                    }
                });

        builder.setNegativeButton(R.string.disagree_txt,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialogInterface.onClick(dialog, whichButton);
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogInterface.onCancel(dialog);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogInterface.onDismiss(dialog);
            }
        });
        return dialog;
    }
}
