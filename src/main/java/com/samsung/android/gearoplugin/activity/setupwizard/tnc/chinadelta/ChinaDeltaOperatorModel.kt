package com.samsung.android.gearoplugin.activity.setupwizard.tnc.chinadelta

import android.content.Context
import com.samsung.android.gearoplugin.R

/**
 * The network operators that the watch's mobile number may be registered with (China): one
 * consent each; the last is China Unicom, which the delta step reads.
 */
object ChinaDeltaOperatorModel {
    class OperatorItem(val mTitle: String, var mIsChecked: Boolean = false)

    val mOperatorItems: MutableList<OperatorItem> = mutableListOf()

    fun initModels(context: Context?) {
        mOperatorItems.clear()
        context ?: return
        mOperatorItems.add(OperatorItem(context.getString(R.string.setupwizard_china_delta_operator_china_mobile)))
        mOperatorItems.add(OperatorItem(context.getString(R.string.setupwizard_china_delta_operator_china_telecom)))
        mOperatorItems.add(OperatorItem(context.getString(R.string.setupwizard_china_delta_operator_china_unicom)))
    }
}
