/*
 * Receives card push payloads, validates and stores each card in the DB, then either records
 * delivery feedback and arms the cancel-status alarm or marks the card failed with a feedback
 * event chosen by the exception caught. Each push that passes the init check ends with a cleanup
 * sweep: expired cards are removed or postponed, then resource directories under files/ppmt with
 * no matching card row are deleted. The other public entry points walk the stored card list to
 * clear every card, redisplay shown cards, detect incomplete states, or reschedule work per state.
 * Each method opens its own DBHandler and closes it before it returns, and helpers such as
 * clearAllRelatedCardDataWithMid open a second handler while the caller's is still open.
 */
package com.samsung.android.sdk.ppmt.content;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.common.FileIOUtils;
import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.display.DisplayManager;
import com.samsung.android.sdk.ppmt.exception.InternalCardException;
import com.samsung.android.sdk.ppmt.feedback.FeedbackEvent;
import com.samsung.android.sdk.ppmt.feedback.FeedbackManager;
import com.samsung.android.sdk.ppmt.schedule.CardJob;
import com.samsung.android.sdk.ppmt.schedule.Job;
import com.samsung.android.sdk.ppmt.storage.DBHandler;
import com.samsung.android.sdk.ppmt.storage.PrefManager;

import java.io.File;
import java.util.ArrayList;
import java.util.TimeZone;

public class CardManager {
	protected final static String TAG = CardManager.class.getSimpleName();

	/**
	 * Handle received push notification and start card job
	 * 
	 * @param ctx
	 *            application context
	 * @param appData
	 *            data of application in push notification
	 * @param pushType
	 *            push service provider type
	 */
	public static void handlePushMessage(Context ctx, String appData, String pushType) {
		// The raw payload is logged before any check, so it is logged even when ctx is null or the
		// SDK is not initialised.
		Slog.d(TAG, appData);

		if (ctx == null) {
			Slog.e(TAG, "Error at handle push msg. ctx null");
			return;
		}

		PrefManager prefManager = PrefManager.getInstance(ctx);
		// All three stored values must be non-empty. This return comes before the try block, so an
		// uninitialised SDK also skips the cleanup in the finally block.
		if (TextUtils.isEmpty(prefManager.getAID()) || TextUtils.isEmpty(prefManager.getPID())
				|| TextUtils.isEmpty(prefManager.getPType())) {
			Slog.w(TAG, "not init sdk");
			return;
		}

		try {
			// A null parse result inserts nothing, but the finally block still runs cleanup. An
			// unchecked exception from parsing propagates only after the cleanup has run.
			CardAppData cardAppData = CardParser.parseAppData(appData);

			if (cardAppData != null) {
				handlePushMessage(ctx, cardAppData.getMid(), cardAppData.getMsgType(), cardAppData.getUserdata(),
						cardAppData.getTargetId(), pushType);
			}
		} finally {
			// Expired cards are handled first so that directories left by cards deleted here are
			// swept by deleteUnusedResources in the same pass.
			deleteOverDatedCards(ctx);
			deleteUnusedResources(ctx);
		}
	}

	/**
	 * Insert data into DB and schedule card processing
	 * 
	 * @param ctx
	 *            application context
	 * @param mid
	 *            card manage id
	 * @param type
	 *            card type
	 * @param userdata
	 *            card meta data, meta data json object in string format
	 * @param targetid
	 *            specify target id for test group and comparison group feedback
	 * @param pushType
	 *            push service provider type
	 */
	private static void handlePushMessage(Context ctx, String mid, String type, String userdata, String targetid,
			String pushType) {

		// A test message gets a fresh target id, "test" followed by the current epoch
		// milliseconds, so repeated test pushes do not share a target id.
		if (Card.isTestMsg(mid, type)) {
			targetid = "test" + String.valueOf(System.currentTimeMillis());
		}

		try {

			// A negative id is only logged and sends no feedback, unlike the exception paths
			// below.
			int id = insertCardDataToDB(ctx, mid, type, userdata, targetid);

			if (id < 0) {
				Slog.e(TAG, "[" + mid + "] Error at insert card. id:" + id);

			} else {
				// The platform check runs after insertion, so a push from a changed platform still
				// leaves a stored row that is then failed with WRONG_PUSH_PLATFORM instead of
				// being dropped silently.
				String curPushType = PrefManager.getInstance(ctx).getPType();
				if (curPushType != null && !curPushType.equals(pushType)) {
					Slog.w(TAG, "[" + mid + "] push platform changed. push ignored.");
					Card.setCardToFail(ctx, mid, targetid, FeedbackEvent.WRONG_PUSH_PLATFORM, null);
				} else {
					// DELIVER feedback is added before the card is loaded and its cancel-status
					// alarm is set.
					FeedbackManager.addFeedback(ctx, mid, targetid, FeedbackEvent.DELIVER, null);
					Card card = Card.getCard(ctx, mid);
					card.setAlarmForGetCancelStatusApi(ctx);
				}
			}
		} catch (InternalCardException.NotAllowedToInsertDBException e) {
			// No failure feedback is sent here, because this exception covers a duplicate, bad
			// arguments, or a DB that could not be opened or cleared.
			Slog.e(TAG, "[" + mid + "] fail to handle push");

		} catch (InternalCardException.DBException e) {
			Slog.e(TAG, "[" + mid + "] fail to handle push. db error");
			Card.setCardToFail(ctx, mid, targetid, FeedbackEvent.CLIENT_INTERNAL_ERROR, "dberror");

		} catch (InternalCardException.InvalidArgumentException e) {
			Slog.e(TAG, "[" + mid + "] fail to handle push. internal error");
			Card.setCardToFail(ctx, mid, targetid, FeedbackEvent.CLIENT_INTERNAL_ERROR, null);

		} catch (InternalCardException.NotSupportedTypeException e) {
			Slog.e(TAG, "[" + mid + "] fail to handle push. not supported type");
			Card.setCardToFail(ctx, mid, targetid, FeedbackEvent.UNSUPPORTED_CARD_TYPE, null);

		} catch (InternalCardException.WrongCardDataException e) {
			Slog.e(TAG, "[" + mid + "] fail to handle push. invalid card data");
			Card.setCardToFail(ctx, mid, targetid, FeedbackEvent.WRONG_META_DATA, null);
		}
	}

	/**
	 * insert received card data into DB
	 * 
	 * @param ctx
	 *            application context
	 * @param mid
	 *            card manage id
	 * @param msgtype
	 *            card type
	 * @param userdata
	 *            json format string data included in push notification
	 * @param targetid
	 *            id to specify target id to store into card db
	 * @return inserted id
	 * @throws InternalCardException
	 */
	private static int insertCardDataToDB(Context ctx, String mid, String msgtype, String userdata, String targetid)
			throws InternalCardException.WrongCardDataException, InternalCardException.NotAllowedToInsertDBException {

		// Each precondition failure is reported as NotAllowedToInsertDBException, so the caller
		// logs it and sends no feedback.
		if (ctx == null) {
			Slog.e(TAG, "[" + mid + "] fail to insert db. ctx null.");
			throw new InternalCardException.NotAllowedToInsertDBException();
		}

		if (!isValidParams(mid)) {
			Slog.e(TAG, "fail to insert db. invalid mid");
			throw new InternalCardException.NotAllowedToInsertDBException();
		}

		DBHandler dbHandler = DBHandler.open(ctx);
		if (dbHandler == null) {
			Slog.e(TAG, "[" + mid + "] fail to insert db. db null.");
			throw new InternalCardException.NotAllowedToInsertDBException();
		}

		try {
			// Same mid card cannot exist when test card given or made from event card
			if (("event".equals(msgtype) || Card.isTestMsg(mid, msgtype))
					&& !clearAllRelatedCardDataWithMid(ctx, mid)) {
				Slog.e(TAG, "[" + mid + "] fail to insert db. cannot delete previous card");
				throw new InternalCardException.NotAllowedToInsertDBException();
			}

			// For other types a second push with the same mid is rejected, even when the earlier
			// row is only a placeholder.
			if (dbHandler.isCardExist(mid)) {
				Slog.w(TAG, "[" + mid + "] already have the same card");
				throw new InternalCardException.NotAllowedToInsertDBException();
			}

			if (!isValidParams(msgtype, userdata, targetid)) {
				// A row holding only the mid is stored before the exception so that the caller can
				// fail the card with WRONG_META_DATA, and the row then blocks later inserts of the
				// same mid.
				dbHandler.addCardData(mid, null, null, null);
				throw new InternalCardException.WrongCardDataException();
			} else {
				return dbHandler.addCardData(mid, userdata, msgtype, targetid);
			}
		} finally {
			// Closing in finally releases the handler on the return path and on every exception
			// thrown above.
			dbHandler.close();
		}
	}

	/**
	 * Clear all cards stored in the DB
	 * 
	 * @param context
	 *            application context
	 */
	public static void clearAllCard(Context context) {
		// Nothing happens when the DB cannot be opened. Per-card clear failures are ignored, so
		// some cards may remain.
		DBHandler dbHandler = DBHandler.open(context);
		if (dbHandler != null) {

			ArrayList<String> cardList = dbHandler.getAllCardList();

			for (String mid : cardList) {
				// Each call opens its own handler while this one stays open.
				clearAllRelatedCardDataWithMid(context, mid);
			}

			dbHandler.close();
		}
	}

	/**
	 * Delete card data related to specific card (file, db, cancel api, etc)
	 * 
	 * @param ctx
	 *            application context
	 * @param mid
	 *            card manage id to delete
	 * @return current operation step is successed. This value does not guarantee of all related resource is deleted
	 */
	private static boolean clearAllRelatedCardDataWithMid(Context ctx, String mid) {
		// Ends true when the card was absent or fully removed. Ends false for a null argument, a
		// DB open failure, or an exception while clearing the display.
		boolean result = false;

		if (ctx == null || mid == null) {
			Slog.e(TAG, "[" + mid + "] fail to clear all : invalid params");
		} else {
			DBHandler dbHandler = DBHandler.open(ctx);

			if (dbHandler == null) {
				Slog.e(TAG, "[" + mid + "] fail to clear all : db open fail");
			} else {

				if (dbHandler.isCardExist(mid)) {

					// A displayed card is taken off the display first. This happens only when a
					// display manager exists for its marketing type and the stored display id is
					// positive.
					if (CardState.DISPLAYED.equals(dbHandler.getCardState(mid))) {
						try {
							Card card = Card.getCard(ctx, mid);
							DisplayManager displayManager = DisplayManager.getDisplayManager(card.getMarketingType());
							int displayId = dbHandler.getCardDisplayId(mid);
							if (displayManager != null && displayId > 0) {
								displayManager.clear(ctx, displayId);
							}
						} catch (Exception e) {
							// Any failure here returns before files, row and jobs are deleted, so
							// the card stays intact for a later attempt.
							Slog.e(TAG, "[" + mid + "] fail to clear all : " + e.getClass().getSimpleName());
							dbHandler.close();
							return result;
						}
					}

					// Files, then the DB row, then the three pending job kinds (basic, dismiss,
					// feedback) are removed for this mid.
					FileIOUtils.deleteFiles(CardData.getCardDirectory(ctx, mid));

					dbHandler.deleteCardData(mid);
					Job.getScheduler().cancelSchedule(ctx,
							new CardJob.Builder().setMid(mid).setEvent(Job.CardEvent.CARD_BASIC).build());
					Job.getScheduler().cancelSchedule(ctx,
							new CardJob.Builder().setMid(mid).setEvent(Job.CardEvent.CARD_DISMISS).build());
					Job.getScheduler().cancelSchedule(ctx,
							new CardJob.Builder().setMid(mid).setEvent(Job.CardEvent.FEEDBACK).build());
					Slog.d(TAG, "[" + mid + "] successfully delete all related data");
				}

				dbHandler.close();
				result = true;
			}
		}

		return result;
	}

	private static boolean isValidParams(String mid) {
		// Length is counted in bytes of the platform default charset. For example, 32 ASCII
		// characters pass and 33 fail, while multi-byte characters count as more than one.
		return !TextUtils.isEmpty(mid) && mid.getBytes().length <= 32;
	}

	private static boolean isValidParams(String msgtype, String userdata, String targetid) {
		// msgtype may be at most 20 bytes and userdata at most 10240 bytes. targetid is checked
		// only when msgtype is "event", which needs a non-empty targetid of at most 32 bytes, so
		// any other type accepts a null targetid.
		return !TextUtils.isEmpty(msgtype) && msgtype.getBytes().length <= 20
				&& !TextUtils.isEmpty(userdata) && userdata.getBytes().length <= 10240
				&& (!"event".equals(msgtype)
						|| !TextUtils.isEmpty(targetid) && targetid.getBytes().length <= 32);

	}

	private static void deleteOverDatedCards(Context ctx) {
		DBHandler dbHandler = DBHandler.open(ctx);

		if (dbHandler != null) {
			ArrayList<String> cardList = dbHandler.getAllCardList();

			// A null list is tolerated by the loop condition.
			for (int i = 0; cardList != null && i < cardList.size(); i++) {
				String mid = cardList.get(i);

				boolean isOverdated;
				try {
					isOverdated = isCardOverDated(ctx, mid, dbHandler);
					if (isOverdated) {
						CardState cardState = dbHandler.getCardState(mid);

						// An expired displayed card is dismissed, and its received time is reset
						// to now minus 7 days plus 1 day (604800000 and 86400000 ms). Because
						// isCardOverDated adds 7 days back, the row expires again about one day
						// later, unless a later ttlFrom is parsed, which leaves time for feedback.
						// Example: at time T the stored time becomes T-6d, so the new deadline is
						// T+1d.
						if (CardState.DISPLAYED.equals(cardState)) {
							Card card;
							try {
								card = Card.getCard(ctx, mid);

							} catch (Exception e) {
								// If the card cannot be loaded, it is skipped and left unchanged
								// for a later pass.
								continue;
							}
							Slog.d(TAG, "[" + mid + "] overdated but delete later to send feedback");
							card.dismissDisplayedCard(ctx);
							long delayDeleteMillis = System.currentTimeMillis() - 604800000L
									+ 86400000L;
							dbHandler.updateCardReceivedTime(mid, delayDeleteMillis);

						} else if (CardState.INCOMP_CANCEL_API.equals(cardState)
								|| CardState.INCOMP_RESOURCE.equals(cardState)
								|| CardState.INCOMP_DISPLAY.equals(cardState)) {
							Slog.d(TAG, "[" + mid + "] overdated but delete later to send feedback");
							String targetid = dbHandler.getCardTargetId(mid);
							// Incomplete cards are failed with CONSUME_FAIL and get the same
							// one-day postponement as displayed cards.
							Card.setCardToFail(ctx, mid, targetid, FeedbackEvent.CONSUME_FAIL, null);
							long delayDeleteMillis = System.currentTimeMillis() - 604800000L
									+ 86400000L;
							dbHandler.updateCardReceivedTime(mid, delayDeleteMillis);
						} else {
							// Cards in any other state are removed at once, along with their files
							// and jobs.
							clearAllRelatedCardDataWithMid(ctx, mid);
						}
					}
				} catch (InternalCardException.InvalidArgumentException e) {
					// A null argument or an unreadable received time skips only this card, and the
					// loop goes on.
					Slog.e(TAG, "[" + mid + "] fail to delete overdated cards:" + e.getMessage());
				}
			}

			dbHandler.close();
		}
	}

	/**
	 * Check if the card received time expired max premature save time
	 * 
	 * @param ctx
	 *            application context
	 * @param mid
	 *            card manage id to check
	 * @param dbHandler
	 *            dbHandler object
	 * @return true if card should be deleted
	 * @throws InternalCardException
	 */
	private static boolean isCardOverDated(Context ctx, String mid, DBHandler dbHandler)
			throws InternalCardException.InvalidArgumentException {

		if (ctx == null || mid == null || dbHandler == null) {
			Slog.e(TAG, "[" + mid + "] isCardOverDated. invalid params");
			throw new InternalCardException.InvalidArgumentException();
		}

		long cardReceivedTime = dbHandler.getCardReceivedTime(mid);
		// A negative received time is treated as a read failure rather than a timestamp.
		if (cardReceivedTime < 0) {
			Slog.e(TAG, "[" + mid + "] isCardOverDated. fail to get received time");
			throw new InternalCardException.InvalidArgumentException();
		}

		// The deadline starts from the received time and moves to ttlFrom only when the parsed
		// ttlFrom is later.
		long maxSaveTime = cardReceivedTime;

		try {
			Card card = CardParser.parseAppData(ctx, mid, dbHandler.getCardMsgType(mid),
					dbHandler.getCardUserdata(mid), dbHandler.getCardDisplayId(mid), dbHandler.getCardTargetId(mid));
			// shift ttlFrom by the local time zone offset before comparing
			long ttlFrom = card.getTtlFrom() - TimeZone.getDefault().getOffset(System.currentTimeMillis());
			if (ttlFrom > cardReceivedTime) {
				maxSaveTime = ttlFrom;
			}
		} catch (Exception e) {

		}
		// A card received at R with no later ttlFrom becomes overdated on the first check at or
		// after R+604800000 ms, which is 7 days.
		maxSaveTime += 604800000L;
		return System.currentTimeMillis() >= maxSaveTime;
	}

	/**
	 * Delete unused resources from file system
	 * 
	 * @param ctx
	 *            application context
	 */
	private static void deleteUnusedResources(Context ctx) {

		if (ctx != null) {
			String appDataPath = ctx.getApplicationContext().getFilesDir().getPath();
			// Each child of files/ppmt is expected to be named after a card mid.
			File file = new File(appDataPath + "/" + "ppmt");
			if (file.exists()) {
				File[] childList = file.listFiles();
				if (childList != null) {
					DBHandler dbHandler = DBHandler.open(ctx);
					if (dbHandler != null) {
						for (File childFile : childList) {
							// Any child whose name has no card row is deleted recursively, whether
							// it is a directory or a file.
							if (!dbHandler.isCardExist(childFile.getName())) {
								Slog.d(TAG, "delete unused resource[" + childFile.getPath() + "]");
								FileIOUtils.deleteFiles(appDataPath + "/" + "ppmt" + "/"
										+ childFile.getName());
							}
						}

						dbHandler.close();
					}
				}
			}
		}
	}

	/**
	 * Handle update event
	 * 
	 * @param ctx
	 *            application context
	 */
	public static void handleUpdateEvent(Context ctx) {
		Slog.d(TAG, "handle update event");
		if (ctx == null) {
			Slog.e(TAG, "fail to handle update event. ctx null");
		} else {

			DBHandler dbHandler = DBHandler.open(ctx);
			if (dbHandler == null) {
				Slog.e(TAG, "fail to handle update event. dbhandler null");
			} else {
				// Only DISPLAYED cards are redisplayed, with false passed to displayCard. A
				// failure is logged for that card and the loop continues.
				ArrayList<String> cardList = dbHandler.getCardList(CardState.DISPLAYED);

				if (cardList != null) {
					for (String mid : cardList) {
						try {
							// Only update currently displayed card
							Card.getCard(ctx, mid).displayCard(ctx, false);
						} catch (Exception e) {
							Slog.e(TAG, "[" + mid + "] fail to handle update event. " + e.getClass().getSimpleName());
						}
					}
				}

				dbHandler.close();
			}
		}
	}

	/**
	 * Check there is any incomplete card events (ex. failed cancel api, etc) to process
	 * 
	 * @param ctx
	 *            application context
	 * @return true if any card is in an incomplete state
	 */
	public static boolean isExistIncompleteEvents(Context ctx) {
		boolean result = false;

		if (ctx == null) {
			Slog.e(TAG, "fail to check incomplete events. ctx null");
		} else {
			DBHandler dbHandler = DBHandler.open(ctx);

			if (dbHandler == null) {
				Slog.e(TAG, "fail to check incomplete events. dbHandler null.");
			} else {
				// The loop stops at the first incomplete card. The result stays false if ctx is
				// null, the DB fails to open, the list is null, or no card is incomplete.
				ArrayList<String> cardList = dbHandler.getAllCardList();
				if (cardList != null) {
					for (String mid : cardList) {
						CardState state = dbHandler.getCardState(mid);

						if (CardState.isIncompleteState(state)) {
							result = true;
							break;
						}
					}
				}

				dbHandler.close();
			}
		}

		return result;
	}

	/**
	 * Request incomplete events (ex. failed cancel api, etc) to process
	 * 
	 * @param ctx
	 *            application context
	 * @param isBootCompleted
	 *            check if incomplete events are requested after boot completed
	 * @param isAppUpdated
	 *            check if incomplete events are requested after application updated
	 */
	public static void requestIncompleteEvents(Context ctx, boolean isBootCompleted, boolean isAppUpdated) {
		if (ctx == null) {
			Slog.e(TAG, "fail to request incomplete events. ctx null");
		} else {
			DBHandler dbHandler = DBHandler.open(ctx);

			if (dbHandler == null) {
				Slog.e(TAG, "fail to request incomplete events. dbHandler null.");
			} else {
				ArrayList<String> cardList = dbHandler.getAllCardList();

				if (cardList != null) {
					for (String mid : cardList) {
						CardState state = dbHandler.getCardState(mid);
						String targetid = dbHandler.getCardTargetId(mid);

						// For these three states, a boot first refreshes the expected display
						// time, then the step matching the state is retried.
						if (CardState.INCOMP_CANCEL_API.equals(state) || CardState.INCOMP_RESOURCE.equals(state)
								|| CardState.INCOMP_DISPLAY.equals(state)) {
							try {
								Card card = Card.getCard(ctx, mid);

								if (isBootCompleted) {
									card.updateExpectedDisplayTime(ctx);
								}

								if (CardState.INCOMP_CANCEL_API.equals(state)) {
									card.setAlarmForGetCancelStatusApi(ctx);
								} else if (CardState.INCOMP_RESOURCE.equals(state)) {
									// A missing resource is retried by running a CARD_BASIC job
									// immediately with the download_resource action, the mid and
									// the target id.
									Job job = new CardJob.Builder().setEvent(Job.CardEvent.CARD_BASIC).setMid(mid)
											.putExtra("extra_action", "download_resource")
											.putExtra("mid", mid).putExtra("targetid", targetid).build();
									Job.getScheduler().instantSchedule(ctx, job);
								} else {
									card.setAlarmForDisplay(ctx);
								}
							} catch (InternalCardException.InvalidArgumentException e) {
								Slog.e(TAG, "[" + mid + "] fail to request incomplete events. internal error");
								Card.setCardToFail(ctx, mid, targetid, FeedbackEvent.CLIENT_INTERNAL_ERROR, null);

							} catch (InternalCardException.DBException e) {
								Slog.e(TAG, "[" + mid + "] fail to request incomplete events. db error");
								Card.setCardToFail(ctx, mid, targetid, FeedbackEvent.CLIENT_INTERNAL_ERROR,
										"dberror");

							} catch (InternalCardException.NotSupportedTypeException e) {
								Slog.e(TAG, "[" + mid + "] fail to request incomplete events. unsupported type");
								Card.setCardToFail(ctx, mid, targetid, FeedbackEvent.UNSUPPORTED_CARD_TYPE, null);

							} catch (InternalCardException.WrongCardDataException e) {
								Slog.e(TAG, "[" + mid + "] fail to request incomplete events. invalid card data.");
								Card.setCardToFail(ctx, mid, targetid, FeedbackEvent.WRONG_META_DATA, null);
							}
						} else if (CardState.INCOMP_API.equals(state)) {
							// INCOMP_API is retried by an immediate API_CALL job without loading
							// the Card.
							Job job = new CardJob.Builder().setEvent(Job.CardEvent.API_CALL).setMid(mid)
									.putExtra("mid", mid).build();
							Job.getScheduler().instantSchedule(ctx, job);
						} else if (CardState.DISPLAYED.equals(state) && (isBootCompleted || isAppUpdated)) {
							Job job = new CardJob.Builder().setEvent(Job.CardEvent.CARD_BASIC).setMid(mid)
									.putExtra("mid", mid).putExtra("targetid", targetid)
									.putExtra("is_first_display", false)
									.putExtra("extra_action", "display").build();
							Job.getScheduler().instantSchedule(ctx, job);
						}
					}
				}

				dbHandler.close();
			}
		}
	}
}
