/*
 * Builds the singleton list of two optional setup-wizard items, registration and collection. Each
 * item gets id 0, a true flag and an action bound to the given fragment.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.tnc.chinadelta

import android.content.Context
import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.TncItemModel

object ChinaDeltaItemModel {
    val items: MutableList<TncItemModel.TncOptionalItem> = mutableListOf()

    /**
     * Clears first, so repeated calls never duplicate items. With a null context the list stays
     * empty.
     */
    fun initModel(context: Context?, fragment: SetupWizardChinaDeltaFragment) {
        items.clear()
        context?.run {
            this@ChinaDeltaItemModel.items.add(
                TncItemModel.TncOptionalItem(
                    0,
                    getString(R.string.setupwizard_china_delta_item_registration),
                    true,
                    ChinaDeltaRegistrationAction(fragment)
                )
            )
            this@ChinaDeltaItemModel.items.add(
                TncItemModel.TncOptionalItem(
                    0,
                    getString(R.string.setupwizard_china_delta_item_collection),
                    true,
                    ChinaDeltaCollectionAction(fragment)
                )
            )
        }
    }
}
