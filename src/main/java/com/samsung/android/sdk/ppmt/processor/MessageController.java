/*
 * Runs SDK data tasks one at a time on a background HandlerThread that starts on first use.
 * execute wraps an Action and a Bundle in a Message tagged with a rising start id, and
 * MessageHandler maps the action name to DataManager, DataActionTrigger, PrefManager or Job calls.
 * After each message the handler calls stopSelf with that id. stopSelf quits the thread only if no
 * newer message was issued, so a burst of calls shares one thread.
 */
package com.samsung.android.sdk.ppmt.processor;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.content.CardManager;
import com.samsung.android.sdk.ppmt.data.DataActionTrigger;
import com.samsung.android.sdk.ppmt.data.DataManager;
import com.samsung.android.sdk.ppmt.schedule.Job;
import com.samsung.android.sdk.ppmt.storage.DBHandler;
import com.samsung.android.sdk.ppmt.storage.PrefManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class MessageController {
	private static final String TAG = MessageController.class.getSimpleName();

	private static HandlerThread mHandlerThread = null;
	private static MessageHandler mHandler = null;
	/**
	 * Example: three quick execute calls give ids 1, 2 and 3; stopSelf(1) and stopSelf(2) do
	 * nothing, while stopSelf(3) quits the thread and resets this to 0.
	 */
	private static int mStartId = 0;

	private static class MessageHandler extends Handler {
		/**
		 * If the context has been collected, handleMessage skips the work and only calls stopSelf.
		 */
		private WeakReference<Context> mContext;

		MessageHandler(Looper looper, Context ctx) {
			super(looper);
			mContext = new WeakReference<>(ctx);
		}

		@Override
		public void handleMessage(Message msg) {
			Context ctx = mContext.get();
			if (ctx == null || msg.getData() == null) {
				stopSelf(msg.arg1);
				return;
			}

			// The DBHandler stays open around the whole dispatch; if it cannot be opened, the
			// message is logged and dropped.
			DBHandler dbHandler = DBHandler.open(ctx);
			if (dbHandler == null) {
				Slog.e(TAG, "fail to handle message:" + msg.arg1 + ". db null");
				return;
			}

			// Any obj that is not a String becomes an empty string, which matches no branch, so
			// only the close and stopSelf run.
			String action = msg.obj instanceof String ? (String) msg.obj : "";
			Slog.d(TAG, action);
			if (Action.DELETE_DB_DATA.name().equals(action)) {
				DataManager.deleteAll(ctx);
			} else if (Action.SAVE_N_SEND_TRACKING_DATA.name().equals(action)) {
				saveNSendTrackingData(ctx, msg.getData());
			} else if (Action.SEND_TRACKING_DATA_IF_EXIST.name().equals(action)) {
				sendTrackingDataIfExist(ctx);
			} else if (Action.SAVE_N_SEND_APPUSAGE.name().equals(action)) {
				saveNSendAppUsage(ctx, msg.getData());
			} else if (Action.SAVE_N_SEND_CUSTOM_DATA.name().equals(action)) {
				saveNSendCustomData(ctx, msg.getData());
			} else if (Action.SAVE_N_SEND_DAU.name().equals(action)) {
				saveNSendDAU(ctx, msg.getData());
			} else if (Action.SAVE_N_SEND_MARKETING_AGREE.name().equals(action)) {
				saveNSendMktAgree(ctx, msg.getData());
			} else if (Action.UPDATE_N_SEND_REG_DATA_FOR_INIT.name().equals(action)) {
				updateNSendRegDataForInit(ctx);
			} else if (Action.UPDATE_N_SEND_IMM_REG_DATA.name().equals(action)) {
				updateNSendImmRegData(ctx);
			} else if (Action.HANDLE_INCOMPLETE_PUSH_EVENTS_IF_EXIST.name().equals(action)) {
				handleIncompletePushEventsIfExist(ctx);
			}

			dbHandler.close();
			// Passes this message's own start id, so the thread stops only when this was the
			// latest message.
			stopSelf(msg.arg1);
		}

		private void saveNSendTrackingData(Context ctx, Bundle bundle) {
			String type = bundle.getString(KEY_DATA_TYPE);
			String data = bundle.getString(KEY_DATA_VALUE);
			if (DataManager.addTrackingData(ctx, type, data)) {
				DataActionTrigger.sendTrackingData(ctx);
			}
		}

		private void sendTrackingDataIfExist(Context ctx) {
			if (DataManager.hasTrackingDataToSend(ctx)) {
				DataActionTrigger.sendImmTrackingData(ctx);
			}
		}

		private void saveNSendAppUsage(Context ctx, Bundle bundle) {
			String data = bundle.getString(KEY_DATA_VALUE);
			boolean isFirstPacket = bundle.getBoolean(KEY_DATA_ARG1);
			boolean saveOnly = bundle.getBoolean(KEY_DATA_ARG2);

			DataManager.addAppUsage(ctx, data, isFirstPacket, saveOnly);
		}

		private void saveNSendMktAgree(Context ctx, Bundle bundle) {
			boolean agreed = bundle.getBoolean(KEY_DATA_VALUE);
			long time = bundle.getLong(KEY_DATA_ARG1);
			// getLong returns 0 for a missing key, so an absent time records the current time;
			// saveNSendDAU does the same.
			if (time == 0) {
				time = System.currentTimeMillis();
			}

			DBHandler dbHandler = DBHandler.open(ctx);
			if (dbHandler == null) {
				return;
			}

			boolean sendable = false;
			// Nothing is written when the stored value already matches. Example: stored false and
			// agreed true upserts bAgreement="true"; only if that call returns true are the time
			// saved and the registration data sent immediately.
			if (dbHandler.getMarketingAgree() != agreed) {
				HashMap<String, String> map = new HashMap<>();
				map.put("bAgreement", String.valueOf(agreed));
				sendable = DataManager.upsertCustomData(ctx, map);
				if (sendable) {
					PrefManager.getInstance(ctx).setPushAgreementTime(time);
					DataActionTrigger.sendImmRegData(ctx);
				}
			}

			dbHandler.close();
		}

		private void saveNSendCustomData(Context ctx, Bundle bundle) {
			try {
				// A value that is not a HashMap makes the cast throw; that and any other failure
				// are logged, which keeps the handler thread alive.
				HashMap<String, String> data = (HashMap<String, String>)bundle.getSerializable(KEY_DATA_VALUE);
				if (DataManager.upsertCustomData(ctx, data)) {
					DataActionTrigger.sendRegData(ctx);
				}
			} catch (Exception e) {
				Slog.e(TAG, "fail to save custom data. " + e.toString());
			}
		}

		private void saveNSendDAU(Context ctx, Bundle bundle) {
			long ts = bundle.getLong(KEY_DATA_VALUE);
			if (ts == 0) {
				ts = System.currentTimeMillis();
			}

			if (DataManager.upsertDAU(ctx, ts)) {
				DataActionTrigger.sendRegData(ctx);
			}
		}

		private void updateNSendRegDataForInit(Context ctx) {
			DataManager.updateBasicData(ctx);
			PrefManager prefMgr = PrefManager.getInstance(ctx);
			// force a full registration send once a week
			if (prefMgr.getLastForceReg() + 604800000L < System.currentTimeMillis()) {
				// 604800000 ms is 7 days, so a last forced send 8 days ago schedules
				// SEND_FORCE_REG_DATA instead of a plain send.
				Job job = new Job.Builder()
						.setEvent(Job.CommonEvent.SEND_FORCE_REG_DATA)
						.build();
				Job.getScheduler().instantSchedule(ctx, job);

			} else if (DataManager.hasRegDataToSend(ctx)) {
				// Within the week, data is sent only when DataManager reports some waiting.
				DataActionTrigger.sendImmRegData(ctx);
			}
		}

		private void updateNSendImmRegData(Context ctx) {
			DataManager.updateBasicData(ctx);
			DataActionTrigger.sendImmRegData(ctx);
		}

		private void handleIncompletePushEventsIfExist(Context ctx) {
			if (CardManager.isExistIncompleteEvents(ctx)) {
				Job job = new Job.Builder()
						.setEvent(Job.CommonEvent.HANDLE_INCOMPLETE_PUSH_EVENTS)
						.putExtra("boot_comp", false)
						.build();
				Job.getScheduler().instantSchedule(ctx, job);
			}
		}
	}

	/**
	 * Synchronized like execute, so a new mStartId increment cannot slip between this check and
	 * the shutdown.
	 */
	private static synchronized void stopSelf(int startId) {
		if (startId == mStartId) {
			mHandlerThread.quit();
			mHandlerThread = null;
			mHandler = null;
			mStartId = 0;
			Slog.d(TAG, "onStop");
		}
	}

	/**
	 * ARG1 is the marketing agreement time or the app-usage first-packet flag, and ARG2 is the
	 * app-usage save-only flag.
	 */
	public static final String KEY_DATA_TYPE = "data_type";
	public static final String KEY_DATA_VALUE = "data_value";
	public static final String KEY_DATA_ARG1 = "data_arg1";
	public static final String KEY_DATA_ARG2 = "data_arg2";

	public enum Action {
		DELETE_DB_DATA,
		SAVE_N_SEND_TRACKING_DATA,
		SEND_TRACKING_DATA_IF_EXIST,
		SAVE_N_SEND_APPUSAGE,
		SAVE_N_SEND_CUSTOM_DATA,
		SAVE_N_SEND_DAU,
		SAVE_N_SEND_MARKETING_AGREE,
		UPDATE_N_SEND_REG_DATA_FOR_INIT,
		UPDATE_N_SEND_IMM_REG_DATA,
		HANDLE_INCOMPLETE_PUSH_EVENTS_IF_EXIST,
	}

	/**
	 * Null inputs are rejected, so the handler always gets a Bundle; the handler holds the
	 * application context rather than the caller's.
	 */
	public static synchronized void execute(Context ctx, Action action, Bundle data) {
		if(ctx == null || action == null || data == null) {
			Slog.e(TAG, "cannot execute task. invalid params");
			return;
		}

		if (mHandlerThread == null) {
			mHandlerThread = new HandlerThread("PpmtMsgCtrThread", Process.THREAD_PRIORITY_BACKGROUND);
			mHandlerThread.start();

			Slog.d(TAG, "onStart");

			mHandler = new MessageHandler(mHandlerThread.getLooper(), ctx.getApplicationContext());
		}

		mStartId += 1;
		Message msg = mHandler.obtainMessage();
		msg.obj = action.name();
		msg.arg1 = mStartId;
		msg.setData(data);
		mHandler.sendMessage(msg);
	}
}
