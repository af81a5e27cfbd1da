/*
 * Builds the list of optional consent items for the setup terms screen and keeps it in
 * process-wide state, since the model is an object whose lists live as long as the process.
 * initSamsungOptionalModel clears and refills mSamsungOptionalItems according to the TncMode. Any
 * mode-specific items come first, then the diagnostic-data item, and last the HERE item when it is
 * supported. Each item carries an ITncDetailsAction that asks the fragment to show details when it
 * is invoked with a Context. SamsungItemType links the ids stored in items to enum constants.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.tnc

import android.content.Context
import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.activity.setupwizard.fragment.SetupWizardTncFragment
import com.samsung.android.gearoplugin.activity.setupwizard.fragment.SetupWizardTncFragment.TncMode
import com.samsung.android.hostmanager.log.HMLog

object TncItemModel {
    val TAG = "OOB:" + TncItemModel::class.simpleName

    val mSamsungOptionalItems: MutableList<TncOptionalItem> = ArrayList()
    val mGoogleOptionalItems: MutableList<TncOptionalItem> = ArrayList()
    val mGoogleEssentialItems: MutableList<TncEssentialItem> = ArrayList()

    /**
     * A null context leaves every label empty. TURKEY builds ids [1, 2, 0], plus 3 when
     * isHERESupport is true. GDPR builds [0], or [0, 3].
     */
    fun initSamsungOptionalModel(context: Context?, fragment: SetupWizardTncFragment, mode: TncMode, isHERESupport: Boolean) {
        // Clearing first lets repeated calls replace the list instead of appending duplicates.
        mSamsungOptionalItems.clear()

        // This label is the default for modes other than GDPR and TURKEY. Those two branches
        // overwrite it with a shared alternative.
        var getString = context?.getString(R.string.setupwizard_tnc_optional_diagnositc_data_non_gdpr_kor_chn) ?: ""

        when (mode) {
            TncMode.GDPR -> {
                getString = context?.getString(R.string.setupwizard_tnc_optional_diagnositc_data_gdpr_turkey) ?: ""
            }
            TncMode.TURKEY -> {
                getString = context?.getString(R.string.setupwizard_tnc_optional_diagnositc_data_gdpr_turkey) ?: ""
                // "EULA" for Turkey
                SamsungItemType.EULA_TURKEY.id.let {
                    mSamsungOptionalItems.add(TncOptionalItem(it, context?.getString(R.string.setupwizard_tnc_optional_eula_turkey) ?: "",
                            false, object: ITncDetailsAction {
                        override fun doAction(context: Context) {
                            // The Context used here is the one passed at click time, not the one
                            // given to init, so the title resolves even when init received null.
                            fragment.showOptionalDetails(SamsungItemType.EULA_TURKEY.id, context.getString(R.string.notice_eula),
                                    "eula/RiLabs_Help_EULA_TR.html")
                        }
                    }))
                }
                // "Cross-Border" for Turkey
                SamsungItemType.CROSS_BORDER_DATA_TRANSFER_TURKEY.id.let {
                    mSamsungOptionalItems.add(TncOptionalItem(it, context?.getString(R.string.setupwizard_tnc_optional_data_transfer_turkey) ?: "",
                            false, object: ITncDetailsAction {
                        override fun doAction(context: Context) {
                            fragment.showOptionalDetails(SamsungItemType.CROSS_BORDER_DATA_TRANSFER_TURKEY.id, context.getString(R.string.notice_data_transfer),
                                    "data_transfer/RiLabs_Help_Cross_Border_Data_Transfer_TR.html")
                        }
                    }))
                }
            }
            else -> {
                // Other modes add no extra items; they only log.
                HMLog.i(TAG, "initSamsungOptionalModel() else SetupWizardTncFragment.TncMode : $mode") }
        }

        // Added after the mode-specific items, so under TURKEY it is the third entry.
        SamsungItemType.SAMSUNG_SENDING_DIAGNOSTIC_DATA.id.let {
            mSamsungOptionalItems.add(TncOptionalItem(it, getString, false, object: ITncDetailsAction {
                override fun doAction(context: Context) {
                    fragment.showOptionalDetails(SamsungItemType.SAMSUNG_SENDING_DIAGNOSTIC_DATA.id, context.getString(R.string.notice_diagnostic_data),
                            "main.html")
                }
            }))
        }

        // add Here Platform item if needed
        if (isHERESupport) {
            SamsungItemType.HERE_PLATFORM.id.let {
                mSamsungOptionalItems.add(TncOptionalItem(it,
                        context?.getString(R.string.new_eula_here_title) ?: "", false,
                        object : ITncDetailsAction {
                    override fun doAction(context: Context) {
                        // This item opens its details through showHEREDetails instead of
                        // showOptionalDetails.
                        fragment.showHEREDetails()
                    }
                }))
            }
        }
    }

    /**
     * Sets the flag on the given objects in place, so anything holding the same objects sees the
     * new state. An empty list does nothing.
     */
    fun updateOptionalItemCheckedState(toStatus: Boolean, items : List<TncOptionalItem>) {
        for (item in items) {
            item.mIsChecked = toStatus
        }
    }

    interface ITncDetailsAction {
        fun doAction(context : Context)
    }

    data class TncEssentialItem(var mDesc : String, var mDetailsAction : ITncDetailsAction?)
    /**
     * Data-class equality includes mIsChecked and mDetailsAction, and the anonymous actions
     * compare by identity.
     */
    data class TncOptionalItem(val mId : Int, val mDesc : String, var mIsChecked : Boolean = false,
                               val mDetailsAction : ITncDetailsAction?)

    /**
     * These ids are the values stored in TncOptionalItem.mId.
     */
    enum class SamsungItemType(val id: Int) {
        NONE(-1),
        SAMSUNG_SENDING_DIAGNOSTIC_DATA(0),
        EULA_TURKEY(1),
        CROSS_BORDER_DATA_TRANSFER_TURKEY(2),
        HERE_PLATFORM(3);

        companion object {
            /**
             * Maps an id back to its constant; an unknown id such as 7, or -1, yields NONE.
             */
            fun enumFromId(id: Int): SamsungItemType {
                return when(id) {
                    0 -> SAMSUNG_SENDING_DIAGNOSTIC_DATA
                    1 -> EULA_TURKEY
                    2 -> CROSS_BORDER_DATA_TRANSFER_TURKEY
                    3 -> HERE_PLATFORM
                    else -> NONE
                }
            }
        }
    }
}
