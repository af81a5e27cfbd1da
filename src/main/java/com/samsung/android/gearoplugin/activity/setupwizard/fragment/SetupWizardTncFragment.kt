/*
 * Runs the terms-and-conditions step of a setup wizard for a paired watch. onCreate picks one
 * TncMode from region checks. That mode then decides the next-button label, which clickable
 * legal-text spans are built (with or without the CMC policy text) and which optional items the
 * list shows. Setup runs in two stages: views are filled in onViewCreated, while the optional
 * list, watch registrations, TncEndManager and the watch account sign-in request wait until
 * HostManagerInterface is available, connecting first if it is not. Pressing next disables the
 * button and hands off to TncEndManager.checkCDM, with an age check for Korea only; the CDM
 * listener, the age dialog and onActivityResult re-enable it.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.fragment

import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.samsung.android.gearoplugin.HostManagerApplication
import com.samsung.android.gearoplugin.HostManagerInterface
import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.SetupWizardTncBaseFragment
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.TncEndManager
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.TncItemModel
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.TncOptionalItemAdapter
import com.samsung.android.gearoplugin.activity.setupwizard.util.SetupWizardUtils
import com.samsung.android.gearoplugin.activity.setupwizard.verifyage.SelfVerifyWebViewActivity
import com.samsung.android.gearoplugin.activity.setupwizard.verifyage.VerifyAgeManager
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities
import com.samsung.android.gearoplugin.commonui.SetupwizardBottomLayout
import com.samsung.android.gearoplugin.util.HostManagerUtils
import com.samsung.android.gearoplugin.util.Log
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils
import com.samsung.android.uhm.framework.BaseHostManagerInterface
import java.util.Locale

/**
 * mDeviceName and mBTAddress are inherited from SetupWizardTncBaseFragment; the title uses the
 * first, and every watch request below passes the second.
 */
class SetupWizardTncFragment : SetupWizardTncBaseFragment() {

    /**
     * Region bucket for the legal screen. initMode tests the regions in a fixed order (GDPR,
     * TURKEY, KOREA, US) and takes the first match, so a device that passes both the GDPR and
     * Turkey checks gets GDPR.
     */
    enum class TncMode {
        GDPR, TURKEY, KOREA, US, NON_GDPR
    }

    private val TAG: String = "OOB:" + SetupWizardTncFragment::class.java.simpleName

    /**
     * Assigned only in onCreate through initMode. Reading it earlier throws
     * UninitializedPropertyAccessException, so onCreate must run before initViews and the
     * link-text builders.
     */
    private lateinit var mMode: TncMode

    /**
     * Created in initRecyclerView, so it stays null until the host manager is connected; the
     * select-all checkbox refreshes it through a safe call.
     */
    private var mOptionalItemAdapter: TncOptionalItemAdapter? = null

    private var mBottomButtonLayout: SetupwizardBottomLayout? = null

    private var mTitleView: TextView? = null

    /**
     * False until the age listener reports an age outside 0..13 or the self-verify screen returns
     * success. Once true, later Korean next-button presses skip the age lookup and go straight to
     * checkCDM.
     */
    private var mAgeVerified: Boolean = false

    /**
     * Receives the age from VerifyAgeManager and posts its work to the UI thread, because it may
     * show a dialog. If the fragment has no activity, nothing runs and the next button stays
     * disabled. Example: age 10 falls in 0..13, so a dialog asks for verification; age 20 sets
     * mAgeVerified and continues with checkCDM.
     */
    private val mVerifyAgeListener: (Int) -> Unit = {
        activity?.runOnUiThread {
            // Verification is needed for ages 0 to 13
            val age: Boolean = ((it in 0..13))
            HostManagerInterface.getInstance().HMlogging(
                TAG,
                "mVerifyAgeListener, isNeeded : $age"
            )
            // Only an age outside 0..13 marks the user verified here; negative values also land
            // outside the range.
            mAgeVerified = !age
            if (age) {
                showVerifyAgeNeededDialog()
            } else {
                TncEndManager.checkCDM()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onCreateView and onViewCreated, so mMode is ready when the views are built
        // from it.
        initMode()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.setupwizard_tnc_layout, container, false)
        // Cached for later use; the click handler, the dialogs and the TncEndManager listener
        // reach these views through safe calls.
        mBottomButtonLayout = view.findViewById(R.id.layout_bottom_button)
        mTitleView = view.findViewById(R.id.tnc_title_text)
        checkMultiWindowMode(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews does not need the host manager, so it runs first either way; only the list and
        // watch setup wait for a connection.
        initViews()
        // If the host manager is not available yet, the host-manager-dependent setup is deferred
        // to a connection callback; otherwise it runs right away.
        if (!HostManagerInterface.getInstance().IsAvailable()) {
            connectHostManager()
        } else {
            initAfterHostManagerConnected()
        }
    }

    override fun onResume() {
        super.onResume()
        Log.i(TAG, "onResume() starts...")
        // Re-run on every resume, not only on first creation.
        HostManagerInterface.getInstance().initObserver()
    }

    override fun onDestroy() {
        Log.i(TAG, "onDestory() starts")
        TncEndManager?.release()
        super.onDestroy()
    }

    private fun initMode() {
        Log.i(TAG, "initMode() starts")
        mMode = when {
            SetupWizardUtils.isSupportGDPR(activity) -> {
                TncMode.GDPR
            }
            SetupWizardUtils.isTurkey(activity) -> {
                TncMode.TURKEY
            }
            SetupWizardUtils.isKorea(activity) -> {
                TncMode.KOREA
            }
            SetupWizardUtils.isUS(activity) -> {
                TncMode.US
            }
            else -> {
                TncMode.NON_GDPR
            }
        }
    }

    /**
     * Shown when the age listener reports an age that needs verification. Verify opens the
     * self-verify web screen with request code 999, which onActivityResult handles. Cancel
     * re-enables the next button that the click handler disabled, so the user can press it again.
     */
    private fun showVerifyAgeNeededDialog() {
        val activity = activity ?: return
        val builder =
            AlertDialog.Builder(activity, R.style.myDialogTheme)
        builder.setTitle(R.string.setupwizard_verify_age_under_14_title)
            .setMessage(R.string.setupwizard_verify_age_under_14_desc)
            .setPositiveButton(
                R.string.setupwizard_verify_age_verify
            ) { dialog, _ ->
                dialog?.dismiss()
                val nextIntent = Intent()
                nextIntent.setClass(activity, SelfVerifyWebViewActivity::class.java)
                // Started through the host activity rather than this fragment; the request code
                // must match the 999 branch in onActivityResult.
                this@SetupWizardTncFragment.activity?.startActivityForResult(
                    nextIntent,
                    999
                )
            }
            .setNegativeButton(
                R.string.cancel
            ) { dialog, _ ->
                dialog?.dismiss()
                mBottomButtonLayout?.setNextButtonAlpha(1.0f)
                mBottomButtonLayout?.setNextButtonEnable(true)
            }
        builder.create().show()
    }

    /**
     * Sets the title, relabels the next button for some modes, installs the next-button handler
     * and builds the legal text. It uses requireView, so it must run after onCreateView has
     * returned a view, which onViewCreated guarantees.
     */
    private fun initViews() {
        Log.i(
            TAG,
            "init() mMode : $mMode" +
                " observer : ${requireView().findViewById<NestedScrollView>(R.id.tnc_scrollview)?.viewTreeObserver}"
        )

        // The string is formatted with the short Bluetooth name from mDeviceName; if resources are
        // unavailable the title falls back to an empty string.
        mTitleView?.text =
            resources?.getString(R.string.oobe_tnc_title, SharedCommonUtils.getSimpleBTName(mDeviceName)) ?: ""

        // Only GDPR and TURKEY keep the layout's default button label.
        if (mMode == TncMode.NON_GDPR || mMode == TncMode.KOREA || mMode == TncMode.US) {
            mBottomButtonLayout?.setButtonText(
                1,
                getString(R.string.privacypolicy_agree)
            )
        }

        mBottomButtonLayout?.setOnClickButtonListener(1,
            View.OnClickListener { v ->
                val activity = activity ?: return@OnClickListener
                // Disabled at once so repeated taps cannot start the flow twice. It is re-enabled
                // by onCDMRegisterResult, by Cancel in the age dialog, or by a failed verify
                // result.
                mBottomButtonLayout?.setNextButtonAlpha(0.4f)
                mBottomButtonLayout?.setNextButtonEnable(false)
                val isSASigned = SamsungAccountUtils.isSignedIn(activity)
                Log.i(
                    TAG,
                    "initContinueButton() mMode : $mMode, mAgeVerified : $mAgeVerified, isSASigned : $isSASigned"
                )
                // Only Korea with a signed-in account and no verified age asks VerifyAgeManager
                // first; with an empty Bluetooth address it skips the lookup. Every other case
                // goes straight to checkCDM.
                if (mMode == TncMode.KOREA) {
                    if (isSASigned && !mAgeVerified) {
                        val btAddress = mBTAddress
                        if (btAddress.isNullOrEmpty()) {
                            TncEndManager.checkCDM()
                        } else {
                            VerifyAgeManager.isVerifyAgeNeeded(
                                activity,
                                btAddress, mVerifyAgeListener
                            )
                        }
                    } else {
                        TncEndManager.checkCDM()
                    }
                } else {
                    TncEndManager.checkCDM()
                }
                // Runs after the branch above in every case, so the version is saved even while an
                // age lookup is still pending.
                HostManagerUtils.saveAgreedLegalDocumentVersion(
                    activity,
                    "1.0.0.0",
                    SetupWizardUtils.getPrivacyNoticeVersion(activity)
                )
            })

        // The CMC variant adds the CMC policy link and text to each mode's description; the plain
        // variant omits them.
        if (isSupportCMCPrivacyPolicy()) {
            initLinkTextWithCMC()
        } else {
            initLinkText()
        }
    }

    /**
     * Builds the optional-consent list for the current mode. When there are at least two items, it
     * wires a select-all checkbox both ways. Example with three items: checking select-all checks
     * all three and redraws the list, and unchecking one item makes the adapter callback clear
     * select-all.
     */
    private fun initRecyclerView() {
        val viewManager = object : LinearLayoutManager(activity) {}
        // The shared model list must be filled before the adapter is built, since the adapter is
        // handed TncItemModel.mSamsungOptionalItems directly.
        TncItemModel.initSamsungOptionalModel(
            activity,
            this, mMode, isSupportHEREPlatform()
        )
        mOptionalItemAdapter =
            TncOptionalItemAdapter(activity, TncItemModel.mSamsungOptionalItems)
        requireView().findViewById<RecyclerView>(R.id.tnc_optional_recyclerview)?.apply {
            layoutManager = viewManager
            adapter = mOptionalItemAdapter
        }
        // With a single item, select-all stays in its layout default state and no sync is wired.
        if (TncItemModel.mSamsungOptionalItems.size > 1) {
            requireView().findViewById<LinearLayout>(R.id.tnc_agree_to_all_layout)?.apply {
                visibility = View.VISIBLE
            }
            requireView().findViewById<CheckBox>(R.id.tnc_agree_to_all_checkbox)?.apply {
                setOnClickListener {
                    requireView().findViewById<CheckBox>(R.id.tnc_agree_to_all_checkbox)?.let { checkBox ->
                        val isChecked = checkBox.isChecked
                        // Pushes the checkbox state into every optional item; notifyDataSetChanged
                        // then redraws the rows from the changed model.
                        TncItemModel.updateOptionalItemCheckedState(
                            isChecked,
                            TncItemModel.mSamsungOptionalItems
                        )
                        mOptionalItemAdapter?.notifyDataSetChanged()
                    }
                }
            }
            // The reverse direction: the adapter reports whether all items are checked, and the
            // checkbox mirrors that.
            mOptionalItemAdapter?.registerSelectAllCallbackListener { isAllChecked ->
                requireView().findViewById<CheckBox>(R.id.tnc_agree_to_all_checkbox)
                    ?.isChecked = isAllChecked
            }
        }
    }

    private fun connectHostManager() {
        // The callback is queued before init starts the connection, so the connected event has a
        // listener waiting for it.
        HostManagerInterface.getInstance().addConnCallbackToQ(object :
            BaseHostManagerInterface.OnConnectedCb {
            override fun onConnected() {
                // The view may be gone by the time the connection arrives; setup that touches
                // views is skipped then.
                if (view != null) {
                    initAfterHostManagerConnected()
                }
                // The callback removes itself after its first call, so later connections do not
                // rerun the setup.
                HostManagerInterface.getInstance()
                    .removeConnCallbackToQ(this, 0)
            }
        }, 0)
        HostManagerInterface.getInstance().init(HostManagerApplication.getAppContext())
    }

    /**
     * Runs once the host manager is available. It builds the optional list, registers watch
     * logging and install events, and wires TncEndManager's callbacks. It then starts the watch
     * Samsung account sign-in when the watch supports it.
     */
    private fun initAfterHostManagerConnected() {
        initRecyclerView()
        HostManagerInterface.getInstance().registerGearLogs(mBTAddress)
        HostManagerInterface.getInstance().registerITEventForTpkInstallation(mBTAddress)
        // TncEndManager reports back through this listener. onPermissionGranted turns the watch
        // CMC setting on, stores the EULA flag and finishes the step, in that order.
        // onCDMRegisterResult re-enables the next button whether or not registration succeeded.
        TncEndManager.init(
            this, mBTAddress,
            object : TncEndManager.ITncEndManagerListener {
                override fun onPermissionGranted() {
                    HostManagerInterface.getInstance()
                        .HMlogging(TAG, "permissionGranted() start request cmc setting...")
                    HostManagerInterface.getInstance().requestWatchCMCSetting(
                        mBTAddress,
                        0, "on"
                    )
                    TncEndManager.setEULACheckedValToPref()
                    TncEndManager.finishTncProcess()
                }

                override fun onCDMRegisterResult(isRegistered: Boolean) {
                    Log.i(TAG, "onCDMRegisterResult() isRegistered ? : $isRegistered")
                    mBottomButtonLayout?.setNextButtonAlpha(1.0f)
                    mBottomButtonLayout?.setNextButtonEnable(true)
                }
            })
        // Request watch sign-in to Samsung account
        val supportWatchSA = Utilities.isSupportFeatureWearable(mBTAddress, "support.samsung.account")
        val isSASigned = SamsungAccountUtils.isSignedIn(activity)
        HostManagerInterface.getInstance().HMlogging(TAG, "initOOBEInitialProcess() support watch sa client : $supportWatchSA isSignedIn : $isSASigned")
        // If the watch lacks the account feature, nothing is sent. If the phone is not signed in,
        // the watch's account info is sent to the phone. If the phone is signed in, an auth code
        // for watch sign-in is requested unless the stored flag says one was already requested.
        if (supportWatchSA) {
            if (!isSASigned) {
                // If host device do not sign in, send SA info from watch to phone
                HostManagerInterface.getInstance().sendSALoginInfo()
            } else {
                // If phone signed, check whether already requested to get auth code or not
                val alreadyRequested = HostManagerInterface.getInstance()
                    .getPreBooleanWithFilename(mBTAddress, "scs_pref_HM", "oobe_watch_login_requested")
                // The flag is cleared right after it is read, whatever its value. Example: stored
                // true means no request this time, but the next run finds false and requests. When
                // the request is skipped, requested stays false.
                HostManagerInterface.getInstance().setPreferenceBooleanWithFilename(mBTAddress, "scs_pref_HM", "oobe_watch_login_requested", false)
                var requested = false
                if (!alreadyRequested) {
                    requested = HostManagerInterface.getInstance().requestAuthCode(
                        SARequestAppInfo.requestModeToCode(
                            SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_GEAR_SA_LOGIN
                        ), mBTAddress, null
                    )
                }
                HostManagerInterface.getInstance().HMlogging(TAG, "initOOBEInitialProcess() request watch SA sign-in, requested? $requested alreadyRequested : $alreadyRequested")
            }
        }
    }

    /**
     * Fills the description views with mode-specific text that includes CMC policy links. GDPR
     * shows a privacy and CMC link in phrase1, the CMC text in phrase2 and the EULA link in
     * phrase3. NON_GDPR and US use a three-link phrase1 with the EULA, privacy and CMC links.
     * Korea adds the permissions link to that; Turkey has privacy and CMC links but no EULA link.
     */
    private fun initLinkTextWithCMC() {
        when (mMode) {
            TncMode.GDPR -> {
                val tncString = getString(R.string.setupwizard_tnc_desc_phrase1_gdpr_cmc)
                val cmcString = getString(R.string.setupwizard_tnc_desc_cmc_phrase)
                val phrase2 = getString(R.string.setupwizard_tnc_desc_phrase2_gdpr)
                // Init permissions info
                requireView().findViewById<TextView>(R.id.tnc_description_permissions)
                    ?.apply {
                        visibility = View.GONE
                    }
                // Init CMC privacy policy notice
                requireView().findViewById<TextView>(R.id.tnc_description_phrase3)
                    ?.apply {
                        // Only the GDPR branch uses phrase3 here, to hold the EULA link moved out
                        // of phrase1.
                        visibility = View.VISIBLE
                    }
                SetupWizardUtils.makeDoubleClickableSpanText(
                    resources, requireView().findViewById(R.id.tnc_description_phrase1),
                    tncString,
                    { showPrivacyNoticeDetail() },
                    { showCMCPrivacyPolicyDetails() }
                )
                requireView().findViewById<TextView>(R.id.tnc_description_phrase2).apply {
                    text = cmcString
                }
                SetupWizardUtils.makeSingleClickableSpanText(
                    resources, requireView().findViewById(R.id.tnc_description_phrase3),
                    phrase2, 1, 2,
                    { showEulaDetails() }
                )
            }
            TncMode.NON_GDPR, TncMode.US -> {
                // This branch is entered only for US and NON_GDPR, so the else value is never
                // chosen and only makes the when exhaustive.
                val phrase1 = when (mMode) {
                    TncMode.US -> {
                        getString(R.string.setupwizard_tnc_desc_phrase1_us_cmc)
                    }
                    TncMode.NON_GDPR -> {
                        getString(R.string.setupwizard_tnc_desc_phrase1_non_gdpr_kr_cmc)
                    }
                    else -> ""
                }
                val cmcString = getString(R.string.setupwizard_tnc_desc_cmc_phrase)
                // Init permissions info
                requireView().findViewById<TextView>(R.id.tnc_description_permissions)
                    ?.apply {
                        visibility = View.GONE
                    }
                SetupWizardUtils.makeTripleClickableSpanText(
                    resources, requireView().findViewById(R.id.tnc_description_phrase1),
                    phrase1,
                    { showEulaDetails() },
                    { showPrivacyNoticeDetail() },
                    { showCMCPrivacyPolicyDetails() }
                )
                requireView().findViewById<TextView>(R.id.tnc_description_phrase2).apply {
                    text = cmcString
                }
            }
            // Korea is the only mode that shows the permissions line; its link opens the details
            // for the mode name, here KOREA.
            TncMode.KOREA -> {
                val countryPhase1 = getString(R.string.setupwizard_tnc_desc_phrase1_non_gdpr_kr_cmc)
                val phrase2 = getString(R.string.setupwizard_tnc_desc_cmc_phrase)
                SetupWizardUtils.makeTripleClickableSpanText(
                    resources, requireView().findViewById(R.id.tnc_description_phrase1),
                    countryPhase1,
                    { showEulaDetails() },
                    { showPrivacyNoticeDetail() },
                    { showCMCPrivacyPolicyDetails()}
                )
                requireView().findViewById<TextView>(R.id.tnc_description_phrase2).apply {
                    text = phrase2
                }
                // Init permissions info
                requireView().findViewById<TextView>(R.id.tnc_description_permissions)?.apply {
                    visibility = View.VISIBLE
                }
                val permissionString =
                    getString(R.string.setupwizard_tnc_desc_permissions_global)
                SetupWizardUtils.makeSingleClickableSpanText(
                    resources, requireView().findViewById(R.id.tnc_description_permissions),
                    permissionString, 1, 2,
                    { showPermissionDetails(mMode.toString()) }
                )
            }
            // Turkey's CMC text links only the privacy notice and the CMC policy.
            TncMode.TURKEY -> {
                val turkeyPhase1 = getString(R.string.setupwizard_tnc_desc_phrase1_turkey_cmc)
                val cmcString = getString(R.string.setupwizard_tnc_desc_cmc_phrase)
                // Init permissions info
                requireView().findViewById<TextView>(R.id.tnc_description_permissions)
                    ?.apply {
                        visibility = View.GONE
                    }
                SetupWizardUtils.makeDoubleClickableSpanText(
                    resources, requireView().findViewById(R.id.tnc_description_phrase1),
                    turkeyPhase1,
                    { showPrivacyNoticeDetail() },
                    { showCMCPrivacyPolicyDetails() }
                )
                requireView().findViewById<TextView>(R.id.tnc_description_phrase2).apply {
                    text = cmcString
                }
            }
        }
    }

    /**
     * Fills the description without CMC links. GDPR splits the privacy link into phrase1 and the
     * EULA link into phrase2. NON_GDPR, US and Korea join the EULA and privacy links in phrase1
     * and hide phrase2, and Korea also shows the permissions link. Turkey keeps only the EULA
     * link. Unlike the CMC variant, phrase3 is not touched here.
     */
    private fun initLinkText() {
        when (mMode) {
            TncMode.GDPR -> {
                val phrase1 = getString(R.string.setupwizard_tnc_desc_phrase1_gdpr)
                val phrase2 = getString(R.string.setupwizard_tnc_desc_phrase2_gdpr)
                // Init permissions info
                requireView().findViewById<TextView>(R.id.tnc_description_permissions)
                    ?.apply {
                        visibility = View.GONE
                    }
                SetupWizardUtils.makeSingleClickableSpanText(
                    resources,
                    requireView().findViewById(R.id.tnc_description_phrase1),
                    phrase1, 1, 2,
                    { showPrivacyNoticeDetail() }
                )
                SetupWizardUtils.makeSingleClickableSpanText(
                    resources, requireView().findViewById(R.id.tnc_description_phrase2),
                    phrase2, 1, 2,
                    { showEulaDetails() }
                )
            }
            TncMode.NON_GDPR, TncMode.US -> {
                // Reached only for US and NON_GDPR, so the empty-string else is never used.
                val phrase1 = when (mMode) {
                    TncMode.US -> {
                        getString(R.string.setupwizard_tnc_desc_phrase1_us)
                    }
                    TncMode.NON_GDPR -> {
                        getString(R.string.setupwizard_tnc_desc_phrase1_non_gdpr_kr)
                    }
                    else -> {""}
                }
                // Init permissions info
                requireView().findViewById<TextView>(R.id.tnc_description_phrase2)?.apply {
                    visibility = View.GONE
                }
                requireView().findViewById<TextView>(R.id.tnc_description_permissions)?.apply {
                    visibility = View.GONE
                }
                SetupWizardUtils.makeDoubleClickableSpanText(
                    resources, requireView().findViewById(R.id.tnc_description_phrase1),
                    phrase1,
                    { showEulaDetails() },
                    { showPrivacyNoticeDetail() }
                )
            }
            TncMode.TURKEY -> {
                val phrase1 = getString(R.string.setupwizard_tnc_desc_phrase1_turkey)
                // Init permissions info
                requireView().findViewById<TextView>(R.id.tnc_description_phrase2)?.apply {
                    visibility = View.GONE
                }
                requireView().findViewById<TextView>(R.id.tnc_description_permissions)?.apply {
                    visibility = View.GONE
                }
                SetupWizardUtils.makeSingleClickableSpanText(
                    resources, requireView().findViewById(R.id.tnc_description_phrase1),
                    phrase1, 1, 2,
                    { showEulaDetails() }
                )
            }
            TncMode.KOREA -> {
                val countryPhase1 = getString(R.string.setupwizard_tnc_desc_phrase1_non_gdpr_kr)
                // Init permissions info
                requireView().findViewById<TextView>(R.id.tnc_description_phrase2)?.apply {
                    visibility = View.GONE
                }
                SetupWizardUtils.makeDoubleClickableSpanText(
                    resources, requireView().findViewById(R.id.tnc_description_phrase1),
                    countryPhase1,
                    { showEulaDetails() },
                    { showPrivacyNoticeDetail() }
                )
                requireView().findViewById<TextView>(R.id.tnc_description_permissions)?.apply {
                    visibility = View.VISIBLE
                }
                val permissionString =
                    getString(R.string.setupwizard_tnc_desc_permissions_global)
                SetupWizardUtils.makeSingleClickableSpanText(
                    resources, requireView().findViewById(R.id.tnc_description_permissions),
                    permissionString, 1, 2,
                    { showPermissionDetails(mMode.toString()) }
                )
            }
        }
    }

    /**
     * Request 99 passes the CDM result to TncEndManager, and 999 is the age verification started
     * from the age dialog; any other code is only logged. A failed or cancelled verification
     * re-enables the button so the user can retry.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        HostManagerInterface.getInstance().HMlogging(
            TAG,
            "onActivityResult() starts .. requestCode : $requestCode resultCode : $resultCode "
        )
        when (requestCode) {
            99 -> {
                TncEndManager.handleCDMResult(resultCode, data)
            }
            999 -> {
                Log.i(
                    TAG,
                    "onActivityResult() REQUEST_CODE_VERIFY_AGE, resultCode : $resultCode"
                )
                if (SelfVerifyWebViewActivity.VERIFY_AGE_RESULT_SUCCESS == resultCode) {
                    // Set before checkCDM, so a later press in the same session skips the age
                    // lookup.
                    mAgeVerified = true
                    TncEndManager.checkCDM()
                } else {
                    mBottomButtonLayout?.setNextButtonAlpha(1.0f)
                    mBottomButtonLayout?.setNextButtonEnable(true)
                }
            }
        }
    }

    /**
     * This method is called to show privacy notice detail
     */
    fun showPrivacyNoticeDetail() {
        // The resource title is replaced by a fixed Korean-language title when the default
        // locale's language, named in English, is Korean; this check ignores string resource
        // localisation.
        var title = getString(R.string.setupwizard_privacy_notice_detail_title)
        if ("Korean".equals(Locale.getDefault().getDisplayLanguage(Locale.ENGLISH), true)) {
            title = "개인정보 수집•이용 동의서"
        }
        val activity = activity ?: return
        val builder = AlertDialog.Builder(activity, R.style.myDialogTheme)
        builder.setTitle(title)
        // The second argument to getPrivacyText selects the variant of the notice text used for
        // this dialog.
        builder.setMessage(SetupWizardUtils.getPrivacyText(activity, true))
        builder.setPositiveButton(activity.resources?.getString(R.string.ok)) { dialog, _ ->
            dialog?.dismiss()
        }
        val dialog = builder.create()
        dialog?.findViewById<TextView>(android.R.id.message)?.apply {
            movementMethod = LinkMovementMethod.getInstance()
            autoLinkMask = Linkify.WEB_URLS
            isClickable = true
        }
        dialog.show()
    }

    /**
     * Shows the diagnostic-data notice in the same dialog style as the privacy notice. The message
     * joins four strings with a blank line after the first only, so the last three run on without
     * separators.
     */
    fun showDiagnosticDataDetails() {
        val activity = activity ?: return
        val title = activity.getString(R.string.setupwizard_tnc_lagal_notices)
        val message = activity.getString(R.string.setupwizard_tnc_diagnostic_010) +
            "\n\n" +
            activity.getString(R.string.setupwizard_tnc_diagnostic_020) +
            activity.getString(R.string.setupwizard_tnc_diagnostic_030) +
            activity.getString(R.string.setupwizard_tnc_diagnostic_040)
        val builder = AlertDialog.Builder(activity, R.style.myDialogTheme)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setPositiveButton(activity.resources?.getString(R.string.ok)) { dialog, _ ->
            dialog?.dismiss()
        }
        val dialog = builder.create()
        dialog?.findViewById<TextView>(android.R.id.message)?.apply {
            movementMethod = LinkMovementMethod.getInstance()
            autoLinkMask = Linkify.WEB_URLS
            isClickable = true
        }
        dialog.show()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        Log.i(TAG, "onRequestPermissionsResult() requestCode: $requestCode")
        permissions.forEach {
            Log.i(TAG, "onRequestPermissionsResult() info: $it")
        }
        grantResults.forEach {
            Log.i(TAG, "onRequestPermissionsResult() res: $it")
        }
        // The codes, permissions and results are logged, then passed unchanged to TncEndManager,
        // which owns the permission flow this fragment is registered with.
        TncEndManager.onPermissionResult(requestCode, permissions, grantResults)
    }

}
