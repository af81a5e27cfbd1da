/*
 * Runs the setup wizard's legal agreement step for China: it waits until HostManagerInterface is
 * available, then builds the optional item list from TncItemChinaModel, sets up the clickable
 * legal links and wires the bottom buttons. The Next button starts dimmed and disabled.
 * handleAllItemChecked turns it on only when every essential item and the age checkbox are
 * checked. Continue turns it off again and starts TncEndManager's CDM check. TncEndManager's
 * listener turns Next back on when the CDM register result arrives. Once permission is granted,
 * the listener saves the optional choices, requests the watch CMC setting and asks
 * HMLaunchActivity to switch fragments.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.tnc.chinadelta

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.samsung.android.gearoplugin.HostManagerApplication
import com.samsung.android.gearoplugin.HostManagerInterface
import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.activity.HMLaunchActivity
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.SetupWizardTncBaseFragment
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.TncEndManager
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.TncItemModel
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.TncOptionalItemAdapter
import com.samsung.android.gearoplugin.activity.setupwizard.util.SetupWizardUtils
import com.samsung.android.gearoplugin.commonui.SetupwizardBottomLayout
import com.samsung.android.gearoplugin.util.HostManagerUtils
import com.samsung.android.gearoplugin.util.Log
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils
import com.samsung.android.uhm.framework.BaseHostManagerInterface

class SetupWizardTncChinaFragment : SetupWizardTncBaseFragment() {
    private val TAG = "OOB:" + SetupWizardTncChinaFragment::class.java.simpleName

    private var mTitleView: TextView? = null
    private var mBottomButtonLayout: SetupwizardBottomLayout? = null

    private var mOptionalItemAdapter: TncOptionalItemAdapter? = null

    /**
     * Held so onDestroyView can unregister the connection callback if the host manager never
     * connected while this view existed; it is cleared as soon as the callback fires.
     */
    private var mConnCallback: BaseHostManagerInterface.OnConnectedCb? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base class's returned view is discarded; only the inflated agreement layout is
        // shown.
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.setupwizard_china_tnc_layout, container, false)
        mBottomButtonLayout = view.findViewById(R.id.layout_bottom_button)
        mTitleView = view.findViewById(R.id.tnc_title_text)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The root layout is moved down by the status bar height, but only when its layout params
        // are ConstraintLayout params; otherwise the margins stay as inflated.
        val rootLayout = requireView().findViewById<ConstraintLayout>(R.id.tnc_root_layout)
        var params: ConstraintLayout.LayoutParams? = null
        val layoutParams = rootLayout?.layoutParams
        if (layoutParams is ConstraintLayout.LayoutParams) {
            params = layoutParams
        }
        if (params != null) {
            val statusBarHeight = HostManagerUtils.getStatusBarHeight(view.context)
            params.setMargins(
                view.left,
                view.top + statusBarHeight,
                view.right,
                view.bottom
            )
            // The params are assigned again so the view requests a new layout with the changed
            // margins.
            requireView().findViewById<ConstraintLayout>(R.id.tnc_root_layout)?.layoutParams = params
        }
        mTitleView?.text = resources.getString(R.string.oobe_tnc_title, SharedCommonUtils.getSimpleBTName(mDeviceName)) ?: ""
        // Next starts dimmed and disabled; only handleAllItemChecked or the CDM register result
        // turn it back on.
        mBottomButtonLayout?.setNextButtonAlpha(0.4f)
        mBottomButtonLayout?.setNextButtonEnable(false)
        // Everything that needs the host manager waits in the connection callback when it is not
        // yet available; otherwise setup runs right away.
        if (!HostManagerInterface.getInstance().IsAvailable()) {
            connectHostManager()
        } else {
            initAfterHostManagerConnected()
        }
    }

    override fun onResume() {
        super.onResume()
        Log.i(TAG, "onResume() starts...")
        HostManagerInterface.getInstance().initObserver()
    }

    override fun onDestroyView() {
        // Removing the queued callback keeps onConnected from touching this fragment after its
        // view is gone.
        mConnCallback?.let { HostManagerInterface.getInstance().removeConnCallbackToQ(it, 0) }
        mConnCallback = null
        super.onDestroyView()
    }

    private fun connectHostManager() {
        HostManagerInterface.getInstance()
            .addConnCallbackToQ(object : BaseHostManagerInterface.OnConnectedCb {
                override fun onConnected() {
                    // The connection can complete after the view is destroyed, and requireView
                    // would then throw, so setup is skipped in that case.
                    if (view != null) {
                        initAfterHostManagerConnected()
                    }
                    // The callback removes itself so it runs once per registration.
                    HostManagerInterface.getInstance().removeConnCallbackToQ(this, 0)
                    mConnCallback = null
                }
            }.also { mConnCallback = it }, 0)
        // The callback is queued before init is called.
        HostManagerInterface.getInstance().init(HostManagerApplication.getAppContext())
    }

    /**
     * Order matters: init registers the TncEndManager listener before initContinueButton wires
     * Continue to TncEndManager.checkCDM. The optional list must exist before the link text and
     * buttons read the checked state.
     */
    private fun initAfterHostManagerConnected() {
        init()
        initOptionalRecyclerview()
        initLinkText()
        initContinueButton()
    }

    private fun init() {
        TncEndManager.init(this, mBTAddress, object : TncEndManager.ITncEndManagerListener {
            override fun onPermissionGranted() {
                saveOptionalItemsToPreference()
                // The CMC setting is requested only after the optional choices are saved.
                HostManagerInterface.getInstance().requestWatchCMCSetting(mBTAddress, 0, "on")
                val activity = activity
                if (activity is HMLaunchActivity) {
                    // The fragment's own arguments are passed unchanged to the fragment the
                    // activity switches to.
                    activity.updateFragment(
                        2015,
                        arguments
                    )
                }
                HostManagerInterface.getInstance()
                    .HMlogging(TAG, "permissionGranted() start request cmc setting...")
            }

            override fun onCDMRegisterResult(isRegistered: Boolean) {
                HostManagerInterface.getInstance()
                    .HMlogging(TAG, "onCDMRegisterResult() isRegistered ? : $isRegistered")
                // Next is turned back on whether or not registration succeeded, so the user can
                // try again.
                mBottomButtonLayout?.setNextButtonAlpha(1.0f)
                mBottomButtonLayout?.setNextButtonEnable(true)
            }
        })
        // Toggling the age checkbox recomputes both the agree-to-all box and the Next button from
        // the model.
        requireView().findViewById<CheckBox?>(R.id.tnc_under_14_checkbox)?.setOnClickListener {
            handleAllItemChecked(
                TncItemChinaModel.isAllItemChecked(),
                TncItemChinaModel.isEssentialItemChecked()
            )
        }
        HostManagerInterface.getInstance()
            .HMlogging(TAG, "init() observer : " + requireView().findViewById<NestedScrollView?>(R.id.tnc_scrollview)?.viewTreeObserver)
    }

    private fun initOptionalRecyclerview() {
        // the optional list sits inside the scroll view and does not scroll by itself
        val viewManager = object : LinearLayoutManager(activity) {
            override fun canScrollVertically(): Boolean = false
        }
        // The HERE platform support flag is passed to the model, which builds the item list the
        // adapter shows.
        val isSupportHere = isSupportHEREPlatform()
        TncItemChinaModel.initModel(this, activity, isSupportHere)
        mOptionalItemAdapter = TncOptionalItemAdapter(activity, TncItemChinaModel.mItems)
        requireView().findViewById<RecyclerView?>(R.id.tnc_optional_recyclerview)?.apply {
            layoutManager = viewManager
            adapter = mOptionalItemAdapter
        }
        // The agree-to-all row and its handlers are set up only for more than one item. With zero
        // or one item the row keeps its layout visibility and no select-all callback is
        // registered.
        if (TncItemChinaModel.mItems.count() > 1) {
            requireView().findViewById<LinearLayout?>(R.id.tnc_agree_to_all_layout)?.visibility = View.VISIBLE
            requireView().findViewById<CheckBox?>(R.id.tnc_agree_to_all_checkbox)?.setOnClickListener { //agree to all optional item
                (it as? CheckBox)?.let { box ->
                    val isChecked = box.isChecked
                    // Every optional item takes the agree-to-all box's new state. The adapter is
                    // then refreshed so each row redraws, and the age checkbox is set to match.
                    TncItemChinaModel.updateOptionalItemCheckedState(
                        isChecked,
                        TncItemChinaModel.mItems
                    )
                    mOptionalItemAdapter?.notifyDataSetChanged()
                    requireView().findViewById<CheckBox>(R.id.tnc_under_14_checkbox)?.isChecked =
                        isChecked
                    handleAllItemChecked(
                        TncItemChinaModel.isAllItemChecked(),
                        TncItemChinaModel.isEssentialItemChecked()
                    )
                }
            }

            // The adapter reports its own all-selected flag, which is used in place of
            // TncItemChinaModel.isAllItemChecked.
            mOptionalItemAdapter?.registerSelectAllCallbackListener { isSetAllItem: Boolean ->
                handleAllItemChecked(
                    isSetAllItem, TncItemChinaModel.isEssentialItemChecked()
                )
            }
        }
    }

    private fun initLinkText() {
        // With the CMC privacy policy, phrase1 gets three links and the CMC phrase is shown.
        // Without it, phrase1 gets two links and phrase2 is hidden.
        if (isSupportCMCPrivacyPolicy()) {
            val phrase1WithCMC = getString(R.string.setupwizard_tnc_desc_phrase1_with_cmc_chn)
            SetupWizardUtils.makeTripleClickableSpanText(resources,
                requireView().findViewById(R.id.tnc_description_phrase1),
                phrase1WithCMC,
                { showEulaDetails() },
                { showPrivacyNoticeDetail() },
                { showCMCPrivacyPolicyDetails() }
            )
            val cmcPhrase = getString(R.string.setupwizard_tnc_desc_cmc_phrase)
            requireView().findViewById<TextView?>(R.id.tnc_description_phrase2)?.apply {
                visibility = View.VISIBLE
            }?.text = cmcPhrase
        } else {
            val phrase1 = getString(R.string.setupwizard_tnc_desc_phrase1_chn)
            SetupWizardUtils.makeDoubleClickableSpanText(resources,
                requireView().findViewById(R.id.tnc_description_phrase1),
                phrase1, {
                    showEulaDetails()
                },
                {
                    showPrivacyNoticeDetail()
                }
            )
            requireView().findViewById<TextView?>(R.id.tnc_description_phrase2)?.visibility = View.GONE
        }

        // Permission
        requireView().findViewById<TextView?>(R.id.tnc_description_permissions)?.visibility = View.VISIBLE
        val permissionsPhrase = getString(R.string.setupwizard_tnc_desc_permissions_global)
        // The permissions text gets one clickable span that opens the permission details for
        // CHINA.
        SetupWizardUtils.makeSingleClickableSpanText(resources,
            requireView().findViewById(R.id.tnc_description_permissions),
            permissionsPhrase,
            1, 2) { showPermissionDetails("CHINA") }
    }

    /**
     * Only the HERE_PLATFORM item is saved, as the string "true" or "false" under the key "HERE"
     * for this device address. Any other optional item is not written.
     */
    private fun saveOptionalItemsToPreference() {
        TncItemChinaModel.mItems.forEach { item ->
            if (item.mId == TncItemModel.SamsungItemType.HERE_PLATFORM.id) {
                HostManagerInterface.getInstance()
                    .HMlogging(TAG, "saveOptionalItemsToPreference() HERE agreed? : ${item.mIsChecked}")
                HostManagerInterface.getInstance().updatePreference(
                    mBTAddress, "HERE", item.mIsChecked.toString()
                )
            }
        }
    }

    private fun initContinueButton() {
        // Listener 1 is Continue and listener 0 is the exit popup.
        mBottomButtonLayout?.setOnClickButtonListener(1) {
            activity?.let { activity ->
                mBottomButtonLayout?.setNextButtonAlpha(0.4f)
                mBottomButtonLayout?.setNextButtonEnable(false)

                // The sign-in state is only logged; it does not change the flow.
                val isSAsigned = SamsungAccountUtils.isSignedIn(activity)
                HostManagerInterface.getInstance()
                    .HMlogging(TAG, "initContinueButton() isSASigned : $isSAsigned")
                // The agreed document versions are saved right after checkCDM is called, before
                // its result arrives.
                TncEndManager.checkCDM()
                //Save agreed legal document versions
                HostManagerUtils.saveAgreedLegalDocumentVersion(
                    activity,
                    "1.0.0.0",
                    SetupWizardUtils.getPrivacyNoticeVersion(activity)
                )
            }
        }

        mBottomButtonLayout?.setOnClickButtonListener(0) {
            SetupWizardUtils.showExitPopup(this, mBTAddress)
        }
    }

    /**
     * The agree-to-all box needs every item and the age box checked, while Next needs only the
     * essential items and the age box. For example, essential items true, optional items false and
     * age true give agree-to-all unchecked but Next enabled at alpha 1.0. All items true with age
     * unchecked give both off and alpha 0.4. A missing age checkbox counts as unchecked.
     */
    private fun handleAllItemChecked(tncItemAllChecked: Boolean, isEssentialAllChecked: Boolean) {
        val isAge14Checked =
            requireView().findViewById<CheckBox?>(R.id.tnc_under_14_checkbox)?.isChecked ?: false
        requireView().findViewById<CheckBox?>(R.id.tnc_agree_to_all_checkbox)?.isChecked =
            tncItemAllChecked && isAge14Checked
        val isNextClickable = isEssentialAllChecked && isAge14Checked
        val alpha = if (isNextClickable) 1.0f else 0.4f
        mBottomButtonLayout?.setNextButtonAlpha(alpha)
        mBottomButtonLayout?.setNextButtonEnable(isNextClickable)
    }

    /**
     * Opens the privacy notice in a dialog. Its single clickable span opens
     * showPrivacyPolicyDetail on top of it. If the message view cannot be inflated, the dialog
     * still shows the title and the OK button.
     */
    fun showPrivacyNoticeDetail() {
        val title = getString(R.string.setupwizard_privacy_notice_detail_title)
        activity?.let { activity ->
            val privacyNoticeData = SetupWizardUtils.getPrivacyNoticeForChina(activity)

            val privaacyNoticeDataBuilder =
                AlertDialog.Builder(activity, R.style.myDialogTheme)
            privaacyNoticeDataBuilder.setTitle(title)
            val inflater =
                this.activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater
            val messageView = inflater?.inflate(R.layout.setupwizard_detail_dialog_layout, null)
            HostManagerInterface.getInstance()
                .HMlogging(TAG, "showPrivacyNoticeDetail() starts ... messageView ? $messageView")
            messageView?.let {
                val privacyNoticeMsg =
                    messageView.findViewById<TextView>(R.id.message_text)
                privacyNoticeMsg?.let { privacyNoticeMessage ->
                    SetupWizardUtils.makeSingleClickableSpanText(
                        privacyNoticeMessage.resources,
                        privacyNoticeMessage,
                        privacyNoticeData,
                        1, 2
                    ) { showPrivacyPolicyDetail() }
                }
                privaacyNoticeDataBuilder.setView(messageView)
            }
            privaacyNoticeDataBuilder.setPositiveButton(
                activity.resources?.getString(R.string.ok)
            ) { dialog, _ -> dialog?.dismiss() }
            privaacyNoticeDataBuilder.create().show()
        }
    }

    /**
     * The policy dialog's title is the policy title format string filled in with the app name.
     */
    fun showPrivacyPolicyDetail() {
        val appName =
            getString(R.string.gearmanager_app_name)
        val title = getString(R.string.setupwizard_privacy_policy_detail_title)
        val titleWithApp = String.format(title, appName)
        activity?.let { activity ->
            val privacyPolicyZHBuilder =
                AlertDialog.Builder(activity, R.style.myDialogTheme)
            privacyPolicyZHBuilder.setTitle(titleWithApp)
            val inflater =
                this.activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater
            val messageView = inflater?.inflate(R.layout.setupwizard_detail_dialog_layout, null)
            messageView?.let {
                val privacyPolicyMsg =
                    messageView.findViewById<TextView>(R.id.message_text)
                privacyPolicyMsg?.let {
                    it.text = SetupWizardUtils.getPrivacyPolicyForChina(this.activity)
                    // LinkMovementMethod makes any links in the policy text respond to taps.
                    it.movementMethod = LinkMovementMethod.getInstance()
                }
                privacyPolicyZHBuilder.setView(messageView)
            }
            privacyPolicyZHBuilder.setPositiveButton(
                activity.resources?.getString(R.string.ok)
            ) { dialog, _ -> dialog?.dismiss() }
            privacyPolicyZHBuilder.create().show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 99 is forwarded to TncEndManager as a CDM result; other results are
        // ignored here.
        if (requestCode == 99) {
            TncEndManager.handleCDMResult(resultCode, data)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Each permission and grant code is logged separately before the whole result goes to
        // TncEndManager, which may call onPermissionGranted on the listener.
        Log.i(TAG, "onRequestPermissionsResult() requestCode: $requestCode")
        permissions.forEach { Log.i(TAG, "onRequestPermissionsResult() info: $it") }
        grantResults.forEach { Log.i(TAG, "onRequestPermissionsResult() res: $it") }
        TncEndManager.onPermissionResult(requestCode, permissions, grantResults)
    }
}
