/*
 * Shows one legal text for the setup wizard, chosen by the integer "id" fragment argument: a list
 * of permissions for 1001, and otherwise a title and body built from string resources, an asset
 * file or formatted HTML. onCreate reads the id and device details from the host activity's
 * intent. onCreateView inflates one of two layouts, and for the legal layout
 * alertDialogForConfirmation first calls getDialogMessage to fill the str* and span fields, then
 * puts the matching one into the body view. Some bodies carry a clickable privacy-policy link that
 * either opens a fixed page or runs BixbyPNTask, which fetches the current policy URL off the main
 * thread and opens it. The bottom button and the back key both pop the fragment back stack.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setupwizard.OnSetupWizardBackKeyListener;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetupWizardPrivacyPolicyDetailFragment extends Fragment implements OnSetupWizardBackKeyListener {
    /**
     * Ids for the "id" argument. The switches in getDialogMessage and alertDialogForConfirmation
     * use the literals 0 to 3 plus EULA, and onCreateView tests 1001 directly. PP and FMD share
     * the value 1.
     */
    private static final int ERROR_LOG = 3;
    private static final int EULA = 1000;
    private static final int FMD = 1;
    private static final int HERE = 2;
    private static final int NONE = -1;
    private static final int PERMISSIONS = 1001;
    private static final int PP = 1;
    /**
     * This fixed asset path has no %y or %z placeholders, so getFilePath returns it unchanged for
     * every locale.
     */
    private static final String PP_SVOICE_SAMSUNG_KO_PATH = "txt/svoice_samsung_ko/svoice_samsung_ko.txt";
    private static final int SVOICE = 0;
    private static final String TAG = SetupWizardPrivacyPolicyDetailFragment.class.getSimpleName();
    /**
     * Spans built in getDialogMessage for ids 0 and 1. Each stays null unless its branch ran, and
     * alertDialogForConfirmation reads it only under the same condition that built it.
     */
    private SpannableStringBuilder bixbySpanText;
    private SpannableStringBuilder fmdfmgSpanText;
    /**
     * Set in onAttach, while mContext is set separately in onCreate from getActivity().
     */
    protected Activity mActivity;
    private TextView mBodyTextView;
    private Button mBottomButton;
    private Activity mContext;
    private String mDeviceId;
    private String mDeviceName = null;
    HostManagerInterface mHostManagerInterface;
    /**
     * Selects which text is shown, taken from the "id" argument. It is -1 when absent, which
     * matches no switch case, so the legal layout keeps its inflated title and body.
     */
    private int mID;
    /**
     * Decides both the text built for id 1 and whether the id 0 link opens a fixed page or runs
     * BixbyPNTask.
     */
    private boolean mIsSupportGDPR;
    private Intent mLaunchIntent = null;
    private Locale mLocale = null;
    private TextView mPermissionTitle1;
    private TextView mPermissionTitle2;
    private TextView mPermissionTitle3;
    private TextView mPermissionTitle4;
    private TextView mPermissionTitle5;
    private TextView mPermissionTitle6;
    private TextView mPermissionTitle7;
    private TextView mPermissionTitle8;
    /**
     * Passed to the region checks that pick the id 0 text for this package.
     */
    private String mSalesCode = "";
    private TextView mTitleTextView;
    /**
     * Text built by getDialogMessage for one id. Only the field for the current mID is filled; the
     * others keep their initial values.
     */
    private String strGearEULA = "";
    private String strPpErrorLog = "";
    private String strPpFMGFMD = "";
    private String strPpGDPR = "";
    private String strPpHere = "";
    private String strPpSvoice = "";

    /**
     * Fetches the current privacy-notice URL from a terms server on a background thread and opens
     * it in a viewer. It is started by the id 0 link span when mIsSupportGDPR or
     * isSamsungKRDevice() is true.
     */
    private class BixbyPNTask extends AsyncTask<String, String, String> {
        private BixbyPNTask() {
        }

        public String doInBackground(String... params) {
            boolean connFlag = false;
            String result = null;
            HttpURLConnection urlConnect = null;
            InputStream in = null;
            try {
                // Both codes come from the default locale. For example, language "en" with country
                // "GB" gives cc "GB" and loc "en-GB".
                String cc = Locale.getDefault().getCountry();
                String loc = Locale.getDefault().getLanguage() + "-" + cc;
                // The phone's model is the fallback. It is replaced by the wearable's model number
                // when the host manager returns a status for mDeviceId.
                String model = Build.MODEL;
                DeviceInfo info = HostManagerInterface.getInstance().getWearableStatus(SetupWizardPrivacyPolicyDetailFragment.this.mDeviceId);
                if (info != null) {
                    model = info.getModelNumber();
                }
                HostManagerInterface.getInstance().logging(SetupWizardPrivacyPolicyDetailFragment.TAG, "BixbyPNTask.doInBackGround() cc : " + cc + " loc : " + loc + " model : " + model);
                urlConnect = (HttpURLConnection) new URL("https://tos.samsung-svoice.com/getTermsVersion?countryCode=" + cc + "&cultureCode=" + loc + "&deviceModel=" + model + "&serviceCode=YOUR_SERVICE_CODE").openConnection();
                if (urlConnect != null) {
                    // Connect timeout is 10 seconds. connFlag becomes true only when building the
                    // URL and opening the connection threw nothing.
                    urlConnect.setConnectTimeout(10000);
                    urlConnect.setRequestMethod("GET");
                }
                connFlag = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!connFlag || urlConnect == null) {
                result = null;
            } else {
                try {
                    in = urlConnect.getInputStream();
                    // The \\A delimiter matches only the start of input, so a single next()
                    // returns the whole body. An empty body yields "".
                    Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
                    if (scanner.hasNext()) {
                        result = scanner.next();
                    } else {
                        result = "";
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            // Cleanup runs on both the success and failure paths, before parsing, so the JSON work
            // below uses only the buffered string.
            if (urlConnect != null) {
                urlConnect.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
            String url = null;
            try {
                // The response is parsed even when the request failed. On failure, the JSON
                // exception is only printed and null is returned.
                JSONObject json_res = new JSONObject(result);
                HostManagerInterface.getInstance().logging(SetupWizardPrivacyPolicyDetailFragment.TAG, "result : " + result);
                JSONArray json_terms = json_res.getJSONArray("terms");
                if (json_terms != null) {
                    int jsonLen = json_terms.length();
                    // Every term is scanned with no break, so if several terms are tagged "PP",
                    // the url of the last one wins. If none matches, null is returned.
                    for (int i = 0; i < jsonLen; i++) {
                        JSONObject term = (JSONObject) json_terms.get(i);
                        if (term != null && term.has("extra") && TextUtils.equals("PP", term.getString("extra"))) {
                            url = term.getString("url");
                        }
                    }
                }
            } catch (Exception e4) {
                e4.printStackTrace();
            }
            return url;
        }

        /**
         * Runs on the main thread with the URL from doInBackground. Null or empty means the
         * request, the parsing or the "PP" lookup failed, and in that case only a log line is
         * written.
         */
        public void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(result));
                SetupWizardPrivacyPolicyDetailFragment.this.startActivity(intent);
                return;
            }
            HostManagerInterface.getInstance().logging(SetupWizardPrivacyPolicyDetailFragment.TAG, " result is empty, unexcpected situation, can't launch PN page");
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialise the shared host manager if needed, because BixbyPNTask and its logging use
        // the same singleton.
        if (!HostManagerInterface.getInstance().IsAvailable()) {
            HostManagerInterface.getInstance().init(HostManagerApplication.getAppContext());
        }
        this.mContext = getActivity();
        this.mLocale = getResources().getConfiguration().locale;
        this.mIsSupportGDPR = HostManagerUtils.isSupportGDPR(this.mContext);
        this.mLaunchIntent = getActivity().getIntent();
        this.mHostManagerInterface = HostManagerInterface.getInstance();
        // "device_address" takes precedence over "deviceid". If neither extra is present,
        // mDeviceId stays null.
        if (this.mLaunchIntent != null && this.mLaunchIntent.hasExtra("device_address")) {
            this.mDeviceId = this.mLaunchIntent.getStringExtra("device_address");
        } else if (this.mLaunchIntent != null && this.mLaunchIntent.hasExtra("deviceid")) {
            this.mDeviceId = this.mLaunchIntent.getStringExtra("deviceid");
        }
        if (this.mLaunchIntent != null) {
            this.mDeviceName = this.mLaunchIntent.getStringExtra("device_name");
        }
        // Falls back to the Bluetooth name looked up from mDeviceId when the intent carries no
        // "device_name".
        if (this.mDeviceName == null) {
            this.mDeviceName = SharedCommonUtils.getBTName(this.mDeviceId);
        }
        // getArguments() is used without a null check, so the fragment must be created with an
        // arguments bundle.
        this.mID = getArguments().getInt("id", -1);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = null;
        // The permissions id gets its own layout with eight title rows and no body text view, so
        // mBodyTextView stays null on this path.
        if (this.mID == 1001) {
            view = inflater.inflate(R.layout.activity_setupwizard_privacypolicy_dialog_permissions_fragment, container, false);
            this.mTitleTextView = (TextView) view.findViewById(R.id.legal_title);
            this.mTitleTextView.setText(getString(R.string.oobe_permissions));
            setPermissionTitle(view);
        } else {
            view = inflater.inflate(R.layout.activity_setupwizard_privacypolicy_dialog_fragment, container, false);
            this.mTitleTextView = (TextView) view.findViewById(R.id.legal_title);
            this.mBodyTextView = (TextView) view.findViewById(R.id.legal_body);
            // Called after both views are found, because it writes the title and body into them.
            alertDialogForConfirmation(this.mID);
        }
        // Both layouts must contain layout_bottom_button. Tapping it does the same as the back
        // key.
        this.mBottomButton = (Button) view.findViewById(R.id.layout_bottom_button);
        this.mBottomButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SetupWizardPrivacyPolicyDetailFragment.this.onBackPressed();
            }
        });
        HostManagerUtils.adjustLogoMargin(view.findViewById(R.id.legal_title_layout));
        return view;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Fills the eight permission rows of the permissions layout, each prefixed with "- " to read
     * as a list.
     */
    private void setPermissionTitle(View view) {
        this.mPermissionTitle1 = (TextView) view.findViewById(R.id.permission_title_1);
        this.mPermissionTitle2 = (TextView) view.findViewById(R.id.permission_title_2);
        this.mPermissionTitle3 = (TextView) view.findViewById(R.id.permission_title_3);
        this.mPermissionTitle4 = (TextView) view.findViewById(R.id.permission_title_4);
        this.mPermissionTitle5 = (TextView) view.findViewById(R.id.permission_title_5);
        this.mPermissionTitle6 = (TextView) view.findViewById(R.id.permission_title_6);
        this.mPermissionTitle7 = (TextView) view.findViewById(R.id.permission_title_7);
        this.mPermissionTitle8 = (TextView) view.findViewById(R.id.permission_title_8);
        this.mPermissionTitle1.setText("- " + getString(R.string.oobe_permission_location_title));
        this.mPermissionTitle2.setText("- " + getString(R.string.oobe_permission_storage_title));
        this.mPermissionTitle3.setText("- " + getString(R.string.oobe_permission_phone_title));
        this.mPermissionTitle4.setText("- " + getString(R.string.oobe_permission_contacts_title));
        this.mPermissionTitle5.setText("- " + getString(R.string.oobe_permission_sms_title));
        this.mPermissionTitle6.setText("- " + getString(R.string.oobe_permission_calendar_title));
        this.mPermissionTitle7.setText("- " + getString(R.string.oobe_permission_calllog_title));
        this.mPermissionTitle8.setText("- " + getString(R.string.oobe_permission_camera_title));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            view.findViewById(R.id.permission_title_8).findViewById(0);
        }
    }

    /**
     * Builds the text for the given id, then sets the title and body. Ids 0 to 3 share one title
     * string and EULA has its own. For any other id the views keep their inflated content, but the
     * link settings below are still applied.
     */
    private void alertDialogForConfirmation(int id) {
        Log.d(TAG, "alertDialogForConfirmation()" + "id = " + id);
        // Must run first, because it fills the strings and spans that the switch below reads.
        getDialogMessage(id);
        switch (id) {
            case 0:
                this.mTitleTextView.setText(getString(R.string.title_eula));
                // This is the same package-name test used in getDialogMessage, so the HTML string
                // is shown exactly when it was built, and the span otherwise.
                if ("com.samsung.android.gearoplugin".equalsIgnoreCase(this.mContext.getPackageName())) {
                    this.mBodyTextView.setText(Html.fromHtml(this.strPpSvoice));
                    break;
                } else {
                    this.mBodyTextView.setText(this.bixbySpanText);
                    break;
                }
            case 1:
                this.mTitleTextView.setText(getString(R.string.title_eula));
                // Matches the GDPR branch in getDialogMessage: only that branch builds
                // fmdfmgSpanText, while the other leaves HTML in strPpFMGFMD.
                if (this.mIsSupportGDPR) {
                    this.mBodyTextView.setText(this.fmdfmgSpanText);
                    break;
                } else {
                    this.mBodyTextView.setText(Html.fromHtml(this.strPpFMGFMD));
                    break;
                }
            case 2:
                this.mTitleTextView.setText(getString(R.string.title_eula));
                this.mBodyTextView.setText(Html.fromHtml(this.strPpHere));
                break;
            case 3:
                this.mTitleTextView.setText(getString(R.string.title_eula));
                // The error-log and EULA texts are plain strings with "\n" breaks, so they are set
                // without HTML parsing.
                this.mBodyTextView.setText(this.strPpErrorLog);
                break;
            case EULA:
                this.mTitleTextView.setText(getString(R.string.privacypolicy_eula_title));
                this.mBodyTextView.setText(this.strGearEULA);
                break;
        }
        // LinkMovementMethod makes ClickableSpan regions and HTML anchors respond to taps.
        // Auto-link mask 1 is Linkify.WEB_URLS.
        this.mBodyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        this.mBodyTextView.setAutoLinkMask(1);
        this.mBodyTextView.setClickable(false);
        this.mBodyTextView.setLongClickable(false);
        this.mBodyTextView.setLinksClickable(true);
    }

    /**
     * Fills the text field, and for some ids a span, that belongs to the given id. Strings joined
     * with "<br>" are HTML for Html.fromHtml, and strings joined with "\n" are plain text.
     */
    private void getDialogMessage(int id) {
        String fmdfmg;
        String message;
        String part;
        switch (id) {
            case 0:
                if ("com.samsung.android.gearoplugin".equalsIgnoreCase(this.mContext.getPackageName())) {
                    // For this package, the Korea and China region checks on mSalesCode choose the
                    // text. Korea falls through to the general text unless the UI language is also
                    // Korean.
                    if (!HostManagerUtils.isKoreaRegionGearSVoiceSamsung(this.mSalesCode)) {
                        if (!HostManagerUtils.isChinaRegionGearSVoiceSamsung(this.mSalesCode)) {
                            this.strPpSvoice = (getString(R.string.tnc_svoice_voice_samsung_engine_000) + "<br><br>") + getString(R.string.tnc_svoice_voice_samsung_engine_010);
                            break;
                        } else {
                            this.strPpSvoice = (getString(R.string.tnc_svoice_voice_samsung_china_000) + "<br><br>") + getString(R.string.tnc_svoice_voice_samsung_china_010);
                            break;
                        }
                    } else if (!"ko".equals(this.mLocale.getLanguage().toLowerCase())) {
                        this.strPpSvoice = (getString(R.string.tnc_svoice_voice_samsung_engine_000) + "<br><br>") + getString(R.string.tnc_svoice_voice_samsung_engine_010);
                        break;
                    } else {
                        // Korean text in a Korean locale is read from an asset file rather than
                        // from string resources.
                        this.strPpSvoice = HostManagerUtils.getStringFromAsset(this.mContext, getFilePath(PP_SVOICE_SAMSUNG_KO_PATH));
                        break;
                    }
                } else {
                    // For other packages, the privacy-policy label is formatted into the detail
                    // text and then made clickable.
                    String terms_bixby = getString(R.string.bixby_privacy_policy);
                    this.strPpSvoice = String.format(getResources().getString(R.string.tnc_bixby_voice_detail), new Object[]{terms_bixby});
                    this.bixbySpanText = new SpannableStringBuilder(this.strPpSvoice);
                    this.bixbySpanText.setSpan(new ClickableSpan() {
                        public void onClick(View arg0) {
                            // GDPR regions and Korean Samsung devices get the live URL from
                            // BixbyPNTask. All others open a fixed privacy page.
                            if (SetupWizardPrivacyPolicyDetailFragment.this.mIsSupportGDPR || SetupWizardPrivacyPolicyDetailFragment.this.isSamsungKRDevice()) {
                                new BixbyPNTask().execute(new String[0]);
                                return;
                            }
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse("https://account.samsung.com/membership/pp"));
                            SetupWizardPrivacyPolicyDetailFragment.this.startActivity(intent);
                        }

                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(SetupWizardPrivacyPolicyDetailFragment.this.getResources().getColor(R.color.eula_link_color));
                            ds.setUnderlineText(true);
                            ds.setTypeface(Typeface.create("sec-roboto-medium", Typeface.BOLD));
                        }
                    }, this.strPpSvoice.indexOf(terms_bixby), this.strPpSvoice.indexOf(terms_bixby) + terms_bixby.length(), 33);
                    break;
                }
            case 1:
                if (!this.mIsSupportGDPR) {
                    // The service name fills both placeholders. Doubled low and high quotation
                    // marks are then collapsed, so a result like „„X““ becomes „X“.
                    fmdfmg = getResources().getString(R.string.sa_FMG_and_FMP);
                    this.strPpFMGFMD = getResources().getString(R.string.privacypolicy_fmgfmd, new Object[]{fmdfmg, fmdfmg});
                    this.strPpFMGFMD = this.strPpFMGFMD.replaceAll("\u201e\u201e", "\u201e");
                    this.strPpFMGFMD = this.strPpFMGFMD.replaceAll("\u201c\u201c", "\u201c");
                    break;
                } else {
                    fmdfmg = getResources().getString(R.string.sa_FMG_and_FMP);
                    // The GDPR variant adds the privacy-policy label as a third argument and makes
                    // it a link to a fixed page, like the non-GDPR branch of the id 0 link.
                    String privacyPolicy = getResources().getString(R.string.fmdfmg_privacy_policy);
                    this.strPpFMGFMD = getResources().getString(R.string.privacypolicy_fmgfmd_gdpr, new Object[]{fmdfmg, fmdfmg, privacyPolicy});
                    this.strPpFMGFMD = this.strPpFMGFMD.replaceAll("\u201e\u201e", "\u201e");
                    this.strPpFMGFMD = this.strPpFMGFMD.replaceAll("\u201c\u201c", "\u201c");
                    this.fmdfmgSpanText = new SpannableStringBuilder(this.strPpFMGFMD);
                    this.fmdfmgSpanText.setSpan(new ClickableSpan() {
                        public void onClick(View arg0) {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse("https://account.samsung.com/membership/pp"));
                            SetupWizardPrivacyPolicyDetailFragment.this.startActivity(intent);
                        }

                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(SetupWizardPrivacyPolicyDetailFragment.this.getResources().getColor(R.color.eula_link_color));
                            ds.setUnderlineText(true);
                            ds.setTypeface(Typeface.create("sec-roboto-medium", Typeface.BOLD));
                        }
                    }, this.strPpFMGFMD.indexOf(privacyPolicy), this.strPpFMGFMD.indexOf(privacyPolicy) + privacyPolicy.length(), 33);
                    break;
                }
            case 2:
                // The links are HTML anchors, and newlines become <br>, because this text is
                // rendered with Html.fromHtml, which would otherwise turn line breaks into spaces.
                this.strPpHere = String.format(getString(R.string.tnc_here_detail), new Object[]{"<a href=\"http://here.com/terms/service-terms\">http://here.com/terms/service-terms</a>", "<a href=\"http://here.com/privacy/privacy-policy\">http://here.com/privacy/privacy-policy</a>"});
                this.strPpHere = this.strPpHere.replaceAll("\n", "<br>");
                break;
            case 3:
                // Four resource strings with a blank line after the first. The result is shown as
                // plain text.
                this.strPpErrorLog = getString(R.string.tnc_errorlog_010) + "\n\n";
                message = this.strPpErrorLog + getString(R.string.tnc_errorlog_020);
                part = getString(R.string.tnc_errorlog_030);
                this.strPpErrorLog = message + part + getString(R.string.tnc_errorlog_040);
                break;
            case EULA:
                // The opening part depends on the package name. The rest is the same sequence of
                // resource strings appended in a fixed order.
                part = getString(R.string.tnc_eula_010);
                if ("com.samsung.android.gearoplugin".equalsIgnoreCase(this.mContext.getPackageName())) {
                    part = getString(R.string.tnc_eula_010_gear);
                }
                message = part + getString(R.string.tnc_eula_020);
                part = getString(R.string.tnc_eula_detail_01);
                this.strGearEULA = (((((message + part + getString(R.string.tnc_eula_detail_01_1)) + getString(R.string.tnc_eula_detail_01_2)) + getString(R.string.tnc_eula_detail_01_3)) + getString(R.string.tnc_eula_detail_02)) + getString(R.string.tnc_eula_detail_03)) + getString(R.string.tnc_eula_detail_04);
                this.strGearEULA = (((this.strGearEULA + getString(R.string.tnc_eula_detail_05_0)) + getString(R.string.tnc_eula_detail_05_1)) + getString(R.string.tnc_eula_detail_05_2)) + getString(R.string.tnc_eula_detail_06_0);
                this.strGearEULA = ((this.strGearEULA + getString(R.string.tnc_eula_detail_06_1)) + getString(R.string.tnc_eula_detail_06_2)) + getString(R.string.tnc_eula_detail_07_gdpr);
                this.strGearEULA = (((this.strGearEULA + getString(R.string.tnc_eula_detail_08_gdpr)) + getString(R.string.tnc_eula_detail_09_gdpr)) + getString(R.string.tnc_eula_detail_10_gdpr)) + getString(R.string.tnc_eula_detail_11_gdpr);
                this.strGearEULA += getString(R.string.tnc_eula_detail_12_1);
                part = this.strGearEULA;
                // Japan models, or a SIM with an MCC of "440", get a different section 12. Every
                // other device gets the default one.
                if (HostManagerUtils.isJapanModel(this.mContext) || "440".equals(SharedCommonUtils.getMCC(this.mContext))) {
                    message = part + getString(R.string.tnc_eula_detail_12_gdpr_jpn) + "\n\n";
                } else {
                    message = part + getString(R.string.tnc_eula_detail_12_gdpr) + "\n\n";
                }
                // The closing sections follow that region-specific section and its blank line.
                this.strGearEULA = ((message + getString(R.string.tnc_eula_detail_13_gdpr)) + getString(R.string.tnc_eula_detail_13_1_gdpr)) + getString(R.string.tnc_eula_detail_14_gdpr);
                this.strGearEULA = (this.strGearEULA + getString(R.string.tnc_eula_detail_15_gdpr)) + getString(R.string.tnc_eula_detail_16_gdpr);
                break;
        }
    }

    /**
     * True only when the device is a Samsung device and the country ISO is exactly "KR".
     */
    private boolean isSamsungKRDevice() {
        return SharedCommonUtils.isSamsungDevice() && TextUtils.equals("KR", HostManagerUtils.getCountryIso(this.mContext));
    }

    /**
     * Resolves an asset path by filling %y with the language and %z with "_" plus the country,
     * then dropping the country, then using "en". For example, "txt/%y%z/a.txt" in locale fr_CA
     * tries "txt/fr_ca/a.txt", then "txt/fr/a.txt", and finally returns "txt/en/a.txt".
     */
    private String getFilePath(String path) {
        String finalPath;
        boolean fileExist = false;
        AssetManager asset = this.mContext.getAssets();
        finalPath = path.replace("%y", this.mLocale.getLanguage().toLowerCase()).replace("%z", "_" + this.mLocale.getCountry().toLowerCase());
        try {
            // Opening and closing the stream only checks that the asset exists. A missing asset
            // throws and leaves fileExist false.
            asset.open(finalPath).close();
            fileExist = true;
        } catch (Exception e) {
            com.samsung.android.gearoplugin.util.Log.d(TAG, "country is not using in file path");
        }
        if (!fileExist) {
            finalPath = path.replace("%y", this.mLocale.getLanguage().toLowerCase()).replace("%z", "");
            try {
                asset.open(finalPath).close();
                fileExist = true;
            } catch (Exception e2) {
                com.samsung.android.gearoplugin.util.Log.d(TAG, "country is not using in file path");
            }
        }
        if (!fileExist) {
            // The English path is returned without checking that it exists.
            finalPath = path.replace("%y", "en").replace("%z", "");
        }
        return finalPath;
    }

    /**
     * Stores the host activity for subclasses, since mActivity is protected.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
        Log.d(TAG, "inside onPause()");
    }

    public void onDestroy() {
        Log.d(TAG, "onDestory() starts");
        super.onDestroy();
    }

    /**
     * Pops the fragment back stack only when it has entries. It always returns true, so the caller
     * treats the back key as consumed either way.
     */
    public boolean onBackPressed() {
        Log.d(TAG, "onBackPressed()");
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
        return true;
    }
}
