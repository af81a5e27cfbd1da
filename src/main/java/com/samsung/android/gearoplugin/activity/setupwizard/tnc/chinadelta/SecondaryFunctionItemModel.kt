/*
 * Keeps four shared groups of secondary-function items, BnR, SCS, SOS and Diagnostic, holding one,
 * two, three and two items. initModel rebuilds every group, giving each item a
 * ChinaSecondaryFunctionType id, a localized title, a false flag and an action built from the
 * activity. The other methods work on the items' mIsChecked field in place: one sets a whole
 * group, one tests a group, and one tests all four groups. Because the lists are singletons, every
 * caller holding them sees the same check states.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.tnc.chinadelta

import androidx.fragment.app.FragmentActivity
import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.activity.setupwizard.SetupWizardConst
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.TncItemModel

object SecondaryFunctionItemModel {
    /**
     * These groups are exposed as mutable lists and filled only by initModel, so they stay empty
     * until it runs.
     */
    val mBnRItems: MutableList<TncItemModel.TncOptionalItem> = mutableListOf()
    val mSCSItems: MutableList<TncItemModel.TncOptionalItem> = mutableListOf()
    val mSOSItems: MutableList<TncItemModel.TncOptionalItem> = mutableListOf()
    val mDiagnosticItems: MutableList<TncItemModel.TncOptionalItem> = mutableListOf()

    /**
     * Clearing all four lists first makes a second call replace the items rather than append to
     * them. With a null activity the items are still added, but each title falls back to an empty
     * string and each action receives null.
     */
    fun initModel(activity: FragmentActivity?) {
        mBnRItems.clear()
        mSCSItems.clear()
        mSOSItems.clear()
        mDiagnosticItems.clear()
        activity?.run {
            getString(R.string.setupwizard_china_tnc_collection_personal_information)
        }
        activity?.run {
            getString(R.string.setupwizard_china_tnc_sharing_personal_information)
        }
        activity?.run {
            getString(R.string.setupwizard_china_tnc_cross_border_transfer)
        }
        activity?.run {
            getString(R.string.setupwizard_china_tnc_collection_sensitive_information)
        }

        mBnRItems.add(TncItemModel.TncOptionalItem(SetupWizardConst.ChinaSecondaryFunctionType.BNR_COLLECTION_PERSONAL_INFORMATION.id,
                activity?.getString(R.string.setupwizard_china_tnc_collection_personal_information) ?: "",
                false,
                BnrCollectionPersonalInfoAction(activity)))

        mSCSItems.add(TncItemModel.TncOptionalItem(SetupWizardConst.ChinaSecondaryFunctionType.SCS_COLLECTION_PERSONAL_INFORMATION.id,
                activity?.getString(R.string.setupwizard_china_tnc_collection_personal_information) ?: "",
                false,
                ScsCollectionPersonalInfoAction(activity)))
        mSCSItems.add(TncItemModel.TncOptionalItem(SetupWizardConst.ChinaSecondaryFunctionType.SCS_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION.id,
                activity?.getString(R.string.setupwizard_china_tnc_cross_border_transfer) ?: "",
                false,
                ScsCrossBorderTransferAction(activity)))

        mSOSItems.add(TncItemModel.TncOptionalItem(SetupWizardConst.ChinaSecondaryFunctionType.SOS_COLLECTION_SENSITIVE_INFORMATION.id,
                activity?.getString(R.string.setupwizard_china_tnc_collection_sensitive_information) ?: "",
                false,
                SosCollectionSensitiveInfoAction(activity)))
        mSOSItems.add(TncItemModel.TncOptionalItem(SetupWizardConst.ChinaSecondaryFunctionType.SOS_SHARING_PERSONAL_INFORMATION.id,
                activity?.getString(R.string.setupwizard_china_tnc_sharing_personal_information) ?: "",
                false,
                SosSharingPersonalInfoAction(activity)))
        mSOSItems.add(TncItemModel.TncOptionalItem(SetupWizardConst.ChinaSecondaryFunctionType.SOS_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION.id,
                activity?.getString(R.string.setupwizard_china_tnc_cross_border_transfer) ?: "",
                false,
                SosCrossBorderTransferAction(activity)))

        mDiagnosticItems.add(TncItemModel.TncOptionalItem(SetupWizardConst.ChinaSecondaryFunctionType.DIAGNOSTIC_COLLECTION_PERSONAL_INFORMATION.id,
                activity?.getString(R.string.setupwizard_china_tnc_collection_personal_information) ?: "",
                false,
                DiagnosticCollectionPersonalInfoAction(activity)))
        mDiagnosticItems.add(TncItemModel.TncOptionalItem(SetupWizardConst.ChinaSecondaryFunctionType.DIAGNOSTIC_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION.id,
                activity?.getString(R.string.setupwizard_china_tnc_cross_border_transfer) ?: "",
                false,
                DiagnosticCrossBorderTransferAction(activity)))
    }

    /**
     * Sets every item in the given list to toStatus; for example, passing true with mSOSItems
     * checks all three SOS items at once. An empty list is left unchanged.
     */
    fun updateOptionalItemCheckedState(toStatus: Boolean, items: List<TncItemModel.TncOptionalItem>) {
        for (item in items) {
            item.mIsChecked = toStatus
        }
    }

    /**
     * Returns false at the first unchecked item, and an empty list returns true. Example: an SCS
     * group whose items are checked true and false gives false.
     */
    fun isSecondaryFunctionAllChecked(items: List<TncItemModel.TncOptionalItem>): Boolean {
        for (item in items) {
            if (!item.mIsChecked) {
                return false
            }
        }
        return true
    }

    /**
     * Scans the groups in the order BnR, SCS, SOS, Diagnostic and stops at the first unchecked
     * item. Before initModel fills the lists, all four are empty and this returns true. Checking
     * only the SOS group still leaves this false while any other group holds an unchecked item.
     */
    fun isAllItemChecked(): Boolean {
        for (item in mBnRItems) {
            if (!item.mIsChecked) {
                return false
            }
        }
        for (item in mSCSItems) {
            if (!item.mIsChecked) {
                return false
            }
        }
        for (item in mSOSItems) {
            if (!item.mIsChecked) {
                return false
            }
        }
        for (item in mDiagnosticItems) {
            if (!item.mIsChecked) {
                return false
            }
        }
        return true
    }
}
