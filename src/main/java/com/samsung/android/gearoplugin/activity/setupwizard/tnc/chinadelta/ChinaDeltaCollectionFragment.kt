/*
 * Shows the operator list held in ChinaDeltaOperatorModel.mOperatorItems in a RecyclerView, with a
 * back button that passes control to the host activity's back handling. onCreateView inflates the
 * layout. onViewCreated then adjusts the action bar logo margin, logs, and calls init, which
 * builds the adapter over that shared list and binds the layout manager, the divider decoration
 * and the adapter. onResume only logs each item's title and checked state.
 * SetupWizardChinaDeltaFragment reads the same list object when Next is pressed.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.tnc.chinadelta

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.samsung.android.gearoplugin.HostManagerInterface
import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.activity.setupwizard.OnSetupWizardBackKeyListener
import com.samsung.android.gearoplugin.util.HostManagerUtils

class ChinaDeltaCollectionFragment : Fragment(), OnSetupWizardBackKeyListener {
    val TAG = "OOB:" + ChinaDeltaCollectionFragment::class.simpleName
    private var mOptionalItemAdapter: ChinaDeltaOperatorListAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.setupwizard_china_delta_collection_detail_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        HostManagerUtils.adjustLogoMargin(requireView().findViewById(R.id.detail_actionbar_layout))
        HostManagerInterface.getInstance()
            .HMlogging(TAG, "onViewCreated() starts..")
        init()
    }

    /**
     * Always returns false and takes no action of its own.
     */
    override fun onBackPressed(): Boolean {
        return false
    }

    override fun onResume() {
        super.onResume()
        for (info in ChinaDeltaOperatorModel.mOperatorItems) {
            HostManagerInterface.getInstance()
                .HMlogging(TAG, "onResume() ${info.mTitle} ** checked : ${info.mIsChecked}")
        }
    }

    /**
     * Both findViewById calls use ?., so a layout lacking back_button or
     * operator_list_recyclerview skips that part of the setup instead of failing.
     */
    private fun init() {
        requireView().findViewById<ImageView>(R.id.back_button)?.apply {
            setOnClickListener {
                activity?.onBackPressed()
            }
        }

        this.mOptionalItemAdapter = ChinaDeltaOperatorListAdapter(
            ChinaDeltaOperatorModel.mOperatorItems
        )

        val layoutManager = ChinaDeltaCollectionViewManager(activity)

        requireView().findViewById<RecyclerView>(R.id.operator_list_recyclerview)?.apply {
            this.layoutManager = layoutManager
            addItemDecoration(ListDividerItemDecoration(this.context))
            adapter = mOptionalItemAdapter
        }

    }

}
