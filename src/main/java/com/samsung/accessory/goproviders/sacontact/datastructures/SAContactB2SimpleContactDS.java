/*
 * Plain value holder pairing a contact id with a name and an integer update status, all set once
 * by the constructor.
 */
package com.samsung.accessory.goproviders.sacontact.datastructures;

public class SAContactB2SimpleContactDS {
	public long 	mContactId;
	public String 	mName;
	public int 		mUpdateStat;
	
	public SAContactB2SimpleContactDS(long id, String name, int updateStat) {
		this.mContactId = id;
		this.mName = name;
		this.mUpdateStat = updateStat;
	}
}
