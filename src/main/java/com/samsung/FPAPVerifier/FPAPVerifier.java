/*
 * Builds an Android dialog that shows a random word phrase, reads a hex key typed by the user and
 * decrypts it through KeyVerifyHelper with the configured RSA public key. The decrypted text must
 * hold five comma-separated fields, and it passes only when its period has not yet ended and its
 * first field equals mQuestion. show() builds and displays the dialog; the public key and callback
 * are read when Yes is clicked, so they can be set through the constructor or the setters up to
 * that point. Either button reports to the callback, and Yes also opens a Success or Failure
 * dialog.
 */
package com.samsung.FPAPVerifier;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

/*
 * Shows a dialog asking for a key and verifies it with an RSA public key.
 */
public class FPAPVerifier {
	private static final String TAG = "FPAPVerifier";
	/**
	 * Word lists read only by getTodayString; their lengths set the modulus used to pick each
	 * word.
	 */
	private static final String[] monthList = {"FLUFFY", "LOVELY", "SILKY", "DIVINE",	"TINY", "NEAT", "YUMMY", "PURE", "STELLAR", "WISE", "COOING", "GLOW"};
	private static final String[] dayListOfWeek = {"RED", "ORANGE", "YELLOW", "GREEN","NAVY","INDIGO", "PURPLE"};
	private static final String[] dayList = {"BUMBLEBEE", "JUSTICE", "HEAVEN", "ILLUSION","WONDER","SPIRIT", 
            "BELLYBUTTON","RABBIT","UNICORN","ZEST","FLIPFLOP","LULLABY","CHIC",
            "EDGE","GLORY","GOD","MIRACLE","ROMAN","SOUL","VALOR","WISH",
			"FENCER","DOG","BEAR","SPELL","PIE","SNACK","RAINBOW","PIZZA","HERO","UNIVERSE"};
	private Activity mActivity;
	
	EditText cipherInputEditText;
	String mPubKeyString = "";
	/**
	 * The first decrypted field must equal this value exactly for a key to pass.
	 */
	String mQuestion = "BIDULGINALALA";
	AlertDialog dialog;
	Callback mCallback;
	
    /**
     * Leaves the key empty and the callback null, so setPubKey and setCallback are needed before a
     * key can verify or a result can be reported.
     */
    public FPAPVerifier(Activity activity) {		
		mActivity = activity;
	}
    public FPAPVerifier(Activity activity, String pubKeyString, Callback callback) {		
		mActivity = activity;
		setPubKey(pubKeyString);
		mCallback = callback;	
	}
	public void setPubKey(String pubKeyString) {	
		mPubKeyString = pubKeyString;
	}
	public void setCallback(Callback callback) {	
		mCallback = callback;	
	}
	/**
	 * Rebuilds the dialog and a fresh EditText on every call, so earlier input is not kept between
	 * shows.
	 */
	private void setDialogContents() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				mActivity);
		builder.setTitle("Verify");
		builder.setMessage(getTodayString());
		cipherInputEditText = new EditText(mActivity);
		cipherInputEditText.setHint("input magic key");
		cipherInputEditText.setText("");
		builder.setView(cipherInputEditText);

		builder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialogInterface,
							int which) {
						String cipherInputString = cipherInputEditText
								.getText().toString();
						// Stays empty when decryption throws; "".split(",") then yields one token,
						// so the five-field check fails.
						String plainText = "";
						try {
							KeyVerifyHelper.init(mPubKeyString);
							plainText = KeyVerifyHelper
									.generateDecryptedTextByPubKey(cipherInputString);
						} catch (Exception e) {
							e.printStackTrace();
						}

						String[] tokens = plainText.split(",");
						boolean success = false;
						if (tokens != null && tokens.length == 5) {
							// tokens[0] ; Question
							// tokens[1] ; user id
							// tokens[2] ; per-period
							// tokens[3] ; memo
							// tokens[4] ; The time of starting use the long value of cipher.
							long endOfPeriodTime = 0;
							// End time is the start time in milliseconds plus the period: Day adds
							// 86,400,000 and Week 604,800,000, both within int range, while
							// Month's 2,592,000,000 exceeds the int maximum, hence the 60L. Any
							// other period leaves 0, so the time check below fails.
							switch (tokens[2]) {
							case "Day":
								endOfPeriodTime = (Long
										.parseLong(tokens[4]) + 60 * 60 * 1000 * 24);
								break;
							case "Week":
								endOfPeriodTime = (Long
										.parseLong(tokens[4]) + 60 * 60 * 1000 * 24 * 7);
								break;
							case "Month":
								endOfPeriodTime = (Long
										.parseLong(tokens[4]) + 60L * 60 * 1000 * 24 * 30);
								break;
							default:
								break;
							}						
							// Success needs both an unexpired period and a matching question; an
							// expired key never reaches the comparison.
							if (System.currentTimeMillis() < endOfPeriodTime)
								success = TextUtils.equals(
										mQuestion,
										tokens[0]);

						}
						

						AlertDialog.Builder resultBuilder = new AlertDialog.Builder(mActivity);
						resultBuilder.setCancelable(true);
						if (success) {
							resultBuilder
									.setTitle("Success");
							resultBuilder
									.setMessage("You will pass until  this "
											+ tokens[2] + ".");	
							// On success the callback receives fields 1 to 4 in order; failure
							// passes nulls.
							if (mCallback != null)
								mCallback.onResult(true, tokens[1], tokens[2], tokens[3], tokens[4]);
						} else {
							resultBuilder
									.setTitle("Failure");
							resultBuilder
									.setMessage("You can't pass.");	
							if (mCallback != null)
								mCallback.onResult(false, null, null,null,null);
						}
						
						AlertDialog resultDialog = resultBuilder.create();
						resultDialog.show();												
						// The input dialog is dismissed only after the result dialog is shown.
						dialogInterface.dismiss();
					}
				});
		builder.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialogInterface,
							int which) {		
						// Declining counts as a failure and reports nulls just like a rejected
						// key.
						if (mCallback != null)
							mCallback.onResult(false, null, null,null,null);					
						dialogInterface.dismiss();
					}
				});
		dialog = builder.create();

	}
	/**
	 * Builds the dialog even when it won't be shown; it is displayed only if the activity exists
	 * and is not finishing.
	 */
	public void show() {
		setDialogContents();
		if (mActivity != null && !mActivity.isFinishing())
			dialog.show();
	}
	/**
	 * Picks words at random rather than from the date: each index is (int)(Math.random()*100), 0
	 * to 99, modulo the list length; for 0.537 that is 53 % 12 = 5, giving "NEAT".
	 */
	public static String getTodayString() {
		String getTodayString = monthList[(int)( Math.random()* 100) % monthList.length] + "..."
		+ dayListOfWeek[(int)( Math.random()* 100) % dayListOfWeek.length] + "..."
		+ dayList[(int)( Math.random()* 100) % dayList.length] + "...";
		return getTodayString;
	}
	public interface Callback{		
		public void onResult(boolean result, String userID, String period, String memo, String time);
	}

	
}
