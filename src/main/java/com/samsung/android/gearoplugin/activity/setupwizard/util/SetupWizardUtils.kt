/*
 * Works out the user's country and chooses the legal-text variants for the setup wizard's terms
 * screens, then builds the texts, links and dialog those screens show. getCountryISO2 is the
 * single source of the country code. Every region check calls it again, and the EULA builder, the
 * privacy-notice path picker and the policy URL picker branch on those checks. Privacy text is
 * read from files in the privacy_notice asset folder, and a fixed fallback file is used when the
 * locale-specific one cannot be opened. The clickable-span helpers strip numbered placeholders
 * from a string and attach tap handlers to the text between them.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.util

import android.content.Context
import android.content.res.AssetManager
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.telephony.TelephonyManager
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.samsung.android.gearoplugin.HostManagerInterface
import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.SetupWizardTncBaseFragment
import com.samsung.android.gearoplugin.util.Log
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils

import java.io.IOException
import java.io.InputStream
import java.util.Locale
import java.util.regex.Pattern

object SetupWizardUtils {
    val TAG = "OOB:" + SetupWizardUtils::class.java.simpleName

    /**
     * Uppercase two-letter country codes treated as GDPR regions. Lookups uppercase the detected
     * code first, so the lowercase codes that TelephonyManager reports still match. Brazil is kept
     * apart in GDPR_BRAZIL but isSupportGDPR counts it as GDPR too.
     */
    private val GDPR_EUR_SET: Set<String> = hashSetOf(
        "GR","NL","DK","DE","LV","RO","LU","LT","MT","BE","BG","SE","ES","SK","SI",
        "IE","EE","GB","AT","IT","CZ","HR","CY","PT","PL","FR","FI","HU","IS",
        "LI","NO","CH"
    )

    private const val GDPR_BRAZIL = "BR"

    /**
     * Uppercase country codes that get the Latin privacy notice. getPrivacyDataFilePath consults
     * this set only after the GDPR check fails, so a code present in both sets would get the GDPR
     * notice.
     */
    private val LATIN_SET: Set<String> = hashSetOf(
        "AI","AG","AR","AW","BS","BB","BZ","BM","BO","VG","KY","CL","CO","CR",
        "CU","DM","DO","EC","SV","GF","GD","GT","GY","HT","HN","JM","MX","MS","AN",
        "NI","PA","PY","PE","PR","KN","LC","VC","SR","TT","TC","UY","VE"
    )

    /**
     * Returns true when the detected country is in GDPR_EUR_SET or is Brazil. A null context or an
     * empty country code returns false. Each call reads the country again through getCountryISO2,
     * so the result can change if the SIM or network changes between calls.
     */
    fun isSupportGDPR(context: Context?): Boolean {
        context?.apply {
            val curCountry = getCountryISO2(context)
            Log.i(TAG, "isSupportGDPR() country : $curCountry")
            if (curCountry.isNotEmpty()) {
                if (GDPR_EUR_SET.contains(curCountry.uppercase(Locale.getDefault())) || GDPR_BRAZIL == curCountry.uppercase(Locale.getDefault())) return true
            }
        }

        return false
    }

    /**
     * Same lookup as isSupportGDPR, but against LATIN_SET. For example, a network code of "mx" is
     * uppercased to "MX" and matches.
     */
    fun isLatinCountry(context: Context?): Boolean {
        context?.apply {
            val curCountry = getCountryISO2(context)
            Log.i(TAG, "isSupportGDPR() country : $curCountry")
            if (curCountry.isNotEmpty()) {
                if (LATIN_SET.contains(curCountry.uppercase(Locale.getDefault()))) return true
            }
        }

        return false
    }

    /**
     * Compares the code ignoring case, as the single-country checks below also do. A null context
     * or an empty code returns false.
     */
    fun isTurkey(context: Context?): Boolean {
        context?.apply {
            val curCountry = getCountryISO2(context)
            Log.i(TAG, "isTurkey() country : $curCountry")
            if (curCountry.isNotEmpty()) {
                if ("TR".equals(curCountry, true)) return true
            }
        }

        return false
    }

    /**
     * getCMCPrivacyPolicyUrl checks this first, so Korea takes precedence over every other rule
     * there.
     */
    fun isKorea(context: Context?): Boolean {
        context?.apply {
            val curCountry = getCountryISO2(context)
            Log.i(TAG, "isKorea() country : $curCountry")
            if (curCountry.isNotEmpty()) {
                if ("KR".equals(curCountry, true)) return true
            }
        }

        return false
    }

    fun isChina(context: Context?): Boolean {
        context?.apply {
            val curCountry = getCountryISO2(context)
            Log.i(TAG, "isChina() country : $curCountry")
            if (curCountry.isNotEmpty()) {
                if ("CN".equals(curCountry, true)) return true
            }
        }

        return false
    }

    fun isUS(context: Context?): Boolean {
        context?.apply {
            val curCountry = getCountryISO2(context)
            Log.i(TAG, "isUS() country : $curCountry")
            if (curCountry.isNotEmpty()) {
                if ("US".equals(curCountry, true)) return true
            }
        }

        return false
    }

    /**
     * Resolves the country in three steps. It takes the network country code, replaces it with the
     * SIM's code when the SIM is ready, and falls back to the default locale's country if both
     * gave nothing. Case varies with the source, so callers either compare ignoring case or
     * uppercase the result. A null context returns the empty string.
     */
    fun getCountryISO2(context: Context?): String {
        var curCountry = ""

        context?.apply {
            val telephonyManager: TelephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            curCountry = telephonyManager.networkCountryIso

            // Only a ready SIM overrides the network value. If that SIM reports an empty code, the
            // next step still falls back to the locale.
            if (telephonyManager.simState == TelephonyManager.SIM_STATE_READY) {
                curCountry = telephonyManager.simCountryIso
            }

            // Platform strings from TelephonyManager can be null, which is why this checks for
            // null as well as empty.
            if (curCountry.isNullOrEmpty())
                curCountry = Locale.getDefault().country
        }

        return curCountry
    }

    /**
     * Concatenates the EULA sections from string resources in a fixed order, with country-specific
     * variants. The US gets an arbitration heading at the top and its own section 17. Japan gets
     * its own section 12. Other countries get a generic section 17, except GDPR countries, which
     * get no section 17. A null context returns an empty string.
     */
    fun getEulaDetailText(context: Context?): String {
        val content = StringBuilder()

        context?.apply {
            val curCountry = getCountryISO2(context)
            Log.i(TAG, "getEulaDetailText() countryCode : $curCountry")

            // The arbitration heading goes before the intro, followed by a blank line.
            if ("US".equals(curCountry, true)) {
                val title = getString(R.string.eula_arbitration_agreement)
                content.append(title + "\n\n")
            }

            // Sections are joined with no separator except where "\n\n" is appended explicitly, so
            // any other spacing must come from the resource strings themselves.
            content.append(getString(R.string.setupwizard_tnc_eula_detail_intro_01))
            val introU = getString(R.string.setupwizard_tnc_eula_detail_intro_02)
            content.append(introU + "\n\n")

            val eulaStr011 = getString(R.string.setupwizard_tnc_eula_detail_01_01)
            content.append(eulaStr011)
            val eulaStr012 = getString(R.string.setupwizard_tnc_eula_detail_01_02)
            content.append(eulaStr012)
            val eulaStr013 = getString(R.string.setupwizard_tnc_eula_detail_01_03)
            content.append(eulaStr013)
            val eulaStr014 = getString(R.string.setupwizard_tnc_eula_detail_01_04)
            content.append(eulaStr014)
            val eulaStr015 = getString(R.string.setupwizard_tnc_eula_detail_01_05)
            content.append(eulaStr015)
            val eulaStr02 = getString(R.string.setupwizard_tnc_eula_detail_02)
            content.append(eulaStr02)
            val eulaStr03 = getString(R.string.setupwizard_tnc_eula_detail_03)
            content.append(eulaStr03)
            val eulaStr04 = getString(R.string.setupwizard_tnc_eula_detail_04)
            content.append(eulaStr04)

            val eulaStr051 = getString(R.string.setupwizard_tnc_eula_detail_05_01)
            content.append(eulaStr051)
            val eulaStr052 = getString(R.string.setupwizard_tnc_eula_detail_05_02)
            content.append(eulaStr052)
            val eulaStr053 = getString(R.string.setupwizard_tnc_eula_detail_05_03)
            content.append(eulaStr053)

            val eulaStr061 = getString(R.string.setupwizard_tnc_eula_detail_06_01)
            content.append(eulaStr061)
            val eulaStr062 = getString(R.string.setupwizard_tnc_eula_detail_06_02)
            content.append(eulaStr062)
            val eulaStr063 = getString(R.string.setupwizard_tnc_eula_detail_06_03)
            content.append(eulaStr063)

            val eulaStr07 = getString(R.string.setupwizard_tnc_eula_detail_07)
            content.append(eulaStr07)
            val eulaStr08 = getString(R.string.setupwizard_tnc_eula_detail_08)
            content.append(eulaStr08)
            val eulaStr09 = getString(R.string.setupwizard_tnc_eula_detail_09)
            content.append(eulaStr09)

            val eulaStr10 = getString(R.string.setupwizard_tnc_eula_detail_10)
            content.append(eulaStr10)

            val eulaStr11 = getString(R.string.setupwizard_tnc_eula_detail_11)
            content.append(eulaStr11)

            // Apart from the US-specific parts, section 12 is the only section that varies by
            // country. Both variants end with a blank line.
            if ("JP".equals(curCountry, true)) {
                val eulaStr12 = getString(R.string.setupwizard_tnc_eula_detail_12_jpn)
                content.append(eulaStr12 + "\n\n")
            } else {
                val eulaStr12 = getString(R.string.setupwizard_tnc_eula_detail_12)
                content.append(eulaStr12 + "\n\n")
            }

            val eulaStr131 = getString(R.string.setupwizard_tnc_eula_detail_13_01)
            content.append(eulaStr131)
            val eulaStr132 = getString(R.string.setupwizard_tnc_eula_detail_13_02)
            content.append(eulaStr132)

            val eulaStr14 = getString(R.string.setupwizard_tnc_eula_detail_14)
            content.append(eulaStr14)

            val eulaStr15 = getString(R.string.setupwizard_tnc_eula_detail_15)
            content.append(eulaStr15)

            val eulaStr16 = getString(R.string.setupwizard_tnc_eula_detail_16)
            content.append(eulaStr16)

            // The US check comes first. isSupportGDPR reads the country again, and for a GDPR
            // country section 17 is left out entirely.
            if ("US".equals(curCountry, true)) {
                val eulaStr17 = getString(R.string.setupwizard_tnc_eula_detail_17_us)
                content.append(eulaStr17)
            } else {
                if (!isSupportGDPR(context)) {
                    val eulaStr17 = getString(R.string.setupwizard_tnc_eula_detail_17_except_us_gdpr)
                    content.append(eulaStr17)
                }
            }
        }

        return content.toString()
    }

    /**
     * Takes the locale-specific asset path and checks that it can be opened. If not, it falls back
     * to the English (US) EU notice for GDPR countries (Brazil included) or the English (US)
     * global notice elsewhere. isOOBE only changes the result for Korea.
     */
    fun getPrivacyText(context: Context?, isOOBE: Boolean): String {
        var path = getPrivacyDataFilePath(context, isOOBE)
        if (!checkAssetExist(context, path)) {
            path = if (isSupportGDPR((context))) {
                "privacy_notice/[EU] Galaxy Wearable Privacy_Notice_P02.03.03_English_US.txt"
            } else {
                "privacy_notice/[Global] Galaxy Wearable Privacy Notice_20210219_English_US.txt"
            }
        }
        return getPrivacyTextFromPath(context, path)
    }

    /**
     * Reads a whole asset as text. It sizes a buffer from available(), reads once and decodes with
     * the platform default charset. A null context, a missing asset or any other exception leaves
     * the result as an empty string. The stream is closed whenever it was opened.
     */
    fun getPrivacyTextFromPath(context: Context?, path: String): String {
        val assetManager: AssetManager? = context?.assets
        var inputStream: InputStream? = null
        var text: String? = ""

        try {
            inputStream = assetManager?.open(path)

            val size = inputStream?.available() ?: 0
            val buffer = ByteArray(size)
            inputStream?.read(buffer)
            text = String(buffer)

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (inputStream != null) {
                try {
                    inputStream?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        return text!!
    }

    /**
     * Collects every non-overlapping match of regex in text, in order of appearance. No match
     * gives an empty array.
     */
    fun findAllMatch(text: String, regex: String): Array<String> {
        val list = ArrayList<String>()
        val pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(text)
        while (matcher.find())
            list.add(matcher.group())

        return list.toTypedArray()
    }

    /**
     * Reads the non-OOBE privacy notice for the current country and extracts a version-like token
     * from it.
     */
    fun getPrivacyNoticeVersion(context: Context): String {
        val text = getPrivacyText(context, false)
        var version = ""

        try {
            // One non-digit followed by three dot-separated two-digit groups, and the non-digit is
            // part of the match. In "v12.34.56 and x98.76.54" the matches are "v12.34.56" and
            // "x98.76.54". With no match, the index -1 access throws, the exception is caught, and
            // an empty string is returned.
            val regex = "\\D\\d\\d\\.\\d\\d\\.\\d\\d"
            val versionList = findAllMatch(text, regex)
            // the last match in the notice is taken as its version
            version = versionList[versionList.size-1]

        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "parseVersionFromNotice() : Exception : " + e)
        }

        Log.i(TAG, "parseVersionFromNotice() :" + version)
        return version
    }

    /**
     * Builds the asset path of the privacy notice from the country and the display language. The
     * branch order matters: GDPR (including Brazil) is tested first, then the Latin set, then
     * Korea, Turkey, the US and Japan, and every other country gets the global notice. A null
     * context leaves only the folder prefix.
     */
    private fun getPrivacyDataFilePath(context: Context?, isOOBE: Boolean): String {
        var strFilePath = ""
        context?.apply {
            val isGDPR = isSupportGDPR(context)
            val isLATIN = isLatinCountry(context)
            val curCountry = getCountryISO2(context).uppercase(Locale.getDefault())
            // The default locale's language name in English, for example "Spanish" for es-MX. The
            // EU and global branches splice it directly into the file name, so a language with no
            // matching asset is caught later by checkAssetExist.
            val languageName = Locale.getDefault().getDisplayLanguage(Locale.ENGLISH)

            Log.i(TAG, "getPrivacyDataFilePath() isGDPR : $isGDPR, isLatinCountry : $isLATIN" + " countryCode : " + curCountry + ", languageName : " + languageName)

            when {
                isGDPR -> {
                    when {
                        "BR".equals(curCountry, true) -> {
                            // Brazil is inside the GDPR branch but has its own file. The
                            // Portuguese file is used only when the device language is Portuguese.
                            strFilePath = if ("Portuguese".equals(languageName, true)) {
                                "[Brazil] Galaxy Wearable Privacy Notice_P060302_Brazil_Portuguese.txt"
                            } else {
                                "[Brazil] Galaxy Wearable Privacy Notice_P060302_English_US.txt"
                            }
                        }

                        else -> {
                            // Uses the language name as is, so "German" gives a file ending in
                            // _German.txt. English is then split into UK and US files by country.
                            strFilePath = "[EU] Galaxy Wearable Privacy_Notice_P02.03.03_$languageName.txt"
                            if ("English".equals(languageName, true)) {
                                strFilePath = if ("GB".equals(curCountry, true)) {
                                    "[EU] Galaxy Wearable Privacy_Notice_P02.03.03_English_UK.txt"
                                } else {
                                    "[EU] Galaxy Wearable Privacy_Notice_P02.03.03_English_US.txt"
                                }
                            }
                        }
                    }
                }

                isLATIN -> {
                    strFilePath = if ("Spanish".equals(languageName, true)) {
                        "[Latin] Galaxy Wearable Privacy Notice_P090301_LATIN_Spanish.txt"
                    } else {
                        "[Latin] Galaxy Wearable Privacy Notice_P090301_English_US.txt"
                    }
                }

                "KR".equals(curCountry, true) -> {
                    // The only branch that depends on isOOBE: true selects the consent file, and
                    // false selects the privacy policy file.
                    strFilePath = if (isOOBE) "[KOREA] Galaxy Wearable Consent 04.04.01.txt" else "[KOREA] Galaxy Wearable Privacy Policy 04.04.02.txt"
                }

                "TR".equals(curCountry, true) -> {
                    strFilePath = "[Turkey] Galaxy Wearable Privacy Notice_P07.03.00_Turkish.txt"
                }

                "US".equals(curCountry, true) -> {
                    strFilePath = if ("Spanish".equals(languageName, true)) {
                        "[US] Galaxy Wearable Privacy Notice_P03.03.02_Spanish_Latin.txt"
                    } else {
                        "[US] Galaxy Wearable Privacy Notice_P03.03.02_English_US.txt"
                    }
                }

                "JP".equals(curCountry, true) -> {
                    // Japan uses the Japanese file for any language other than English or Korean.
                    strFilePath = when {
                        "English".equals(languageName, true) -> {
                            "[Japan] Galaxy Wearable Privacy Notice_20210930_English_US.txt"
                        }
                        "Korean".equals(languageName, true) -> {
                            "[Japan] Galaxy Wearable Privacy Notice_20210930_Korean.txt"
                        }
                        else -> {
                            "[Japan] Galaxy Wearable Privacy Notice_20210930_Japanese.txt"
                        }
                    }
                }

                else -> {
                    // Uses the language name in the file name. Bengali in Bangladesh, and English
                    // or French in Canada (plus English in the UK), get regional files instead.
                    strFilePath = "[Global] Galaxy Wearable Privacy Notice_20210219_$languageName.txt"

                    if ("Bengali".equals(languageName, true) && "BD".equals(curCountry, true)) {
                        strFilePath = "[Global] Galaxy Wearable Privacy Notice_20210219_Bengali_Bangladesh.txt"
                    }
                    else if ("English".equals(languageName, true)) {
                        strFilePath = when {
                            "CA".equals(curCountry, true) -> { "[Global] Galaxy Wearable Privacy Notice_20210219_English_Canada.txt" }
                            "GB".equals(curCountry, true) -> { "[Global] Galaxy Wearable Privacy Notice_20210219_English_UK.txt" }
                            else -> { "[Global] Galaxy Wearable Privacy Notice_20210219_English_US.txt" }
                        }
                    }
                    else if ("French".equals(languageName, true)) {
                        strFilePath = when {
                            "CA".equals(curCountry, true) -> { "[Global] Galaxy Wearable Privacy Notice_20210219_French_Canada.txt" }
                            else -> { "[Global] Galaxy Wearable Privacy Notice_20210219_French.txt" }
                        }
                    }
                }
            }
        }

        Log.i(TAG, "getPrivacyDataFilePath() return path : " + strFilePath)
        // Every result sits in the privacy_notice asset folder, the same folder as the fallback
        // paths in getPrivacyText.
        return "privacy_notice/$strFilePath"
    }

    /**
     * Chooses the China privacy consent file from the default locale alone, not from
     * getCountryISO2, and reads it. For Chinese, HK and TW locales get Traditional and all others
     * get Simplified. English and Korean have their own files, and any other language falls back
     * to Simplified Chinese. There is no existence check, so a missing file yields an empty
     * string.
     */
    fun getPrivacyNoticeForChina(context: Context?): String {
        var strFilePath = ""
        val curCountry = Locale.getDefault().country.uppercase(Locale.getDefault())
        val languageName = Locale.getDefault().getDisplayLanguage(Locale.ENGLISH)

        if ("Chinese".equals(languageName, true)) {
            strFilePath = when {
                "HK".equals(curCountry, true) -> {
                    "[China] Galaxy Wearable Privacy Consent_P05.05.02Chinese Traditional_HongKong.txt"
                }
                "TW".equals(curCountry, true) -> {
                    "[China] Galaxy Wearable Privacy Consent_P05.05.02Chinese Traditional_Taiwan.txt"
                }
                else -> {
                    "[China] Galaxy Wearable Privacy Consent_P05.05.02Chinese Simplified.txt"
                }
            }
        }
        else if ("English".equals(languageName, true)) {
            strFilePath = "[China] Galaxy Wearable Privacy Consent_P05.05.02English_UK.txt"
        }
        else if ("Korean".equals(languageName, true)) {
            strFilePath = "[China] Galaxy Wearable Privacy Consent_P05.05.02Korean.txt"
        }
        else {
            strFilePath = "[China] Galaxy Wearable Privacy Consent_P05.05.02Chinese Simplified.txt"
        }

        Log.i(TAG, "getPrivacyNoticeForChina() return path : " + strFilePath)
        return getPrivacyTextFromPath(context, "privacy_notice/$strFilePath")
    }

    /**
     * Same selection as getPrivacyNoticeForChina, but over the privacy policy files, whose names
     * use underscores between the parts.
     */
    fun getPrivacyPolicyForChina(context: Context?): String {
        var strFilePath = ""
        val curCountry = Locale.getDefault().country.uppercase(Locale.getDefault())
        val languageName = Locale.getDefault().getDisplayLanguage(Locale.ENGLISH)

        if ("Chinese".equals(languageName, true)) {
            strFilePath = when {
                "HK".equals(curCountry, true) -> {
                    "[China]_Galaxy_Wearable_Privacy_Policy_P05.05.02_Chinese Traditional_HongKong.txt"
                }
                "TW".equals(curCountry, true) -> {
                    "[China]_Galaxy_Wearable_Privacy_Policy_P05.05.02_Chinese Traditional_Taiwan.txt"
                }
                else -> {
                    "[China]_Galaxy_Wearable_Privacy_Policy_P05.05.02_Chinese Simplified.txt"
                }
            }
        }
        else if ("English".equals(languageName, true)) {
            strFilePath = "[China]_Galaxy_Wearable_Privacy_Policy_P05.05.02_English_UK.txt"
        }
        else if ("Korean".equals(languageName, true)) {
            strFilePath = "[China]_Galaxy_Wearable_Privacy_Policy_P05.05.02_Korean.txt"
        }
        else {
            strFilePath = "[China]_Galaxy_Wearable_Privacy_Policy_P05.05.02_Chinese Simplified.txt"
        }

        Log.i(TAG, "getPrivacyPolicyForChina() return path : " + strFilePath)
        return getPrivacyTextFromPath(context, "privacy_notice/$strFilePath")
    }

    /**
     * Opens the asset and closes it straight away. An IOException, which is what a missing asset
     * raises, yields false. A null context means there is no asset manager, so the result is false
     * as well.
     */
    private fun checkAssetExist(context: Context?, path: String) : Boolean {
        val assetManager: AssetManager? = context?.assets
        var inputStream: InputStream? = null
        var result = false

        try {
            inputStream = assetManager?.open(path)
            result = (inputStream != null)

        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            if (inputStream != null) {
                try {
                    inputStream?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        Log.i(TAG, "checkAssetExist() result :  " + result + " ** path : " + path)
        return result
    }

    /**
     * Turns a string containing the placeholders %1$s to %6$s, in that order, into text with three
     * tappable links: between %1$s and %2$s, %3$s and %4$s, and %5$s and %6$s. All six
     * placeholders must be present and in numeric order, otherwise the offsets are wrong or
     * negative and setSpan throws.
     */
    fun makeTripleClickableSpanText(
        resources: Resources?,
        textView: TextView?,
        wholeText: String,
        doSomething1: () -> Unit,
        doSomething2: () -> Unit,
        doSomething3: () -> Unit
    ) {
        // each placeholder before a position is removed from the text, shifting that position by its length
        val index1 = wholeText.indexOf("%1\$s")
        val startIdx1 = index1
        // 4 is the length of %1$s, the only placeholder before %2$s. In "Read %1$sTerms%2$s", %1$s
        // is at 5 and %2$s is at 14, so the link spans 5 to 10: "Terms" in "Read Terms".
        val endIdx1 = wholeText.indexOf("%2\$s") - 4

        // %1$s and %2$s come before %3$s, so 8 is subtracted. Appending " and %3$sPolicy%4$s" to
        // the example puts %3$s at 23 and %4$s at 33, giving the range 15 to 21: "Policy".
        val index2 = wholeText.indexOf("%3\$s") - "%1\$s".length - "%2\$s".length
        val startIdx2 = index2
        val endIdx2 = wholeText.indexOf("%4\$s") - "%1\$s".length - "%2\$s".length - "%3\$s".length

        val index3 = wholeText.indexOf("%5\$s") - "%1\$s".length - "%2\$s".length - "%3\$s".length - "%4\$s".length
        val startIdx3 = index3
        val endIdx3 = wholeText.indexOf("%6\$s") - "%1\$s".length - "%2\$s".length - "%3\$s".length - "%4\$s".length - "%5\$s".length
        Log.i(TAG, "makeTripleClickableSpanText() wholeText : $wholeText")

        // Six empty arguments remove every placeholder, leaving the text the offsets were computed
        // for. String.format also processes any other format specifier in wholeText.
        val replaceStr = String.format(wholeText, "", "", "", "", "", "")
        val spanTextBuilder = SpannableStringBuilder(replaceStr)

        initSpannableStringBuilder(resources, spanTextBuilder, startIdx1, endIdx1, doSomething1)
        initSpannableStringBuilder(resources, spanTextBuilder, startIdx2, endIdx2, doSomething2)
        initSpannableStringBuilder(resources, spanTextBuilder, startIdx3, endIdx3, doSomething3)

        textView?.apply {
            this.text = spanTextBuilder
            isClickable = true
            // LinkMovementMethod routes taps to the ClickableSpans. The transparent highlight
            // hides the color that would otherwise show while a link is pressed.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
        }
    }

    /**
     * Two-link version of makeTripleClickableSpanText. %1$s to %2$s and %3$s to %4$s mark the
     * links, using the same offset shifting and the same rule that all four placeholders appear in
     * order.
     */
    fun makeDoubleClickableSpanText(
        resources: Resources?,
        textView: TextView?,
        wholeText: String,
        doSomething1: () -> Unit,
        doSomething2: () -> Unit
    ) {
        val index = wholeText.indexOf("%1\$s")
        val startIdx1 = index
        val endIdx1 = wholeText.indexOf("%2\$s") - 4

        val index2 = wholeText.indexOf("%3\$s") - "%1\$s".length - "%2\$s".length
        val startIdx2 = index2
        val endIdx2 = wholeText.indexOf("%4\$s") - "%1\$s".length - "%2\$s".length - "%3\$s".length
        Log.i(TAG, "makeDoubleClickableSpanText() wholeText : $wholeText")

        // Four empty arguments remove the four placeholders.
        val replaceStr = String.format(wholeText, "", "", "", "")
        val spanTextBuilder = SpannableStringBuilder(replaceStr)

        initSpannableStringBuilder(resources, spanTextBuilder, startIdx1, endIdx1, doSomething1)
        initSpannableStringBuilder(resources, spanTextBuilder, startIdx2, endIdx2, doSomething2)

        textView?.apply {
            this.text = spanTextBuilder
            isClickable = true
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
        }
    }

    /**
     * Makes one link between the placeholders numbered startTag and endTag. The start placeholder
     * must come first. endIdx subtracts the end placeholder's length, which equals the start
     * placeholder's length only when both numbers have the same digit count. For example, "Tap
     * %1$shere%2$s" with tags 1 and 2 gives 4 and 8: "here" in "Tap here".
     */
    fun makeSingleClickableSpanText(
        resources: Resources?,
        textView: TextView?,
        wholeText: String,
        startTag: Int,
        endTag: Int,
        doSomething: () -> Unit
    ) {
        val index = wholeText.indexOf("%$startTag\$s")
        val startIdx = index
        val endIdx = wholeText.indexOf("%$endTag\$s") - "%${endTag}\$s".length

        // replace is used rather than String.format, so other % sequences in the text are left
        // untouched.
        val replaceStr = wholeText.replace("%$startTag\$s", "").replace("%$endTag\$s", "")
        val spanTextBuilder = SpannableStringBuilder(replaceStr)

        initSpannableStringBuilder(resources, spanTextBuilder, startIdx, endIdx, doSomething)

        textView?.apply {
            this.text = spanTextBuilder
            isClickable = true
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
        }
    }

    /**
     * Puts a ClickableSpan that runs doSomething on tap, and a bold StyleSpan, over the same
     * range. Exclusive-exclusive flags keep text inserted at either edge out of the link. The
     * range must lie inside the builder, or setSpan throws.
     */
    private fun initSpannableStringBuilder(
        resources: Resources?,
        spanTextBuilder: SpannableStringBuilder,
        startIndex: Int,
        endIndex: Int,
        doSomething: () -> Unit
    ) {
        val clickableSpan = object: ClickableSpan() {
            override fun onClick(widget: View) {
                doSomething()
            }

            // The link color comes from the resource when resources is non-null; otherwise the
            // paint keeps its current color. Underline is always on.
            override fun updateDrawState(ds: TextPaint) {
                resources?.apply {
                    ds.color = getColor(R.color.setupwizard_desc_text_color)
                }
                ds.isUnderlineText = true
            }
        }

        spanTextBuilder.setSpan(clickableSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanTextBuilder.setSpan(StyleSpan(Typeface.BOLD), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Picks a legal-text width from the screen width in dp. At least 711 gives 640dp, at least 589
     * gives 450dp, and anything smaller gives 300dp, each converted to pixels. For example, width
     * 600 at density 2.0 gives 900px. A null context reads as width 0 and converts to 0.
     */
    fun getProperLegalWidth(context: Context?) : Int {
        val sw = context?.resources?.configuration?.screenWidthDp ?: 0
        val result: Int
        when {
            sw >= 711 -> {
                result = convertDpToPx(context, 640f)
            }
            sw >= 589 -> {
                result = convertDpToPx(context, 450f)
            }
            else -> {
                result = convertDpToPx(context, 300f)
            }
        }

        Log.i(TAG, "getProperLegalWidth() sw-width = $sw result : $result")
        return result
    }

    /**
     * Converts using the display density and truncates toward zero, so 450dp at density 2.625
     * (1181.25) returns 1181.
     */
    fun convertDpToPx(context: Context?, dpValue: Float): Int {
        context?.apply {
            resources?.apply {
                displayMetrics?.apply {
                    // This return inside the inline apply blocks leaves convertDpToPx itself, so
                    // the 0 below is reached only when a link in the chain is null.
                    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, this).toInt()
                }
            }
        }

        return 0
    }

    /**
     * True when the child plus the scroll view's vertical padding is taller than the scroll view.
     * A 1000px view with 20px padding at top and bottom and a 980px child is scrollable (1000 <
     * 1020). Heights are 0 before layout, so the result is only meaningful once both views are
     * measured.
     */
    fun isScrollable(scrollView: View, childView: View): Boolean {
        val childHeight = childView.height
        return (scrollView.height) < (childHeight + scrollView.paddingTop + scrollView.paddingBottom)
    }

    /**
     * Picks the policy URL by region. Korea comes first, then GDPR countries (Brazil included)
     * with the locale's language code in the path, and otherwise a URL with both region and
     * language. The region checks use getCountryISO2, but the substituted region is the default
     * locale's country, lowercased.
     */
    fun getCMCPrivacyPolicyUrl(context: Context?) : String {
        var cmcUrl: String

        when {
            isKorea(context) -> {
                cmcUrl = "https://privacy-a.example/kc/pn"
            }

            isSupportGDPR(context) -> {
                val lang = Locale.getDefault().language
                cmcUrl = "https://privacy-b.example/{lang}/pn".replace("{lang}", lang)
            }

            else -> {
                val lang = Locale.getDefault().language
                val region = Locale.getDefault().country.lowercase(Locale.getDefault())
                cmcUrl = "https://legal-static.example/contents/legal/{region}/{lang}/globalpp.html".replace("{lang}", lang)
                cmcUrl = cmcUrl.replace("{region}", region)
            }
        }

        return cmcUrl
    }

    /**
     * Asks the user to confirm stopping setup and calls exitSetupWizard on the fragment after OK.
     * Nothing is shown if the fragment is null or not attached to an activity.
     */
    fun showExitPopup(fragment: SetupWizardTncBaseFragment?, btAddress: String?) {
        if(fragment != null){
            val activity = fragment.activity
            if(activity != null) {
                var watchName : String = "Watch"

                val localCopy = if(btAddress != null) SharedCommonUtils.getOriginalBTName(btAddress) else "Watch"
                // The stored Bluetooth name replaces the "Watch" default only when it is non-null,
                // non-empty and not "Bluetooth".
                if(localCopy != null && localCopy != "" && localCopy != "Bluetooth"){
                    watchName = localCopy
                }

                val popupStr = activity.getString(R.string.stop_watch_setup)
                // The watch name fills the first format specifier in the stop_watch_setup string.
                val content = String.format(popupStr , watchName)

                val dialogBuilder = AlertDialog.Builder(activity, R.style.myDialogTheme)
                dialogBuilder.setMessage(content)
                dialogBuilder.setPositiveButton(R.string.bnr_ok) { dialog, _ ->
                    dialog?.dismiss()
                    fragment.exitSetupWizard()
                }
                // Cancel only dismisses the dialog, so setup continues.
                dialogBuilder.setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog?.dismiss()
                }
                val dialog = dialogBuilder.create()
                dialog.show()
            }
        }
    }

    /**
     * Only China models read the stored preference, which is keyed by btAddress. Every other
     * model, and a missing preference, gives true.
     */
    fun checkSecondaryFunctionBnR(context: Context?, btAddress: String?): Boolean {
        if (SharedCommonUtils.isChinaModel(context)) {
            val strShowBnR = HostManagerInterface.getInstance().getPreference(
                btAddress,
                "SECONDARY_FUNCTION_BNR_$btAddress")

            if (strShowBnR != null) {
                try {
                    // toBoolean is true only for "true" in any letter case, so "false", "0" or any
                    // other stored text gives false.
                    return strShowBnR.toBoolean()
                } catch(e: Exception) {
                    e.printStackTrace()
                    return true
                }
            }
        }

        return true
    }
}
