/*
 * Holds the parameters and results of one fetch. The constructors set a reason flag and a from/to
 * timestamp range. setIndex attaches an index string, and setFetchedInfo later records an amount
 * and the acknowledged maximum timestamp.
 */
package com.samsung.accessory.goproviders.sacontact.datastructures;

public class SAContactB2FetchInfoDS {
	public int mReason;
	public long mTimeStamp_from;
	public long mTimeStamp_to;
	
	public final static int FLAG_SENDING_BODY 		 = 0x01;
	public final static int FLAG_SENDING_FAKE_QUERY	 = 0x02;
	public final static int FLAG_SENDING_LAST_FRAGMENT = 0x00;
	public final static int FLAG_NOTHING_CHANGED	 = 0x03;
	
	public String mIndex;
	public long mTimeStampAck;
	public int mAmount;
	
	public SAContactB2FetchInfoDS() {
		// The default reason is FLAG_SENDING_LAST_FRAGMENT, whose value is 0, the same as an unset
		// int.
		this.mReason = FLAG_SENDING_LAST_FRAGMENT;
		this.mTimeStamp_from = 0;
		this.mTimeStamp_to = 0;
		this.mIndex = null;
		this.mTimeStampAck = 0;
		this.mAmount = 0;
	}
	
	public SAContactB2FetchInfoDS(int ireason, long from, long to) {
		this.mIndex = null;
		this.mTimeStampAck = 0;
		this.mAmount = 0;
		this.mReason = ireason;
		this.mTimeStamp_from = from;
		this.mTimeStamp_to = to;
	}
	
	public void setIndex(String index) {
		this.mIndex = index;
	}
	
	/**
	 * Overwrites any earlier values, so only the last call's amount and timestamp are kept.
	 */
	public void setFetchedInfo(int amount, long maxTimeStamp) {
		this.mAmount = amount;
		this.mTimeStampAck = maxTimeStamp;
	}
}
