package com.samsung.android.gearoplugin.commonui;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setupwizard.SetupWizardConst.ChinaSecondaryFunctionType;
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.chinadelta.ChinaTncDetailsDialogFragment;
import com.samsung.android.gearoplugin.util.Log;

/**
 * China models: the consents that the remote connection (SCS) needs before it is turned on, the
 * collection of personal information and its transfer abroad; each row opens its notice. Agree
 * and Cancel close it and tell the listener.
 */
public class ChinaSCSAgreementDialog extends DialogFragment {
    private static final String TAG = ChinaSCSAgreementDialog.class.getSimpleName();
    private final FragmentManager mFragmentManager;
    private final IDialogButtonListener mListener;

    public interface IDialogButtonListener {
        void onPositiveButtonPressed();

        void onNegativeButtonPressed();
    }

    public ChinaSCSAgreementDialog(FragmentManager fragmentManager, IDialogButtonListener listener) {
        mFragmentManager = fragmentManager;
        mListener = listener;
        setCancelable(false);
    }

    public ChinaSCSAgreementDialog() {
        this(null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // re-created by the framework (rotation, process restore): no listener to tell, so it closes
        if (mListener == null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = getResources().getDimensionPixelSize(R.dimen.gap_left);
        layout.setPadding(pad, pad, pad, 0);
        TextView message = new TextView(requireActivity());
        message.setText(R.string.scs_agreement_message);
        layout.addView(message);
        addNoticeRow(layout, R.id.scs_collection_personal_information,
                R.string.setupwizard_china_tnc_collection_personal_information,
                ChinaSecondaryFunctionType.SCS_COLLECTION_PERSONAL_INFORMATION);
        addNoticeRow(layout, R.id.scs_cross_border_transfer, R.string.setupwizard_china_tnc_cross_border_transfer,
                ChinaSecondaryFunctionType.SCS_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION);
        return new AlertDialog.Builder(requireActivity(), R.style.myDialogTheme)
                .setTitle(R.string.scs_agreement_title)
                .setView(layout)
                .setPositiveButton(R.string.agree, (dialog, which) -> {
                    Log.d(TAG, "agreed");
                    mListener.onPositiveButtonPressed();
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    Log.d(TAG, "not agreed");
                    mListener.onNegativeButtonPressed();
                })
                .create();
    }

    private void addNoticeRow(LinearLayout layout, int id, int text, ChinaSecondaryFunctionType type) {
        TextView row = new TextView(requireActivity());
        row.setId(id);
        row.setText(text);
        row.setPaintFlags(row.getPaintFlags() | android.graphics.Paint.UNDERLINE_TEXT_FLAG);
        int pad = getResources().getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding);
        row.setPadding(0, pad, 0, pad);
        row.setOnClickListener(v -> new ChinaTncDetailsDialogFragment(type).show(mFragmentManager, ""));
        layout.addView(row);
    }
}
