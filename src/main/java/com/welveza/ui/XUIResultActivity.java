/*
 * Shows the stored firmware update record as a read-only preference screen and closes itself when
 * there is nothing to show. onCreate saves the activity in static fields, loads the record with
 * XDBFumoAdp.xdbGetFumoInfo into m_Presultdata, installs PrefsFragment and then resets the UI mode
 * to 0. PrefsFragment reads that static record when it is created and fills in six summaries. If
 * the server URL counts as unset, or a NullPointerException occurs while reading, it shows
 * MainDialog with DIALOG_NO_DATA_RECEIVED instead. Both the dialog's OK button and cancelling it
 * finish the activity.
 */
package com.welveza.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.text.TextUtils;

import com.welveza.db.file.XDBFumoAdp;
import com.welveza.db.file.XDBFumoInfo;
import com.welveza.interfaces.XDMInterface;
import com.welveza.interfaces.XFOTAInterface;
import com.sec.android.fotaprovider.R;
import com.sec.android.fotaprovider.common.Log;

/*****************************************************************
 * File		: XUIResultActivity.java
 * Description	: Accessory FOTA result viewer
 ******************************************************************/
public class XUIResultActivity extends PreferenceActivity implements XDMInterface, XFOTAInterface {
	/**
	 * The dialog kind travels as the "id" argument, so the fragment can be rebuilt from its
	 * Bundle; only DIALOG_NO_DATA_RECEIVED produces a dialog.
	 */
	public static class MainDialog extends DialogFragment {
		public static MainDialog newInstance(int id) {
			MainDialog dialogFragment;
			Bundle bundle;

			dialogFragment = new MainDialog();
			bundle = new Bundle();

			bundle.putInt("id", id);
			dialogFragment.setArguments(bundle);

			return dialogFragment;
		}

		public Dialog onCreateDialog(Bundle savedInstanceState) {
			int id;
			Dialog dlg;
			AlertDialog.Builder builder;

			id = getArguments().getInt("id");
			Log.I("id : " + id);

			builder = null;
			dlg = null;
			switch (id) {
			case DIALOG_NO_DATA_RECEIVED: 
				// Built on the static m_Context, so it depends on XUIResultActivity.onCreate
				// having run first in this process.
				builder = new AlertDialog.Builder(m_Context)
				.setTitle(R.string.STR_TEST_COMMON_RESULT)
				.setMessage(R.string.STR_FOTA_NO_UPDATE)
				.setPositiveButton(R.string.STR_BTN_OK,
						new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {

						// OK closes the whole result screen through the static m_Activity, not
						// just the dialog.
						m_Activity.finish();
					}
				});

				dlg = builder.create();

				break;
			// Any other id returns a null dialog.
			default:
				break;
			}
			return dlg;

		}

		/**
		 * Dismissing with back or an outside touch also finishes the host activity, so the screen
		 * never stays open behind a cancelled no-data notice.
		 */
		public void onCancel(DialogInterface dialog) {

			getActivity().finish();

			super.onCancel(dialog);

		}
	}

	public static class PrefsFragment extends PreferenceFragment {

		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.wsdmuiresultpref);

			// These keys must exist in R.xml.wsdmuiresultpref; a missing key makes findPreference
			// return null and setTitle throw before the try block is reached.
			Preference prefserverurl = findPreference("serverurl");
			prefserverurl.setTitle(R.string.STR_TEST_DM_MENU_SERVER_ADDRESS);

			Preference prefserverip = findPreference("serverip");
			prefserverip.setTitle(R.string.STR_TEST_DM_MENU_SERVER_IP);

			Preference prefauthtype = findPreference("authtype");
			prefauthtype.setTitle(R.string.STR_TEST_DM_MENU_AUTH_TYPE);

			Preference prefobjectsize = findPreference("objectsize");
			prefobjectsize.setTitle(R.string.STR_TEST_DM_MENU_FIRMWARE_SIZE);

			Preference prefcorrelator = findPreference("correlator");
			prefcorrelator.setTitle(R.string.STR_TEST_DM_MENU_CORRELATOR);

			Preference prefresult = findPreference("result");
			prefresult.setTitle(R.string.STR_TEST_COMMON_RESULT);
			// Becomes true when the URL counts as unset or when a NullPointerException is caught;
			// it blanks the result and triggers the no-data dialog.
			boolean bYetFota = false;
            // Reads the static record loaded in the activity's onCreate; a null record throws
            // inside the try and so takes the no-data path.
            XDBFumoInfo resultdata = m_Presultdata;

			try {
                if (resultdata.ServerUrl.equals("http://") || resultdata.ServerUrl.length() < 8) {
                    bYetFota = true;

                    prefserverurl.setSummary(R.string.STR_ADMIN_PROFILE_NONE);
                    prefserverip.setSummary(R.string.STR_ADMIN_PROFILE_NONE);
                    // Index 0 of m_szAuthType is "NONE".
                    prefauthtype.setSummary(m_szAuthType[0]);
                    prefobjectsize.setSummary("0");
                } else {
                    prefserverurl.setSummary(resultdata.ServerUrl);
                    prefserverip.setSummary(resultdata.ServerIP);
                    // AuthType indexes the five-entry table directly, so values 0 through 4 map to
                    // names; any other value throws ArrayIndexOutOfBoundsException, which this
                    // catch does not handle.
                    prefauthtype.setSummary(m_szAuthType[resultdata.AuthType]);
                    prefobjectsize.setSummary(String.valueOf(resultdata.nObjectSize));
                }

                if (TextUtils.isEmpty(resultdata.Correlator))
                    prefcorrelator.setSummary(R.string.STR_ADMIN_PROFILE_NONE);
                else
                    prefcorrelator.setSummary(resultdata.Correlator);

                // The result reads as none when there is no code, or when the URL check has
                // already found no data.
                if (TextUtils.isEmpty(resultdata.ResultCode) || bYetFota) {
                    prefresult.setSummary(R.string.STR_ADMIN_PROFILE_NONE);
                } else {
                    // values() returns the constants in declaration order, which here is index
                    // order 0 to 19; the loop stops at the GENERIC_MAX sentinel. resultCodes has
                    // 19 slots, and each real code is stored at its own index. A match sets the
                    // label, for example "200" gives "Successful".
                    eResult[] results = eResult.values();
                    String[] resultCodes = new String[eResult.GENERIC_MAX.index()];

                    for (eResult result : results) {
                        if (result.index() == eResult.GENERIC_MAX.index())
                            break;
                        else {
                            resultCodes[result.index()] = result.code();

                            if (result.code().equals(resultdata.ResultCode))
                                prefresult.setSummary(result.label());
                        }
                    }

                    // Sets the raw ResultCode, such as "402", as the summary; it replaces any
                    // label set in the loop, so the raw code is what stays on screen.
                    prefresult.setSummary(resultdata.ResultCode);
                }
            } catch (NullPointerException e) {
                bYetFota = true;
                Log.E(e.toString());
            }

            if( bYetFota )
            {
                dialogFragment = MainDialog.newInstance(DIALOG_NO_DATA_RECEIVED);
                dialogFragment.show(getFragmentManager(),"DIALOG_NO_DATA_RECEIVED");
            }
		}

	}

	/**
	 * Result codes with a consecutive index, a code string and a display label. GENERIC_MAX, with
	 * index 19 and an empty code, marks the count of real entries. Only GENERIC_SUCCESSFUL has a
	 * non-empty label.
	 */
	private enum eResult {
		GENERIC_SUCCESSFUL                          (0, "200", "Successful"),
		GENERIC_SUCCESSFUL_VENDOR_SPECIFIED         (1, "250", ""),
		GENERIC_CLIENT_ERROR                        (2, "400", ""),
		GENERIC_USER_CANCELED_DOWNLOAD              (3, "401", ""),
		GENERIC_CORRUPTED_FW_UP                     (4, "402", ""),
		GENERIC_PACKAGE_MISMATCH                    (5, "403", ""),
		GENERIC_FAILED_FW_UP_VALIDATION             (6, "404", ""),
		GENERIC_NOT_ACCEPTABLE                      (7, "405", ""),
		GENERIC_AUTHENTICATION_FAILURE              (8, "406", ""),
		GENERIC_REQUEST_TIME_OUT                    (9, "407", ""),
		GENERIC_NOT_IMPLEMENTED                     (10, "408", ""),
		GENERIC_UNDEFINED_ERROR                     (11, "409", ""),
		GENERIC_UPDATE_FAILED                       (12, "410", ""),
		GENERIC_BAD_URL                             (13, "411", ""),
		GENERIC_SERVER_UNAVAILABLE                  (14, "412", ""),
		GENERIC_SERVER_ERROR                        (15, "500", ""),
		GENERIC_DOWNLOAD_FAILED_OUT_MEMORY          (16, "501", ""),
		GENERIC_UPDATE_FAILED_OUT_MEMORY            (17, "502", ""),
		GENERIC_DOWNLOAD_FAILED_NETWORK             (18, "503", ""),
		GENERIC_MAX									(19, "", "");

		private final int nindex;
		private final String szCode;
		private final String szLabel;

		private eResult(int idx, String code, String label){
			nindex = idx;
			szCode = code;
			szLabel = label;
		}

		int index(){
			return nindex;
		}

		String code(){
			return szCode;
		}

		String label(){
			return szLabel;
		}
	}

	/**
	 * Static so the nested static fragments can reach the activity and the record; onCreate
	 * assigns them before the fragment is committed.
	 */
	private static Context m_Context = null;
	private static Activity m_Activity = null;
	private static XDBFumoInfo m_Presultdata = null;

	private static final int DIALOG_NO_DATA_RECEIVED = 1;

	private static final String KEY_SERVER_URL = "serverurl";
	private static final String KEY_SERVER_IP = "serverip";
	private static final String KEY_AUTH_TYPE = "authtype";
	private static final String KEY_OBJECTSIZE = "objectsize";
	private static final String KEY_CORRELATOR = "correlator";
	private static final String KEY_RESULT = "result";
	/**
	 * Display names indexed by the record's AuthType.
	 */
	private static final String[] m_szAuthType = {"NONE", "BASIC", "MD5", "HMAC", "MD5 Not BASE64"};

	private static MainDialog dialogFragment;


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m_Context = this;
		m_Activity = this;
		// Loaded before the fragment transaction, because PrefsFragment.onCreate reads
		// m_Presultdata.
		m_Presultdata = XDBFumoAdp.xdbGetFumoInfo();
		getFragmentManager().beginTransaction()
		.replace(android.R.id.content, new PrefsFragment()).commit();
		XDBFumoAdp.xdbSetUiMode(0);
		Log.I("UI MODE SESSION RESET");
	}


}
