/*
 * Shows a setup-wizard step with four optional item groups (BnR, SCS, SOS and diagnostic). Each
 * group is drawn by its own TncOptionalItemAdapter over a list held in SecondaryFunctionItemModel,
 * and that model is the shared state every view reads and writes. Item taps flow from the adapters
 * back to the group checkbox and the master checkbox. Checkbox taps flow into the model and then
 * refresh the adapters. Both bottom buttons leave through finishCurrentStep, and only the positive
 * one first saves one boolean per group through HostManagerInterface.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.tnc.chinadelta

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.samsung.android.gearoplugin.HostManagerInterface
import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.activity.HMLaunchActivity
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.SetupWizardTncBaseFragment
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.TncEndManager
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.TncOptionalItemAdapter
import com.samsung.android.gearoplugin.commonui.SetupwizardBottomLayout
import com.samsung.android.gearoplugin.util.HostManagerUtils
import com.samsung.android.gearoplugin.util.Log

class SetupWizardChinaSecondaryFunctionFragment : SetupWizardTncBaseFragment() {
    private val TAG = "OOB:" + SetupWizardChinaSecondaryFunctionFragment::class.java.simpleName
    /**
     * Set in onCreateView and null before it, so initButtons reaches it only through safe calls.
     */
    private var mBottomButtonLayout: SetupwizardBottomLayout? = null
    /**
     * The four adapters are created in initOptionalRecyclerview and read later by the checkbox
     * click listeners to redraw their lists after the model changes.
     */
    private var mBnRItemAdapter: TncOptionalItemAdapter? = null
    private var mSCSItemAdapter: TncOptionalItemAdapter? = null
    private var mSOSItemAdapter: TncOptionalItemAdapter? = null
    private var mDiagnosticItemAdapter: TncOptionalItemAdapter? = null

    /**
     * Only inflates the layout and keeps the bottom bar; lists and listeners are wired in
     * onViewCreated, once requireView() returns this root.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val rootView = inflater.inflate(R.layout.setupwizard_china_secondary_function_layout, container, false)

        checkMultiWindowMode(rootView)

        mBottomButtonLayout = rootView.findViewById<SetupwizardBottomLayout?>(R.id.layout_bottom_button)

        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()

        // This mirrors finishCurrentStep's split: the manager is released here only when
        // supportChinaDelta is false, the branch that ends the process with finishTncProcess
        // instead of handing arguments to another fragment. supportChinaDelta is evaluated again
        // at this point, so it logs once more.
        if (!supportChinaDelta()) {
            TncEndManager.release()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val baseLayout = requireView().findViewById<ConstraintLayout?>(R.id.tnc_root_layout)

        // The safe cast means a missing root layout, or params of another type, silently skips the
        // margin change.
        val params = baseLayout?.layoutParams as? ConstraintLayout.LayoutParams
        if (params != null) {
            // The top margin is the view's top plus the status bar height, so the content starts
            // below the status bar; the other sides reuse the view's own edge coordinates.
            params.setMargins(
                view.left,
                view.top + HostManagerUtils.getStatusBarHeight(view.context),
                view.right,
                view.bottom
            )
            // Reassigning layoutParams is what makes the edited margins take effect, because
            // changing the params object alone does not request a new layout.
            requireView().findViewById<ConstraintLayout>(R.id.tnc_root_layout)?.layoutParams = params
        }

        // The order matters: the model and adapters must exist before initCheckBoxes installs
        // listeners that write to that model and refresh those adapters.
        init()
        initOptionalRecyclerview()
        initCheckBoxes()
        initButtons()
    }

    private fun init() {
        // Only logs the scroll view's ViewTreeObserver and changes no state.
        Log.i(TAG, "init() observer : " + requireView().findViewById<NestedScrollView>(R.id.tnc_scrollview)?.viewTreeObserver)
    }

    private fun initOptionalRecyclerview() {
        // The model lists must be filled before the adapters below are built on them.
        SecondaryFunctionItemModel.initModel(activity)

        // A fresh layout manager is fetched for every list, because a RecyclerView layout manager
        // can be attached to only one RecyclerView at a time.
        var layoutManager = getLayoutManager()

        mBnRItemAdapter = TncOptionalItemAdapter(
            (requireActivity() as Context?)!!,
            SecondaryFunctionItemModel.mBnRItems
        )
        val bnRListView: RecyclerView? = requireView().findViewById<RecyclerView>(R.id.secondary_function_bnr_list)
        bnRListView?.let {
            bnRListView.layoutManager = layoutManager
            bnRListView.adapter = mBnRItemAdapter
        }

        layoutManager = getLayoutManager()
        mSCSItemAdapter = TncOptionalItemAdapter(
            (requireActivity() as Context?)!!,
            SecondaryFunctionItemModel.mSCSItems
        )
        val scsRecyclerView: RecyclerView? = requireView().findViewById<RecyclerView>(R.id.secondary_function_scs_list)
        scsRecyclerView?.let {
            scsRecyclerView.layoutManager = layoutManager
            scsRecyclerView.adapter = mSCSItemAdapter
        }

        layoutManager = getLayoutManager()
        mSOSItemAdapter = TncOptionalItemAdapter(
            (requireActivity() as Context?)!!,
            SecondaryFunctionItemModel.mSOSItems
        )
        val sosRecyclerView: RecyclerView? = requireView().findViewById<RecyclerView>(R.id.secondary_function_sos_list)
        sosRecyclerView?.let {
            sosRecyclerView.layoutManager = layoutManager
            sosRecyclerView.adapter = mSOSItemAdapter
        }

        layoutManager = getLayoutManager()
        mDiagnosticItemAdapter = TncOptionalItemAdapter(
            (requireActivity() as Context?)!!,
            SecondaryFunctionItemModel.mDiagnosticItems
        )
        val diagnosticRecyclerView: RecyclerView? =
            requireView().findViewById<RecyclerView>(R.id.secondary_function_diagnostic_list)
        diagnosticRecyclerView?.let {
            diagnosticRecyclerView.layoutManager = layoutManager
            diagnosticRecyclerView.adapter = mDiagnosticItemAdapter
        }

        // No BnR group checkbox is handled in this fragment, so this callback ignores
        // isAllSelected and only recomputes the master checkbox from the whole model.
        mBnRItemAdapter?.registerSelectAllCallbackListener { isAllSelected ->
            requireView().findViewById<CheckBox>(R.id.secondary_function_agree_to_all_checkbox)?.isChecked =
                SecondaryFunctionItemModel.isAllItemChecked()
        }

        // Each remaining group mirrors its adapter's select-all state on its own checkbox, then
        // recomputes the master. For example, unchecking one SCS item clears the SCS checkbox and,
        // through isAllItemChecked, the master as well.
        mSCSItemAdapter?.registerSelectAllCallbackListener { isAllSelected ->
            requireView().findViewById<CheckBox>(R.id.scs_agree_to_all_checkbox)?.isChecked = isAllSelected
            requireView().findViewById<CheckBox>(R.id.secondary_function_agree_to_all_checkbox)?.isChecked =
                SecondaryFunctionItemModel.isAllItemChecked()
        }

        mSOSItemAdapter?.registerSelectAllCallbackListener { isAllSelected ->
            requireView().findViewById<CheckBox>(R.id.sos_agree_to_all_checkbox)?.isChecked = isAllSelected
            requireView().findViewById<CheckBox>(R.id.secondary_function_agree_to_all_checkbox)?.isChecked =
                SecondaryFunctionItemModel.isAllItemChecked()
        }

        mDiagnosticItemAdapter?.registerSelectAllCallbackListener { isAllSelected ->
            requireView().findViewById<CheckBox>(R.id.diagnostic_agree_to_all_checkbox)?.isChecked = isAllSelected
            requireView().findViewById<CheckBox>(R.id.secondary_function_agree_to_all_checkbox)?.isChecked =
                SecondaryFunctionItemModel.isAllItemChecked()
        }
    }

    private fun initCheckBoxes() {
        // Click listeners are used instead of checked-change listeners, so the isChecked
        // assignments made in the adapter callbacks do not fire these handlers and write back into
        // the model.
        requireView().findViewById<CheckBox?>(R.id.scs_agree_to_all_checkbox)?.let {
            it.setOnClickListener { v ->
                val isChecked = (v as? CheckBox)?.isChecked
                isChecked?.let {
                    // The group's new state is pushed into every item of that list, and
                    // notifyDataSetChanged then redraws the rows from the model.
                    SecondaryFunctionItemModel.updateOptionalItemCheckedState(
                        isChecked,
                        SecondaryFunctionItemModel.mSCSItems
                    )
                    mSCSItemAdapter?.notifyDataSetChanged()
                }
            }
        }

        requireView().findViewById<CheckBox?>(R.id.sos_agree_to_all_checkbox)?.let {
            it.setOnClickListener { v ->
                val isChecked = (v as? CheckBox)?.isChecked
                isChecked?.let {
                    SecondaryFunctionItemModel.updateOptionalItemCheckedState(
                        isChecked,
                        SecondaryFunctionItemModel.mSOSItems
                    )
                    mSOSItemAdapter?.notifyDataSetChanged()
                }
            }
        }

        requireView().findViewById<CheckBox?>(R.id.diagnostic_agree_to_all_checkbox)?.let {
            it.setOnClickListener { v ->
                val isChecked = (v as? CheckBox)?.isChecked
                isChecked?.let {
                    SecondaryFunctionItemModel.updateOptionalItemCheckedState(
                        isChecked,
                        SecondaryFunctionItemModel.mDiagnosticItems
                    )
                    mDiagnosticItemAdapter?.notifyDataSetChanged()
                }
            }
        }

        // The master checkbox applies its state to all four lists, including BnR, which has no
        // group checkbox of its own.
        requireView().findViewById<CheckBox?>(R.id.secondary_function_agree_to_all_checkbox)?.let {
            it.setOnClickListener { v ->
                val isChecked = (v as? CheckBox)?.isChecked
                isChecked?.let {
                    SecondaryFunctionItemModel.updateOptionalItemCheckedState(
                        isChecked,
                        SecondaryFunctionItemModel.mBnRItems
                    )
                    SecondaryFunctionItemModel.updateOptionalItemCheckedState(
                        isChecked,
                        SecondaryFunctionItemModel.mSCSItems
                    )
                    SecondaryFunctionItemModel.updateOptionalItemCheckedState(
                        isChecked,
                        SecondaryFunctionItemModel.mSOSItems
                    )
                    SecondaryFunctionItemModel.updateOptionalItemCheckedState(
                        isChecked,
                        SecondaryFunctionItemModel.mDiagnosticItems
                    )

                    // All four adapters are refreshed only after every list has been updated, so
                    // no list is redrawn from a half-updated model.
                    mBnRItemAdapter?.notifyDataSetChanged()
                    mSCSItemAdapter?.notifyDataSetChanged()
                    mSOSItemAdapter?.notifyDataSetChanged()
                    mDiagnosticItemAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * The positive button saves before leaving, while the negative button leaves without saving,
     * so its selections stay only in the in-memory model.
     */
    private fun initButtons() {
        // 1: positive button
        mBottomButtonLayout?.setOnClickButtonListener(
            1
        ) {
            saveOptionalSecondaryFunctionItems()
            finishCurrentStep(false)
        }

        // 0: negative button
        mBottomButtonLayout?.setOnClickButtonListener(
            0
        ) { finishCurrentStep(true) }
    }

    /**
     * Each group is reduced to one boolean by isSecondaryFunctionAllChecked and then sent to a
     * different place. For example, with mBTAddress "X", the SOS result is stored as the string
     * "true" or "false" under the key "SECONDARY_FUNCTION_SOS_X".
     */
    private fun saveOptionalSecondaryFunctionItems() {
        val bnRSelected =
            SecondaryFunctionItemModel.isSecondaryFunctionAllChecked(SecondaryFunctionItemModel.mBnRItems)
        HostManagerInterface.getInstance().updatePreference(
            mBTAddress,
            "SECONDARY_FUNCTION_BNR_" + mBTAddress,
            bnRSelected.toString()
        )

        val scsSelected =
            SecondaryFunctionItemModel.isSecondaryFunctionAllChecked(SecondaryFunctionItemModel.mSCSItems)
        // The SCS result is not stored as a preference; it is passed as the argument of
        // request3GConnectionSetting instead.
        HostManagerInterface.getInstance().request3GConnectionSetting(scsSelected)

        val sosSelected =
            SecondaryFunctionItemModel.isSecondaryFunctionAllChecked(SecondaryFunctionItemModel.mSOSItems)
        HostManagerInterface.getInstance().updatePreference(
            mBTAddress,
            "SECONDARY_FUNCTION_SOS_" + mBTAddress, sosSelected.toString()
        )

        val diagnosticSelected =
            SecondaryFunctionItemModel.isSecondaryFunctionAllChecked(SecondaryFunctionItemModel.mDiagnosticItems)
        // Unlike the BnR and SOS keys, the diagnostic key "ErrorLog" has no address suffix,
        // although the call is still given mBTAddress.
        HostManagerInterface.getInstance()
            .updatePreference(mBTAddress, "ErrorLog", diagnosticSelected.toString())

        // Logs all four results in one line, so what was saved can be checked against the choices
        // on screen.
        HostManagerInterface.getInstance().HMlogging(
            TAG,
            "saveOptionalSecondaryFunctionItems() bnrChecked : $bnRSelected scsChecked : $scsSelected sosChecked : $sosSelected diagnosticChecked : $diagnosticSelected"
        )
    }

    /**
     * Each call returns a new instance, as required by the per-list use in
     * initOptionalRecyclerview.
     */
    private fun getLayoutManager(): LinearLayoutManager {
        return object : LinearLayoutManager(activity) {
            // Scrolling is left to the enclosing scroll view
            override fun canScrollVertically(): Boolean = false
        }
    }

    /**
     * The branch is chosen by supportChinaDelta: when it is true, HMLaunchActivity switches to
     * fragment 2013 and receives this fragment's arguments; when it is false, the terms process is
     * ended here. If the activity is not an HMLaunchActivity, the first branch does nothing.
     */
    private fun finishCurrentStep(isSkipStep: Boolean) {
        if (supportChinaDelta()) {
            (activity as? HMLaunchActivity)?.updateFragment(2013, arguments)
        } else {
            // The EULA value is cleared to null before finishTncProcess is called on the same
            // manager.
            TncEndManager.setEULACheckedValToPrefForChina(null)
            TncEndManager.finishTncProcess()
        }
    }

    /**
     * The result is true only when the wearable at mBTAddress reports the "voicecall" feature as
     * "true" and HostManagerUtils also identifies a China model. Each call logs the result and the
     * raw feature value.
     */
    private fun supportChinaDelta(): Boolean {
        val isLTEModel =
            HostManagerUtils.getSupportFeatureWearable(mBTAddress, "voicecall")
        // The comparison ignores case, so "TRUE" counts as true, while null or any other string
        // gives false even on a China model.
        val result = "true".equals(isLTEModel, ignoreCase = true) &&
                HostManagerUtils.isChinaModel(activity as Context?)
        HostManagerInterface.getInstance().HMlogging(TAG, "supportChinaDelta() result : $result, isLTEModel : $isLTEModel")
        return result
    }
}
