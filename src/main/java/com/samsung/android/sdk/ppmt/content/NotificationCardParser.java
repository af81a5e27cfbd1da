/*
 * Parses a notification card in three passes that share the folded and expanded type numbers
 * stored on the card. parseUserData reads these types from the card's style JSON, along with flip
 * periods, flip animations and the channel. parseTextContents and parseImageContents then use each
 * type minus one as a row index into the key tables, so parseUserData must run first. Each key in
 * the chosen row goes to setCardTxtData or setCardImgData, which reads the value or finds the
 * image file and stores it on the card.
 */
package com.samsung.android.sdk.ppmt.content;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.common.FileIOUtils;
import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.exception.InternalCardException.InvalidArgumentException;
import com.samsung.android.sdk.ppmt.exception.InternalCardException.NotSupportedTypeException;
import com.samsung.android.sdk.ppmt.exception.InternalCardException.WrongCardDataException;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notification Card - JSON Parser
 */
public class NotificationCardParser extends CardParser {

	/**
	 * The maximum count of flip images.
	 */
	public static final int MAX_FLIP_COUNT = 10;

	/**
	 * Row n of each of the four tables lists the keys read for type n + 1, so folded types run 1
	 * to 3 and expanded types run 1 to 5. An empty row reads nothing for that type.
	 */
	private final String[][] FOLDED_TXT_RES = {
			{"contentTitle", "contentText", "subContentText"},
			{},
			{},
	};
	private final String[][] EXPANDED_TXT_RES = {
			{},
			{"contentTitle", "contentText"},
			{"contentTitle", "contentText"},
			{"contentTitle", "contentText"},
			{},
	};
	private final String[][] FOLDED_IMG_RES = {
			{"smallIcon", "largeIcon"},
			{"banner"},
			{"flip_f"},
	};
	private final String[][] EXPANDED_IMG_RES = {
			{},
			{"smallIcon", "largeIcon", "bigPicture"},
			{"smallIcon", "largeIcon", "bigPicture"},
			{"smallIcon", "largeIcon"},
			{"flip_e"},
	};

	@Override
	public void parseUserData(Context context, Card card, JSONObject userData) throws WrongCardDataException, NotSupportedTypeException {
		super.parseUserData(context, card, userData);
		NotificationCard notiCard = (NotificationCard) card;
		JSONObject jo_st;
		try {
			// The style string must be JSON holding the integers f and e; a missing key or a
			// non-JSON style ends in the catch below.
			jo_st = new JSONObject(notiCard.getStyle());
			notiCard.setFoldedType(jo_st.getInt("f"));
			notiCard.setExpandedType(jo_st.getInt("e"));

			// fa is optional. Without it the animations are never set, and a key missing inside it
			// gives 0 through optInt.
			JSONObject flippingAnimation = userData.optJSONObject("fa");
			if(notiCard.getExpandedType() == CardData.Notification.E_TYPE_VIEWFLIPPER){
				// A view-flipper expanded type requires fp with a positive e. A missing fp or key
				// throws JSONException, and a zero or negative period is rejected just below; the
				// folded branch applies the same rules with f.
				notiCard.setExpandedFlipPeriod(userData.getJSONObject("fp").getInt("e"));
				if (notiCard.getExpandedFlipPeriod() <= 0){
					Slog.e(TAG, "invalid flipping period");
					throw new WrongCardDataException();
				}

				if(flippingAnimation != null){
					notiCard.setExpandedFlipAnim(flippingAnimation.optInt("e"));
				}
			}

			if(notiCard.getFoldedType() == CardData.Notification.F_TYPE_VIEWFLIPPER){
				notiCard.setFoldedFlipPeriod(userData.getJSONObject("fp").getInt("f"));
				if(notiCard.getFoldedFlipPeriod() <= 0){
					Slog.e(TAG, "invalid flipping period");
					throw new WrongCardDataException();
				}

				if(flippingAnimation != null){
					notiCard.setFoldedFlipAnim(flippingAnimation.optInt("f"));
				}
			}

			// unknown channel types fall back to 2
			int channelType = userData.optInt("chan", CardData.Notification.CHANNEL_MARKETING);
			if(channelType!=CardData.Notification.CHANNEL_NOTICE && channelType!=CardData.Notification.CHANNEL_MARKETING){
				channelType = CardData.Notification.CHANNEL_MARKETING;
			}
			notiCard.setChannelType(channelType);
		} catch (Exception e) {
			Slog.e(TAG, "invalid userdata. " + e.toString());
			throw new WrongCardDataException();
		}
	}

	@Override
	public void parseTextContents(Card card, JSONObject jo) throws WrongCardDataException, InvalidArgumentException {
		if (card == null || jo == null) {
			throw new InvalidArgumentException();
		}
		NotificationCard notiCard = (NotificationCard) card;
		try {

			// ticker is required, and each line break becomes a space, so a ticker split over two
			// lines is stored as one line.
			String ticker = jo.getString("ticker");
			ticker = ticker.replaceAll("\n", " ");
			notiCard.setTicker(ticker);

			// For example, folded type 1 with expanded type 2 reads contentTitle, contentText and
			// subContentText, then contentTitle and contentText again.
			for (int i = 0; i < FOLDED_TXT_RES[notiCard.getFoldedType() - 1].length; i++) {
				setCardTxtData(notiCard, jo, FOLDED_TXT_RES[notiCard.getFoldedType() - 1][i]);
			}

			for (int i = 0; i < EXPANDED_TXT_RES[notiCard.getExpandedType() - 1].length; i++) {
				setCardTxtData(notiCard, jo, EXPANDED_TXT_RES[notiCard.getExpandedType() - 1][i]);
			}

			ArrayList<CardAction> actions = CardAction.parse(jo);
			if (!CardAction.isValid(actions, "1")) {
				Slog.e(TAG, "[" + card.getMid() + "] fail to parse resource. invalid landing page");
				throw new WrongCardDataException();
			}
			notiCard.setClickActions(actions);
		} catch (JSONException e) {
			Slog.e(TAG, "[" + card.getMid() + "] fail to parse resource. " + e.toString());
			throw new WrongCardDataException();
		}
	}

	@Override
	public void parseImageContents(Context context, Card card) throws WrongCardDataException, InvalidArgumentException {
		if (context == null || card == null) {
			throw new InvalidArgumentException();
		}

		String imgDirectory = CardData.getCardImgFileDirectory(context, card.getMid());

		NotificationCard notiCard = (NotificationCard) card;
		for (int i = 0; i < FOLDED_IMG_RES[notiCard.getFoldedType() - 1].length; i++) {
			setCardImgData(imgDirectory, notiCard, FOLDED_IMG_RES[notiCard.getFoldedType() - 1][i]);
		}

		for (int i = 0; i < EXPANDED_IMG_RES[notiCard.getExpandedType() - 1].length; i++) {
			setCardImgData(imgDirectory, notiCard, EXPANDED_IMG_RES[notiCard.getExpandedType() - 1][i]);
		}
	}

	/**
	 * contentTitle and contentText are required and throw JSONException when absent.
	 * subContentText is optional, and when absent, null is passed on to applyLRMUnicode. Any other
	 * key is ignored.
	 */
	private void setCardTxtData(NotificationCard card, JSONObject jo, String key)
			throws JSONException, InvalidArgumentException {
		if (card == null || jo == null || TextUtils.isEmpty(key)) {
			throw new InvalidArgumentException();
		}
		if ("contentTitle".equals(key)) {

			String title = jo.getString(key);
			title = applyLRMUnicode(title, false);

			card.setContentTitle(title);
		} else if ("contentText".equals(key)) {

			String text = jo.getString(key);
			text = applyLRMUnicode(text, false);

			card.setContentText(text);
		} else if ("subContentText".equals(key)) {

			String subText = jo.optString(key, null);
			subText = applyLRMUnicode(subText, false);

			card.setSubContentText(subText);
		}

	}

	private void setCardImgData(String imgDirectory, NotificationCard card, String key) throws WrongCardDataException, InvalidArgumentException {
		if (TextUtils.isEmpty(imgDirectory) || card == null || TextUtils.isEmpty(key)) {
			throw new InvalidArgumentException();
		}

		// Numbered files from 1 up to MAX_FLIP_COUNT are collected until the first missing number.
		// With flip_f1 and flip_f2 present but no flip_f3, two paths are added and the method
		// returns at i = 3, so a flip_f4 would be ignored.
		if ("flip_f".equals(key) || "flip_e".equals(key)) {
			for(int i = 1; i <= MAX_FLIP_COUNT; i++){
				String path = FileIOUtils.findCertainExtension(imgDirectory, key + i, CardData.IMAGE_FILE_EXTENSIONS);
				if (path == null) {
					if(i==1) {	//to ensure there is at least one file
						throw new WrongCardDataException();
					}
					else {
						return;
					}
				}

				if ("flip_f".equals(key)) {
					card.putFoldedFlipperPaths(path);
				}else {
					card.putExpandedFlipperPaths(path);
				}
			}
		} else {
			// Icon paths are stored even when null, while bigPicture and banner must exist or the
			// card is rejected.
			String path = FileIOUtils.findCertainExtension(imgDirectory, key, CardData.IMAGE_FILE_EXTENSIONS);
			if ("largeIcon".equals(key)) {
				card.setLargeIconPath(path);
			} else if ("smallIcon".equals(key)) {
				card.setSmallIconPath(path);
			} else {
				if (path == null) {
					throw new WrongCardDataException();
				}

				if ("bigPicture".equals(key)) {
					card.setBigPicturePath(path);
				}else if ("banner".equals(key)) {
					card.setBannerPicturePath(path);
				}
			}
		}

	}

}
