/*
 * Defines a job tied to one card mid, which feeds the job id and is added to the job's bundle.
 * Builder collects an event, a mid and typed extras, and builds only when both the event and the
 * mid are set. getId opens the database to turn the mid into a display id.
 */
package com.samsung.android.sdk.ppmt.schedule;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.storage.DBHandler;

import java.io.Serializable;

public class CardJob extends Job {
	private String mMid;

	static final String EXTRA_MID = "EXTRA_MID";

	public CardJob(CardEvent event, Bundle extras, String mid) {
		super(event, extras);
		mMid = mid;
	}

	@Override
	public int getId(Context ctx) {
		// Returned unchanged when there is no event, the database cannot open, or the mid has no
		// display id (-1). Otherwise event number 3 and display id 123456 give 3*10000 + 3456 =
		// 33456, plus 9000000 = 9033456; only the last four digits of the display id count.
		int jobId = 9000000;
		if (getEvent() != null) {
			DBHandler handler = DBHandler.open(ctx);
			if (handler != null) {
				int dId = handler.getCardDisplayId(mMid);
				handler.close();

				if (dId != -1) {
					jobId = (getEvent().number() * 10000) + (dId % 10000);
					jobId = 9000000 + jobId;
				}
			}
		}
		return jobId;
	}

	@Override
	public String toString() {
		return super.toString() + "-" + mMid;
	}

	@Override
	public Bundle toBundle(int jobId) {
		Bundle bundle = super.toBundle(jobId);
		bundle.putString(CardJob.EXTRA_MID, mMid);
		return bundle;
	}

	public static class Builder {
		private CardEvent mEvent;
		private String mMid;

		private Bundle mExtras = new Bundle();

		/**
		 * Throws when the event is missing or the mid is null or empty.
		 */
		public CardJob build() throws IllegalArgumentException {
			if (mEvent == null) {
				throw new IllegalArgumentException("event should be set");
			}
			if (TextUtils.isEmpty(mMid)) {
				throw new IllegalArgumentException("mid should be set");
			}

			return new CardJob(mEvent, mExtras, mMid);
		}

		public Builder setMid(String id) {
			mMid = id;
			return this;
		}

		public Builder setEvent(CardEvent event) {
			mEvent = event;
			return this;
		}

		public Builder putExtra(String key, String value) {
			mExtras.putString(key, value);
			return this;
		}

		public Builder putExtra(String key, int value) {
			mExtras.putInt(key, value);
			return this;
		}

		public Builder putExtra(String key, boolean value) {
			mExtras.putBoolean(key, value);
			return this;
		}

		public Builder putExtra(String key, long value) {
			mExtras.putLong(key, value);
			return this;
		}

		public Builder putExtra(String key, Serializable value) {
			mExtras.putSerializable(key, value);
			return this;
		}
	}
}
