package com.samsung.android.gearoplugin.activity.setupwizard.tnc.chinadelta

import android.content.Context
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

/** The China delta step's item list: it sits in the page's scroll view and does not scroll itself. */
class SetupWizardChinaDeltaViewManager(context: Context?) : LinearLayoutManager(context) {
    override fun canScrollVertically(): Boolean = false
}

/** The operator list of the collection page. */
class ChinaDeltaCollectionViewManager(context: Context?) : LinearLayoutManager(context)

/** A divider between the rows of a vertical list. */
class ListDividerItemDecoration(context: Context) : DividerItemDecoration(context, VERTICAL)

/** The page's view, once created (the fragment library here has no requireView). */
internal fun androidx.fragment.app.Fragment.requireView(): android.view.View =
    view ?: throw IllegalStateException("$this has no view yet")
