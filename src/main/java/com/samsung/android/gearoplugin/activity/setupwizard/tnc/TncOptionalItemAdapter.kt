/*
 * Shows TncOptionalItem entries in a RecyclerView, each row with a checkbox, a description and,
 * when the item has an action, an underlined details link. Checkbox changes are written straight
 * into each item's mIsChecked, so the list passed in holds all check state and getCheckedItems
 * reads it back. After every change the adapter reports whether all items are now checked through
 * the callback set by registerSelectAllCallbackListener. Changes made before that registration are
 * not reported.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.tnc

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.TncItemModel.TncOptionalItem
import com.samsung.android.gearoplugin.util.Log

/**
 * mValues drives both the row count and the per-row data. A null mContext makes the row spacing 0.
 */
class TncOptionalItemAdapter(private val mContext: Context?, private val mValues: List<TncOptionalItem>)
    : RecyclerView.Adapter<TncOptionalItemAdapter.ItemViewHolder>() {

    private val TAG = TncOptionalItemAdapter::class.simpleName

    private var mSelectAllCallback: ((Boolean) -> Unit)? = null

    /**
     * Holds only the row root; the child views are looked up again on every bind.
     */
    class ItemViewHolder(val mHolder: View) : RecyclerView.ViewHolder(mHolder)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        Log.i(TAG, "onCreateViewHolder() starts...")
        val inflater = LayoutInflater.from(parent.context)
        /**
         * attachToRoot is false because RecyclerView attaches the row itself.
         */
        val view = inflater?.inflate(R.layout.tnc_optional_item_layout, parent, false) as View
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        Log.i(TAG, "onBindViewHolder() starts...")
        val data = mValues[position]
        val holderView = holder.mHolder

        val cbItem = holderView.findViewById<CheckBox>(R.id.tnc_item_checkbox)
        val tvDescription = holderView.findViewById<TextView>(R.id.tnc_item_description)
        val tvDetails = holderView.findViewById<TextView>(R.id.tnc_item_details)

        // A null context yields null here, which becomes a margin of 0 below.
        val spacing = mContext?.resources?.getDimensionPixelSize(R.dimen.setupwizard_tnc_option_item_margin)
        Log.i(TAG, "onBindViewHolder() starts...position " + position + " itemCount : " + itemCount
                + " spacing : " + spacing)
        (tvDetails.layoutParams as? LinearLayout.LayoutParams)?.apply {
            // With 3 items, positions 0 and 1 get the spacing and position 2 gets 0, so no gap
            // follows the last row.
            if (position < itemCount - 1) {
                bottomMargin = spacing ?: 0
            } else {
                bottomMargin = 0
            }
            // Assigning the params back makes the view apply the changed margin.
            tvDetails.layoutParams = this
        }

        tvDescription.text = data.mDesc
        // Items with a null action show no details link.
        tvDetails.visibility = if (data.mDetailsAction == null) View.GONE else View.VISIBLE

        if (tvDetails.visibility == View.VISIBLE) {
            val dimenOffset = holderView.context?.resources?.getDimensionPixelOffset(R.dimen.setupwizard_tnc_optional_details_start_padding) ?: 0
            tvDetails.setPadding(dimenOffset, tvDetails.paddingTop, tvDetails.paddingRight, tvDetails.paddingBottom)
            val origText = mContext?.getString(R.string.setupwizard_tnc_optional_details)
            val spanString = SpannableStringBuilder(origText)
            // The span covers the whole text, so a tap anywhere on it runs the item's action with
            // the tapped view's context.
            val span = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    data.mDetailsAction?.doAction(widget.context)
                }
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = true
                }
            }
            spanString.setSpan(span, 0, origText?.length ?: 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvDetails?.apply {
                text = spanString
                isClickable = true
                // LinkMovementMethod is what routes taps to the ClickableSpan. The transparent
                // highlight hides the press highlight.
                movementMethod = LinkMovementMethod.getInstance()
                setHighlightColor(Color.TRANSPARENT)
            }
        }
        // The listener left from a previous binding is cleared before the state is set, so on a
        // recycled view this assignment does not fire it.
        cbItem.setOnCheckedChangeListener(null)
        cbItem.isChecked = mValues[position].mIsChecked
        // Each change is stored in the model before the whole list is checked. For example, with 3
        // items of which 2 are checked, checking the third reports true, and later unchecking any
        // one reports false.
        cbItem.setOnCheckedChangeListener { _, isChecked ->
            mValues[position].mIsChecked = isChecked

            mSelectAllCallback?.invoke(isAllItemChecked())
        }
    }

    override fun getItemCount(): Int {
        return mValues.size
    }

    /* Whether every item is checked */
    private fun isAllItemChecked() : Boolean {
        // Stops at the first unchecked item. For an empty list the loop never runs and the result
        // is true.
        for (item in mValues) {
            if(!item.mIsChecked) {
                return false
            }
        }
        return true
    }

    /* Collects the items that are currently checked */
    fun getCheckedItems() : ArrayList<TncOptionalItem> {
        // Returns a new list in mValues order. For example, checked items at positions 0 and 2
        // come back as [item0, item2]. Each item's id, label and state are also logged.
        val result = ArrayList<TncOptionalItem>()
        for (item in mValues) {
            Log.i(TAG, "getCheckedItems() " + item.mId + ", " + item.mDesc + ", " + item.mIsChecked)
            if (item.mIsChecked) {
                result.add(item)
            }
        }
        return result
    }

    /* Registers a callback told whether all items are checked whenever an item's check state changes */
    fun registerSelectAllCallbackListener(listener: (isChecked: Boolean) -> Unit) {
        // Only one callback is kept, so a later registration replaces the earlier one.
        this.mSelectAllCallback = listener
    }
}
