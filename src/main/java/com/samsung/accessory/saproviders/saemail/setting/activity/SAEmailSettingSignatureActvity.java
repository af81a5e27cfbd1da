/*
 * Lets the user edit an email signature. onCreate picks a layout by device type, puts Save and
 * Cancel buttons in the action bar, and fills the editor with the "signature" string from the
 * launching intent. A TextWatcher keeps a counter equal to the editor's length. MaxLengthFilter
 * trims each edit so typing or pasting cannot push the text past 160 characters, and shows a toast
 * when it does. Save stores the text in SAEmailPreferences and Cancel drops it; both leave through
 * onBackPressed, which fades out as the screen faded in.
 */
package com.samsung.accessory.saproviders.saemail.setting.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.saemail.backend.SAEmailNotiLogs;
import com.samsung.accessory.saproviders.saemail.backend.SAEmailPreferences;
import com.samsung.accessory.saproviders.saemail.backend.SAEmailUtils;

public class SAEmailSettingSignatureActvity extends Activity {
	private LinearLayout mCustomActionBar;
	private TextView mActionTextView;
	protected Button mSaveButton;
	protected Button mCancelButton;
	private EditText mSignatureEditText;
	private TextView mSignLengthTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Phones are locked to portrait with one layout; tablets are not locked and choose between
		// two layouts by isOver10Tablet.
		if(!SAEmailUtils.isTablet()){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.saemail_activity_setting_signature);
		} else {
			if(isOver10Tablet()) {
				setContentView(R.layout.saemail_activity_setting_signature_10tablet);
			} else {
				setContentView(R.layout.saemail_activity_setting_signature_tablet);
			}
	    }
		
		ActionBar mActionBar = getActionBar();
		mCustomActionBar = (LinearLayout) getLayoutInflater().inflate(R.layout.saprovider_custom_actionbar, null);
		mActionTextView = (TextView) mCustomActionBar.findViewById(R.id.actionbar_title);
		mActionTextView.setText(R.string.device_admin_label);
		mActionTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		
		// The buttons live in the action bar's custom view, so they are only wired when an action
		// bar exists.
		if(mActionBar != null) {
			mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			mActionBar.setCustomView(R.layout.saemail_action_bar_done_cancel);
			
			View mCustomBar = mActionBar.getCustomView();
			mActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.daynight_dark_theme_background)));
			Window win = getWindow();
			if (win != null) {
				View decorView = win.getDecorView();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					getWindow().setNavigationBarColor(getResources().getColor(R.color.daynight_dark_theme_background));
				}
				if (decorView != null) {
					// Clearing both light-bar flags asks for light icons on the status and
					// navigation bars, so they stay readable over the dark background colour set
					// here.
					int newUiOptions = decorView.getSystemUiVisibility();
					newUiOptions &= (
							~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
					newUiOptions &= (
							~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
					decorView.setSystemUiVisibility(newUiOptions);

				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					getWindow().setStatusBarColor(getResources().getColor(R.color.daynight_dark_theme_background));
				}

			}
			if(mCustomBar != null) {
				mCancelButton = ((Button)mCustomBar.findViewById(R.id.menu_cancel));
				mCancelButton.setTextColor(getResources().getColor(R.color.saemail_actionbar_button_text_color));
				mCancelButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Cancel logs an analytics event and leaves without writing preferences,
						// so edits are discarded.
						SAEmailUtils.EmailAnalytics.insertSALog("205", "2072");
						onBackPressed();
					}
				});
				
				mSaveButton = ((Button)mCustomBar.findViewById(R.id.menu_done));
				mSaveButton.setTextColor(getResources().getColor(R.color.saemail_actionbar_button_text_color));
				mSaveButton.setText(R.string.save);
				mSaveButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Context context = getApplicationContext();
						SAEmailUtils.EmailAnalytics.insertSALog("205", "2073");
						SAEmailNotiLogs.appLoggingEditSignature(context);
						// The editor is assigned later in onCreate, but a click comes only after
						// onCreate returns. The text, even if empty, replaces the stored
						// signature.
						if(mSignatureEditText !=null) {
							SAEmailPreferences pref = SAEmailPreferences.getPreferences(context);
							pref.setSignturePref(mSignatureEditText.getText().toString());
							SAEmailUtils.EmailAnalytics.insertSALog("205", "2071");
						}
						onBackPressed();
					}
				});
			}
		}
		
		// Fades the screen in; onBackPressed applies the same pair on exit.
		overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
		
		String sign = getIntent().getStringExtra("signature");
		mSignatureEditText = (EditText) findViewById(R.id.signature_editText);
		mSignatureEditText.setText(sign);
		// The watcher is added after setText, so the initial count below is set by hand rather
		// than by afterTextChanged.
		mSignatureEditText.addTextChangedListener(watcher);
		// Limit the signature length while typing
		mSignatureEditText.setFilters(new InputFilter[] { new MaxLengthFilter(this) });
		mSignatureEditText.setPrivateImeOptions("inputType=PredictionOff;disableEmoticonInput=false;disableImage=true;disableSticker=true;disableGifKeyboard=true");
		mSignLengthTextView = (TextView) findViewById(R.id.signature_length_textview);
		if(sign == null || sign.length() == 0) {
			mSignLengthTextView.setText("0");
		} else {
			// Place the cursor at the end, capped at 2000
			int cursoPosition = Math.min(sign.length(), 2000);
			mSignatureEditText.setSelection(cursoPosition, cursoPosition);
			mSignLengthTextView.setText(""+sign.length());
		}
		mSignatureEditText.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				// Stops the parent from intercepting the gesture so drags scroll the editor's own
				// text; returning false still lets the EditText handle the touch.
				if(v.getId() == R.id.signature_editText) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (e.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						// Let the parent intercept touch events again.
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
				}
				return false;
			}
		});
	}
	
	/**
	 * True only when the smallest width is at least 800dp and the device is in landscape; an 800dp
	 * tablet held in portrait gets the smaller tablet layout.
	 */
	private boolean isOver10Tablet() {
		return ((getApplicationContext().getResources().getConfiguration().smallestScreenWidthDp > 799)
				&& (getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE));
	}
	
	/**
	 * afterTextChanged runs after the filter has trimmed an edit, so the counter shows the length
	 * actually kept.
	 */
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
							
		}

		@Override
		public void afterTextChanged(Editable s) {
			mSignLengthTextView.setText(""+ s.length());
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
	}

	/**
	 * One instance per editor, holding a reused buffer and a single lazily built toast.
	 */
	private static class MaxLengthFilter implements InputFilter {
		private static final int MAX_LENGTH = 160;

		private StringBuffer mSb = new StringBuffer();

		private Context mContext;

		private Toast mToast;

		public MaxLengthFilter(Context context) {
			mContext = context;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// Deletions arrive with an empty source and are accepted unchanged, so shrinking the
			// text is never blocked.
			if (source == null || source.length() == 0)
				return source;

			if (mToast == null) {
				mToast = Toast.makeText(mContext, mContext.getResources().getString(R.string.max_char_reached_msg, Integer.valueOf(MAX_LENGTH)), Toast.LENGTH_SHORT);
			}

			// True when only part of source is being inserted, as in the trimmed recursive call;
			// then that range is cut out, otherwise null tells Android to keep source as given.
			boolean isInsertedText = source.length() > end - start;
			// dest as it would read after the edit, used only for its length.
			CharSequence tmpText = buildText(source, start, end, dest, dstart, dend);

			boolean isExceeded = isExceedMaxLength(tmpText);
			if (isExceeded) {
				// A text toast has no view of its own, and showing it again while shown does not stack it.
				if (mToast != null && (mToast.getView() == null || !mToast.getView().isShown())) {
					mToast.show();
				}
				// Removes exactly the excess from the end of the inserted range. Example: with 158
				// characters in dest, pasting 5 at the end gives 163, so fitEnd = 5 - 3 = 2; the
				// recursive call builds 160 characters and returns the first 2 pasted.
				int fitEnd = end - (tmpText.length() - MAX_LENGTH);
				// Dest alone is over the limit (a longer signature came in the intent): change nothing.
				if (fitEnd < start)
					return dest.subSequence(dstart, dend);
				// Recursion goes one level deep, since the shortened edit yields exactly 160
				// characters.
				return filter(source, start, fitEnd, dest, dstart, dend);
			}

			if (isInsertedText) {
				// Source is longer than the inserted range: insert only the part that fits
				source = source.subSequence(start, end);
			} else {
				source = null;
			}
			return source;
		}

		private boolean isExceedMaxLength(CharSequence text) {
			return text.length() > MAX_LENGTH;
		}

		private CharSequence buildText(CharSequence source, int start, int end, Spanned editable, int dstart, int dend) {
			// Clearing the shared buffer first keeps the previous call's text out; spans are
			// dropped because only the length is checked.
			mSb.setLength(0);
			mSb.append(editable.toString());
			mSb.replace(dstart, dend, source.toString().substring(start, end));
			return mSb.toString();
		}

	}
}
