/*
 * Settings screen that shows the selected profile name and the network account name, and lets the
 * user pick a profile or open an editor for it. PrefsFragment rebuilds its hierarchy on every
 * onResume, reloading the profile names and selected index from XDBProfileListAdp. Tapping the
 * profile item opens SettingDialog, a single-choice list: Select refreshes both titles and saves
 * the index, and Edit opens XUIProfileActivity. Tapping the network item opens
 * XUINetProfileActivity. The helpers work through static fields set in onCreate and
 * createPreferenceHierarchy, so they rely on both having run.
 */
package com.welveza.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.TextUtils;

import com.welveza.XDMDmUtils;
import com.welveza.agent.XDMAppProtoNetInfo;
import com.welveza.db.file.XDBProfileListAdp;
import com.sec.android.fotaprovider.R;
import com.sec.android.fotaprovider.util.TextType;

/*****************************************************************
 * File		: XUISettingActivity.java
 * Description	: UI Setting Activity
 ******************************************************************/
public class XUISettingActivity extends PreferenceActivity {
	private static PreferenceScreen m_PrefScreenProfile;
	/**
	 * Shared by the dialog, the helpers and both launchers; radio clicks change it before Select
	 * is pressed.
	 */
	private static int selectedProfileIndex = 0;
	private static String[] m_szItemProfile = null;
	private static final int DIALOG_SELECT_PROFILE = 1;
	private static SettingDialog dialogFragment = null;
	private static Context mContext = null;

	/**
	 * The dialog kind travels as the "id" argument; only DIALOG_SELECT_PROFILE builds a dialog,
	 * and any other id returns null.
	 */
	public static class SettingDialog extends DialogFragment {
		public String[] itemProfile = null;

		public static SettingDialog newInstance(int id) {
			SettingDialog dialogFragment;
			Bundle bundle;

			dialogFragment = new SettingDialog();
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

			builder = null;
			dlg = null;

			switch (id) {
			case DIALOG_SELECT_PROFILE:

				// Reloads the stored index each time the dialog is built, which discards an
				// earlier choice that was not confirmed. The String and parseInt round trip gives
				// back the same int.
				selectedProfileIndex = Integer
				.parseInt(String
						.valueOf(XDBProfileListAdp.xdbGetProfileIndex()));

				itemProfile = XDBProfileListAdp.xdbGetProfileName();
				builder = new AlertDialog.Builder(getActivity())
				.setTitle(
						getString(R.string.STR_TEST_DM_MENU_PROFILE_NAME))
						.setSingleChoiceItems(itemProfile,
								selectedProfileIndex, new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										// Only records the highlighted row; nothing is saved until
										// Select.
										selectedProfileIndex = which;

									}
								})
								.setPositiveButton(R.string.STR_TEST_COMMON_SELECT, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {

										// Refreshes the title from m_szItemProfile, loaded when
										// the hierarchy was built, using the new index; the index
										// is saved afterwards.
										xuiUpdateProfile();

										xuiUpdateNetworkProfile();

                                        XDBProfileListAdp
                                                .xdbSetProfileIndex(selectedProfileIndex);

									}
								})
								.setNegativeButton(R.string.STR_BTN_EDIT, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										// Opens the editor for the highlighted row even if it was
										// never confirmed; the stored index stays unchanged.
										xuiCallUiDmProfile(selectedProfileIndex);
									}
								});
				dlg = builder.create();
				break;

			default:
				break;
			}
			return dlg;
		}

		public void onCancel(DialogInterface dialog) {

			// Cancelling the profile dialog closes the whole settings screen.
			getActivity().finish();

			super.onCancel(dialog);

		}
	}

	public static class PrefsFragment extends PreferenceFragment {

		public static PreferenceScreen m_PrefScreenNet;
		public PreferenceScreen m_PrefRoot;

		/**
		 * Runs on every onResume, so returning from an editor shows the updated names and index.
		 */
		public PreferenceScreen createPreferenceHierarchy() {
			m_szItemProfile = XDBProfileListAdp.xdbGetProfileName();
			selectedProfileIndex = XDBProfileListAdp.xdbGetProfileIndex();

			m_PrefRoot = getPreferenceManager().createPreferenceScreen(getActivity());
			PreferenceCategory launchPrefCatTitle = new PreferenceCategory(getActivity());

			launchPrefCatTitle.setTitle(getString(TextType.get().getSWUpdateTitle()) + " " + getString(R.string.STR_TEST_DM_MENU_SETTING_DM));

			m_PrefRoot.addPreference(launchPrefCatTitle);

			PreferenceCategory launchPrefCat = new PreferenceCategory(getActivity());
			launchPrefCat.setTitle(R.string.STR_TEST_DM_MENU_PROFILE_NAME);
			m_PrefRoot.addPreference(launchPrefCat);

			m_PrefScreenProfile = getPreferenceManager().createPreferenceScreen(getActivity());
			m_PrefScreenProfile.setKey("screen_preference");

			// Requires m_PrefScreenProfile and m_szItemProfile to be assigned above it.
			xuiUpdateProfile();
			m_PrefRoot.addPreference(m_PrefScreenProfile);

			m_PrefScreenProfile.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					DialogFragment df;
					Fragment prev;

					// Dismisses any dialog already under this tag, so repeated taps do not stack
					// dialogs.
					prev = getFragmentManager().findFragmentByTag(
							"DIALOG_SELECT_PROFILE");

					if (prev != null) {
						df = (DialogFragment) prev;
						df.dismiss();
					}

					dialogFragment = SettingDialog
					.newInstance(DIALOG_SELECT_PROFILE);
					dialogFragment.show(getFragmentManager(),
							"DIALOG_SELECT_PROFILE");

					return false;
				}
			});

			PreferenceCategory launchPrefCatNet = new PreferenceCategory(getActivity());
			launchPrefCatNet.setTitle(R.string.STR_TEST_DM_MENU_NETWORK_PROFILE);
			m_PrefRoot.addPreference(launchPrefCatNet);

			m_PrefScreenNet = getPreferenceManager().createPreferenceScreen(getActivity());
			m_PrefScreenNet.setKey("screen_preferencenet");

			// m_PrefScreenNet must be created first, because the helper sets its title through the
			// static field.
			xuiUpdateNetworkProfile();
			m_PrefRoot.addPreference(m_PrefScreenNet);
			m_PrefScreenNet.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					xuiCallUiDmNetProfile(selectedProfileIndex);
					return false;
				}
			});

			return m_PrefRoot;
		}

		public void onResume() {
			super.onResume();
			setPreferenceScreen(createPreferenceHierarchy());
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getFragmentManager().beginTransaction().replace(android.R.id.content, new PrefsFragment()).commit();
		mContext = this;
	}

	/**
	 * Uses the account name from the cached XUIMainActivity.g_UiNetInfo. A null or empty name
	 * becomes "Unknown"; a name of "internet" is shown as is.
	 */
	private static void xuiUpdateNetworkProfile() {
		String NetworkName = "";

		// Fetched only when the shared cache is null, then reused; the cast assumes
		// xdmGetProxyData returns an XDMAppProtoNetInfo.
		if (XUIMainActivity.g_UiNetInfo == null) {
            XUIMainActivity.g_UiNetInfo = (XDMAppProtoNetInfo) XDMDmUtils.getInstance().xdmGetProxyData();
		}

		if( !TextUtils.isEmpty(XUIMainActivity.g_UiNetInfo.szAccountName) )
		{
			NetworkName = XUIMainActivity.g_UiNetInfo.szAccountName;
		}

		if (TextUtils.isEmpty(NetworkName)) {
			NetworkName = "Unknown";
		}

		PrefsFragment.m_PrefScreenNet.setTitle(NetworkName);
	}

	/**
	 * Starts the activity from the static mContext set in onCreate, passing the index as
	 * "profileIndex".
	 */
	private static void xuiCallUiDmProfile(int index) {
		Intent i = new Intent(mContext, XUIProfileActivity.class);
		i.putExtra("profileIndex", index);
        mContext.startActivity(i);
	}

	private static void xuiCallUiDmNetProfile(int index) {

		Intent i = new Intent(mContext, XUINetProfileActivity.class);
		i.putExtra("profileIndex", index);
        mContext.startActivity(i);
	}

	private static void xuiUpdateProfile() {
		// selectedProfileIndex must be below the length of m_szItemProfile; a larger index throws
		// ArrayIndexOutOfBoundsException.
		m_PrefScreenProfile.setTitle(m_szItemProfile[selectedProfileIndex]);
	}

}
