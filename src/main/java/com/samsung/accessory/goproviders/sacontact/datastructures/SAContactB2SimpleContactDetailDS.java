/*
 * Collects the phone entries of one contact as a list of type and number pairs. Empty numbers are
 * skipped, and a new entry can be placed at the front instead of appended.
 */
package com.samsung.accessory.goproviders.sacontact.datastructures;

import android.text.TextUtils;

import java.util.ArrayList;

public class SAContactB2SimpleContactDetailDS {
	public ArrayList<PhonesDS> mPhones;
	
	public SAContactB2SimpleContactDetailDS() {
		mPhones = new ArrayList<PhonesDS>();
	}	
	
	/**
	 * Unlike the no-argument constructor, this leaves mPhones null when number is empty, because
	 * setPhones returns before creating the list.
	 */
	public SAContactB2SimpleContactDetailDS(int type, String number, boolean setFirst) {
		setPhones(type, number, setFirst);
	}	
	
	public void setPhones(int type, String number, boolean setFirst) {
		if (TextUtils.isEmpty(number)) {
			return;
		}
		
		// The list is created lazily, which covers the case where the list was never created by
		// the constructor.
		if (mPhones == null) {
			mPhones = new ArrayList<PhonesDS>();
		}
		
		if (setFirst) {
			mPhones.add(0, new PhonesDS(type, number));
		} else {
			mPhones.add(new PhonesDS(type, number));
		}
	}
	
	public static class PhonesDS {
		public int 		mType;
		public String 	mNumber;
		
		public PhonesDS(int type, String number) {
			this.mType 	  = type;
			this.mNumber  = number;
		}
	}
}
