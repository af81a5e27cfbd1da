package com.samsung.android.gearoplugin.activity.setupwizard.tnc.chinadelta

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.samsung.android.gearoplugin.activity.setupwizard.SetupWizardConst.ChinaSecondaryFunctionType
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.TncItemModel

/** The "details" of a China consent row: its notice in a dialog. */
open class ChinaTncDetailsAction(private val mActivity: FragmentActivity?, private val mType: ChinaSecondaryFunctionType) :
    TncItemModel.ITncDetailsAction {
    override fun doAction(context: Context) {
        mActivity?.let { ChinaTncDetailsDialogFragment(mType).show(it.supportFragmentManager, "") }
    }
}

class BnrCollectionPersonalInfoAction(activity: FragmentActivity?) :
    ChinaTncDetailsAction(activity, ChinaSecondaryFunctionType.BNR_COLLECTION_PERSONAL_INFORMATION)

class ScsCollectionPersonalInfoAction(activity: FragmentActivity?) :
    ChinaTncDetailsAction(activity, ChinaSecondaryFunctionType.SCS_COLLECTION_PERSONAL_INFORMATION)

class ScsCrossBorderTransferAction(activity: FragmentActivity?) :
    ChinaTncDetailsAction(activity, ChinaSecondaryFunctionType.SCS_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION)

class SosCollectionSensitiveInfoAction(activity: FragmentActivity?) :
    ChinaTncDetailsAction(activity, ChinaSecondaryFunctionType.SOS_COLLECTION_SENSITIVE_INFORMATION)

class SosSharingPersonalInfoAction(activity: FragmentActivity?) :
    ChinaTncDetailsAction(activity, ChinaSecondaryFunctionType.SOS_SHARING_PERSONAL_INFORMATION)

class SosCrossBorderTransferAction(activity: FragmentActivity?) :
    ChinaTncDetailsAction(activity, ChinaSecondaryFunctionType.SOS_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION)

class DiagnosticCollectionPersonalInfoAction(activity: FragmentActivity?) :
    ChinaTncDetailsAction(activity, ChinaSecondaryFunctionType.DIAGNOSTIC_COLLECTION_PERSONAL_INFORMATION)

class DiagnosticCrossBorderTransferAction(activity: FragmentActivity?) :
    ChinaTncDetailsAction(activity, ChinaSecondaryFunctionType.DIAGNOSTIC_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION)

/** The delta step's rows open their pages over it. */
class ChinaDeltaRegistrationAction(private val mFragment: SetupWizardChinaDeltaFragment) : TncItemModel.ITncDetailsAction {
    override fun doAction(context: Context) {
        mFragment.showRegistrationWithNetworkOperators()
    }
}

class ChinaDeltaCollectionAction(private val mFragment: SetupWizardChinaDeltaFragment) : TncItemModel.ITncDetailsAction {
    override fun doAction(context: Context) {
        mFragment.showCollectionWatchInformation()
    }
}
