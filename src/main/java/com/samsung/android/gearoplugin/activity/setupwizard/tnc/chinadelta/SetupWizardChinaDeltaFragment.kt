/*
 * Runs the China setup-wizard terms screen: a RecyclerView lists the ChinaDeltaItemModel items,
 * and the bottom Next button is enabled only while the adapter reports all items checked. On Next,
 * the checked state of the last operator item is saved through TncEndManager and the terms process
 * is finished. showRegistrationWithNetworkOperators and showCollectionWatchInformation push the
 * detail fragments onto HMLaunchActivity. onDestroy releases TncEndManager.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.tnc.chinadelta

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.samsung.android.gearoplugin.HostManagerInterface
import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.activity.HMLaunchActivity
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.TncEndManager
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.TncOptionalItemAdapter
import com.samsung.android.gearoplugin.commonui.SetupwizardBottomLayout

class SetupWizardChinaDeltaFragment: Fragment() {
    private val TAG = "OOB:" + SetupWizardChinaDeltaFragment::class.simpleName
    private var mOptionalItemAdapter: TncOptionalItemAdapter? = null
    private var mBottomButtonLayout: SetupwizardBottomLayout? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.setupwizard_china_delta_fragment, container, false)
        // Cached here, before onViewCreated runs init, because the select-all callback and the
        // Next listener both use it. The callback dereferences it with !!, so the layout must
        // contain layout_bottom_button.
        mBottomButtonLayout = view.findViewById(R.id.layout_bottom_button)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    override fun onDestroy() {
        super.onDestroy()
        TncEndManager.release()
    }

    private fun init() {
        val layoutManager = SetupWizardChinaDeltaViewManager(activity)

        // Populates the item list before the adapter is built from it, and hands this fragment to
        // the item actions.
        ChinaDeltaItemModel.initModel(activity, this)
        this.mOptionalItemAdapter = TncOptionalItemAdapter(activity,
            ChinaDeltaItemModel.items)
        requireView().findViewById<RecyclerView>(R.id.china_delta_optional_recyclerview)?.apply {
            this.layoutManager = layoutManager
            adapter = mOptionalItemAdapter
        }

        // Example: with one of two items checked the callback gets false, which dims Next to 0.4
        // alpha and disables it. With both items checked, Next becomes 1.0 alpha and enabled.
        mOptionalItemAdapter?.registerSelectAllCallbackListener { isAllChecked: Boolean ->
            mBottomButtonLayout!!.setNextButtonAlpha(if (isAllChecked) 1.0f else 0.4f)
            mBottomButtonLayout!!.setNextButtonEnable(isAllChecked)
        }

        mBottomButtonLayout?.setOnClickButtonListener(
            1,
            View.OnClickListener {
                // the last operator item is the CU operator
                val item = ChinaDeltaOperatorModel.mOperatorItems.last()
                // last() throws NoSuchElementException if mOperatorItems is empty when Next is
                // pressed.
                HostManagerInterface.getInstance()
                    .HMlogging(TAG, "next button is pressed .. CU operator is checked ? ${item.mIsChecked}")
                TncEndManager.setEULACheckedValToPrefForChina(item.mIsChecked)
                TncEndManager.finishTncProcess()
            })

        // Runs after the adapter is set up. ChinaDeltaCollectionFragment and the Next handler both
        // read ChinaDeltaOperatorModel.mOperatorItems.
        ChinaDeltaOperatorModel.initModels(activity)
    }

    /**
     * Does nothing unless the host is an HMLaunchActivity. The new fragment gets this fragment's
     * arguments, or an empty Bundle when there are none.
     */
    public fun showRegistrationWithNetworkOperators() {
        (activity as? HMLaunchActivity)?.let {
            val fragment = ChinaDeltaRegistrationFragment()
            it.addFragment(fragment, arguments ?: Bundle())
        }
    }

    public fun showCollectionWatchInformation() {
        (activity as? HMLaunchActivity)?.let {
            val fragment = ChinaDeltaCollectionFragment()
            it.addFragment(fragment, arguments ?: Bundle())
        }
    }

}
