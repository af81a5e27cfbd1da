package com.samsung.android.gearoplugin.activity.setupwizard.tnc.chinadelta

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.activity.setupwizard.SetupWizardConst.ChinaSecondaryFunctionType
import com.samsung.android.gearoplugin.activity.setupwizard.util.SetupWizardUtils

/** China: the notice of one consent (collection, sharing or transfer abroad of personal data). */
class ChinaTncDetailsDialogFragment() : DialogFragment() {
    // the type is kept in the arguments, so the framework can re-create the dialog (rotation, process restore)
    constructor(type: ChinaSecondaryFunctionType) : this() {
        arguments = Bundle().apply { putSerializable("type", type) }
    }

    private val mType get() = arguments?.getSerializable("type") as ChinaSecondaryFunctionType?

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = requireActivity()
        val title = when (mType) {
            ChinaSecondaryFunctionType.BASIC_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION,
            ChinaSecondaryFunctionType.SCS_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION,
            ChinaSecondaryFunctionType.SOS_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION,
            ChinaSecondaryFunctionType.DIAGNOSTIC_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION ->
                R.string.setupwizard_china_tnc_cross_border_transfer
            ChinaSecondaryFunctionType.SOS_COLLECTION_SENSITIVE_INFORMATION -> R.string.setupwizard_china_tnc_collection_sensitive_information
            ChinaSecondaryFunctionType.SOS_SHARING_PERSONAL_INFORMATION -> R.string.setupwizard_china_tnc_sharing_personal_information
            else -> R.string.setupwizard_china_tnc_collection_personal_information
        }
        return AlertDialog.Builder(activity, R.style.myDialogTheme)
            .setTitle(title)
            .setMessage(SetupWizardUtils.getPrivacyNoticeForChina(activity))
            .setPositiveButton(R.string.ok) { dialog, _ -> dialog?.dismiss() }
            .create()
    }
}
