package com.samsung.android.gearoplugin.activity.setupwizard.tnc.chinadelta

import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView

/** The operators as check boxes; a tap sets the operator's consent in the shared list. */
class ChinaDeltaOperatorListAdapter(private val mItems: List<ChinaDeltaOperatorModel.OperatorItem>) :
    RecyclerView.Adapter<ChinaDeltaOperatorListAdapter.ViewHolder>() {

    class ViewHolder(val mCheckBox: CheckBox) : RecyclerView.ViewHolder(mCheckBox)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(CheckBox(parent.context))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mItems[position]
        holder.mCheckBox.setOnCheckedChangeListener(null)
        holder.mCheckBox.text = item.mTitle
        holder.mCheckBox.isChecked = item.mIsChecked
        holder.mCheckBox.setOnCheckedChangeListener { _, isChecked -> item.mIsChecked = isChecked }
    }

    override fun getItemCount(): Int = mItems.size
}
