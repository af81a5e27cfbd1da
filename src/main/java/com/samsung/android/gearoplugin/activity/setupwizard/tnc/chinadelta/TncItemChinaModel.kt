/*
 * Builds and queries a shared list of optional terms items for a setup flow. initModel rebuilds
 * the list with two fixed personal-information items, plus a HERE platform item when isHERESupport
 * is true. Each item carries a details action that opens a dialog or calls back into the fragment.
 * Callers set checked states with updateOptionalItemCheckedState, then read isEssentialItemChecked
 * or isAllItemChecked. Because the list lives in a singleton, each initModel call discards earlier
 * items and their checked states.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.tnc.chinadelta

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.activity.setupwizard.SetupWizardConst
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.SetupWizardTncBaseFragment
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.TncItemModel

object TncItemChinaModel {
    val TAG = "OOB:" + TncItemChinaModel::class.java.simpleName

    /**
     * Item titles become an empty string when activity is null at init time.
     */
    val mItems: MutableList<TncItemModel.TncOptionalItem> = ArrayList()

    fun initModel(fragment: SetupWizardTncBaseFragment?, activity: FragmentActivity?, isHERESupport: Boolean) {
        // Clearing first stops repeated init calls from duplicating items.
        mItems.clear()

        mItems.add(TncItemModel.TncOptionalItem(SetupWizardConst.ChinaSecondaryFunctionType.BASIC_COLLECTION_PERSONAL_INFORMATION.id,
                activity?.getString(R.string.setupwizard_china_tnc_collection_personal_information) ?: "",
                false, object : TncItemModel.ITncDetailsAction {
            override fun doAction(context: Context) {
                // This uses the activity captured at init, not the context argument, and does
                // nothing if that activity was null.
                if (activity != null) {
                    val fm = activity.supportFragmentManager
                    fm?.let {
                        ChinaTncDetailsDialogFragment(SetupWizardConst.ChinaSecondaryFunctionType.BASIC_COLLECTION_PERSONAL_INFORMATION).show(it, "")
                    }
                }
            }
        }))

        mItems.add(TncItemModel.TncOptionalItem(SetupWizardConst.ChinaSecondaryFunctionType.BASIC_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION.id,
                activity?.getString(R.string.setupwizard_china_tnc_cross_border_transfer) ?: "",
                false, object : TncItemModel.ITncDetailsAction {
            override fun doAction(context: Context) {
                if (activity != null) {
                    val fm = activity.supportFragmentManager
                    fm?.let {
                        ChinaTncDetailsDialogFragment(SetupWizardConst.ChinaSecondaryFunctionType.BASIC_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION).show(it, "")
                    }
                }
            }
        }))

        // Without HERE support the list has only two items, so both check methods give the same
        // answer.
        if (isHERESupport) {
            mItems.add(TncItemModel.TncOptionalItem(TncItemModel.SamsungItemType.HERE_PLATFORM.id,
                    activity?.getString(R.string.new_eula_here_title) ?: "",
                    false, object : TncItemModel.ITncDetailsAction {
                override fun doAction(context: Context) {
                    fragment?.showHEREDetails()
                }
            }))
        }
    }

    /**
     * Sets every item in the given list, which need not be mItems, to toStatus; an empty list is
     * left unchanged.
     */
    fun updateOptionalItemCheckedState(toStatus: Boolean, items: MutableList<TncItemModel.TncOptionalItem>) {
        items.forEach { item -> item.mIsChecked = toStatus }
    }

    // The HERE platform item is not essential, so its state is ignored
    fun isEssentialItemChecked(): Boolean {
        // Returns false at the first unchecked item other than HERE; an empty list yields true.
        mItems.forEach { item ->
            if (TncItemModel.SamsungItemType.HERE_PLATFORM.id != item.mId && !item.mIsChecked) {
                return false
            }
        }
        return true
    }

    /**
     * Counts the HERE item too: with both fixed items checked and HERE unchecked, this returns
     * false while isEssentialItemChecked returns true.
     */
    fun isAllItemChecked(): Boolean {
        mItems.forEach { item ->
            if (!item.mIsChecked) {
                return false
            }
        }
        return true
    }
}
