package com.samsung.android.gearoplugin.activity.setupwizard.tnc.chinadelta

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.activity.setupwizard.OnSetupWizardBackKeyListener

/** China: what registering the watch's number with the network operators means (over the delta step). */
class ChinaDeltaRegistrationFragment : Fragment(), OnSetupWizardBackKeyListener {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val text = TextView(inflater.context)
        text.id = R.id.china_delta_registration_text
        text.setText(R.string.setupwizard_china_delta_registration_detail)
        return text
    }

    override fun onBackPressed(): Boolean = false
}
