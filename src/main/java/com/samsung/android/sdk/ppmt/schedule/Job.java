package com.samsung.android.sdk.ppmt.schedule;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

/**
 * Work of the SDK that a scheduler runs now or at a time: its event and the extras the event's
 * handler reads. Common jobs have the job id 8000000 plus the event's number; card jobs (CardJob)
 * have 9000000 plus the event's number times 10000 plus the card's display id.
 */
public class Job {
	private static final String EXTRA_EVENT = "EXTRA_EVENT";
	private static final String EXTRA_EXTRAS = "EXTRA_EXTRAS";
	private static final String EXTRA_JOB_ID = "EXTRA_JOB_ID";
	private static final int COMMON_JOB_ID_BASE = 8000000;
	private static final int CARD_JOB_ID_BASE = 9000000;

	public interface Event {
		int number();
	}

	public enum CardEvent implements Event {
		CARD_BASIC(1),
		CARD_DISMISS(2),
		FEEDBACK(3),
		CUSTOM_FEEDBACK(4),
		API_CALL(5);

		private final int mNumber;

		CardEvent(int number) {
			mNumber = number;
		}

		@Override
		public int number() {
			return mNumber;
		}
	}

	public enum CommonEvent implements Event {
		SEND_TRACKING_DATA(1),
		SEND_UPDATED_DATA(2),
		SEND_DEREG_REQUEST(3),
		SEND_FORCE_REG_DATA(4),
		HANDLE_INCOMPLETE_PUSH_EVENTS(5),
		HANDLE_APP_UPDATE_EVENT(6),
		HANDLE_PUSH_DATA(7);

		private final int mNumber;

		CommonEvent(int number) {
			mNumber = number;
		}

		@Override
		public int number() {
			return mNumber;
		}
	}

	private final Event mEvent;
	private final Bundle mExtras;

	public Job(Event event, Bundle extras) {
		mEvent = event;
		mExtras = extras == null ? new Bundle() : extras;
	}

	public Event getEvent() {
		return mEvent;
	}

	public Bundle getExtras() {
		return mExtras;
	}

	public int getId(Context ctx) {
		return mEvent == null ? COMMON_JOB_ID_BASE : COMMON_JOB_ID_BASE + mEvent.number();
	}

	public Bundle toBundle(int jobId) {
		Bundle bundle = new Bundle();
		if (mEvent != null) {
			bundle.putString(EXTRA_EVENT, ((Enum<?>) mEvent).name());
		}
		bundle.putBundle(EXTRA_EXTRAS, mExtras);
		bundle.putInt(EXTRA_JOB_ID, jobId);
		return bundle;
	}

	@Override
	public String toString() {
		return String.valueOf(mEvent);
	}

	/**
	 * The job that toBundle wrote; a bundle without a known event gives a job without event.
	 */
	public static Job fromBundle(Bundle bundle) {
		if (bundle == null) {
			return new Job(null, null);
		}
		Event event = getEvent(bundle.getString(EXTRA_EVENT));
		Bundle extras = bundle.getBundle(EXTRA_EXTRAS);
		String mid = bundle.getString(CardJob.EXTRA_MID);
		if (event instanceof CardEvent && mid != null) {
			return new CardJob((CardEvent) event, extras, mid);
		}
		return new Job(event, extras);
	}

	private static Event getEvent(String name) {
		for (CardEvent event : CardEvent.values()) {
			if (event.name().equals(name)) {
				return event;
			}
		}
		for (CommonEvent event : CommonEvent.values()) {
			if (event.name().equals(name)) {
				return event;
			}
		}
		return null;
	}

	/**
	 * The event of a job id that getId gave; null for an id of no event.
	 */
	public static Event getEventfromJobId(int jobId) {
		if (jobId > CARD_JOB_ID_BASE) {
			int number = (jobId - CARD_JOB_ID_BASE) / 10000;
			for (CardEvent event : CardEvent.values()) {
				if (event.number() == number) {
					return event;
				}
			}
		} else if (jobId > COMMON_JOB_ID_BASE) {
			for (CommonEvent event : CommonEvent.values()) {
				if (event.number() == jobId - COMMON_JOB_ID_BASE) {
					return event;
				}
			}
		}
		return null;
	}

	/**
	 * JobScheduler from Android O on (PpmtJobService), before it alarms and PpmtService.
	 */
	public static Scheduler getScheduler() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return new PpmtJobScheduler();
		}
		return new PpmtScheduler();
	}

	public static class Builder {
		private CommonEvent mEvent;
		private Bundle mExtras = new Bundle();

		public Job build() throws IllegalArgumentException {
			if (mEvent == null) {
				throw new IllegalArgumentException("event should be set");
			}
			return new Job(mEvent, mExtras);
		}

		public Builder setEvent(CommonEvent event) {
			mEvent = event;
			return this;
		}

		public Builder putExtra(String key, String value) {
			mExtras.putString(key, value);
			return this;
		}

		public Builder putExtra(String key, boolean value) {
			mExtras.putBoolean(key, value);
			return this;
		}
	}
}
