/*
 * Parses a popup card in three passes. parseUserData reads the disturb flag, template type, bottom
 * and close visibility, button alignment and colors. The template type it stores picks a row of
 * the text and image key tables in parseTextContents and parseImageContents, so it must run first.
 * parseTextContents also reads the buttons when the bottom panel is visible, and parseColor
 * supplies a default for each color that is absent or cannot be parsed.
 */
package com.samsung.android.sdk.ppmt.content;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.common.FileIOUtils;
import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.exception.InternalCardException.InvalidArgumentException;
import com.samsung.android.sdk.ppmt.exception.InternalCardException.NotSupportedTypeException;
import com.samsung.android.sdk.ppmt.exception.InternalCardException.WrongCardDataException;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupCardParser extends CardParser {
    /**
     * Row n holds the keys for template type n + 1: types 1 and 3 read body, type 4 reads web, and
     * type 2 reads no text.
     */
    private final String[][] TXT_RES = {
            {"body"},
            {},
            {"body"},
            {"web"},
    };
    /**
     * Only template types 2 and 3 need the popupmain image.
     */
    private final String[][] IMG_RES = {
            {},
            {"popupmain"},
            {"popupmain"},
            {},
    };

    @Override
    public void parseUserData(Context context, Card card, JSONObject userData) throws WrongCardDataException, NotSupportedTypeException {
        super.parseUserData(context, card, userData);

        PopupCard popupCard = (PopupCard) card;
        try {
            // disturb is on only when it equals 1 and defaults to 0; when isTestMsg is true, it is
            // forced on.
            popupCard.setIsDisturbOn(1 == userData.optInt("disturb", 0));
            if(popupCard.isTestMsg()) {
                popupCard.setIsDisturbOn(true);
            }

            JSONObject jo_st = new JSONObject(popupCard.getStyle());
            // pop is required. bottom and close default to 1 and count as visible only when
            // exactly 1, so a value of 0 or 2 hides them.
            popupCard.setTemplateType(jo_st.getInt("pop"));
            popupCard.setIsBottomVisible(1 == jo_st.optInt("bottom", 1));
            popupCard.setIsCloseButtonVisible(1 != jo_st.optInt("close", 1) ? false : true);
            popupCard.setButtonAlign(jo_st.optInt("btnalign", 1));

            JSONObject jo_color = jo_st.optJSONObject("color");//null when bad
            // Without a color object, all five colors take their defaults. With one, each color
            // falls back to its own default separately.
            if (jo_color == null) {
                popupCard.setBackgroudColor(0xFFFAFAFA);
                popupCard.setBottomColor(0xFFF5F5F5);
                popupCard.setTextColor(0xDE000000);
                popupCard.setButtonTextColor(0xDE000000);
                popupCard.setLineColor(0xFFE6E6E6);
            } else {
                popupCard.setBackgroudColor(parseColor(jo_color.optString("bg"), 0xFFFAFAFA));
                popupCard.setBottomColor(parseColor(jo_color.optString("bottom"), 0xFFF5F5F5));
                popupCard.setTextColor(parseColor(jo_color.optString("text"), 0xDE000000));
                popupCard.setButtonTextColor(parseColor(jo_color.optString("btntext"), 0xDE000000));
                popupCard.setLineColor(parseColor(jo_color.optString("line"), 0xFFE6E6E6));
            }
        } catch (Exception e) {
            // Any failure, such as a non-JSON style or a missing pop, is logged as a warning and
            // rethrown as WrongCardDataException.
            Slog.w(TAG, "[" + card.getMid() + "] invalid userdata. " + e.toString());
            throw new WrongCardDataException();
        }
    }

    /**
     * Returns defaultColor for an empty string, which optString gives for a missing key, and for
     * text that Color.parseColor rejects. For example, "#FF0000" yields 0xFFFF0000, while
     * "#GG0000" yields the default.
     */
    private int parseColor(String colorStr, int defaultColor) {
        int result = defaultColor;
        if (!TextUtils.isEmpty(colorStr)) {
            try {
                result = Color.parseColor(colorStr);
            } catch (Exception e) {//badly formatted
                result = defaultColor;
            }
        }
        return result;
    }

    @Override
    public void parseTextContents(Card card, JSONObject jo) throws WrongCardDataException, InvalidArgumentException {
        if (card == null || jo == null) {
            throw new InvalidArgumentException();
        }
        PopupCard popupCard = (PopupCard) card;
        String text;
        try {
            JSONObject jo_pop = jo.getJSONObject("pop");
            // The template type must already be set by parseUserData; an out-of-range type rejects
            // the card here.
            if (popupCard.getTemplateType() < 1 || popupCard.getTemplateType() > TXT_RES.length) {
                Slog.e(TAG, "[" + card.getMid() + "] invalid template type. " + popupCard.getTemplateType());
                throw new WrongCardDataException();
            }
            for (int i = 0; i < TXT_RES[(((PopupCard) card).getTemplateType() - 1)].length; i++) {
                setCardTxtData(popupCard, jo_pop, TXT_RES[((PopupCard) card).getTemplateType() - 1][i]);
            }

            // Buttons are read only when the bottom panel is visible. btn1 is then required with a
            // text, and longer text is cut to 10 characters, so "Learn more now" becomes "Learn
            // more".
            if (popupCard.isBottomVisible()) {
                JSONObject jo_button1 = jo_pop.getJSONObject("btn1");

                text = jo_button1.getString("text");
                if (text.length() > 10) {
                    text = text.substring(0, 10);
                }
                popupCard.setButton1Text(text);

                popupCard.setButton1Actions(CardAction.parse(jo_button1));

                // Button actions must pass CardAction.isValid with "2". The WrongCardDataException
                // is not a JSONException, so it leaves the method directly.
                if(!CardAction.isValid(popupCard.getButton1Actions(), "2")){
                    Slog.e(TAG, "[" + card.getMid() + "] fail to parse resource. invalid landing page");
                    throw new WrongCardDataException();
                }

                // btn2 is optional, but when present it follows the same text and action rules as
                // btn1.
                JSONObject jo_button2 = jo_pop.optJSONObject("btn2");
                if (jo_button2 != null) {
                    text = jo_button2.getString("text");
                    if (text.length() > 10) {
                        text = text.substring(0, 10);
                    }
                    popupCard.setButton2Text(text);

                    popupCard.setButton2Actions(CardAction.parse(jo_button2));

                    if(!CardAction.isValid(popupCard.getButton2Actions(), "2")){
                        Slog.e(TAG, "[" + card.getMid() + "] fail to parse resource. invalid landing page");
                        throw new WrongCardDataException();
                    }
                }
            }
        } catch (JSONException e) {
            // This catch is reached by a missing pop, btn1 or button text, or by a missing body or
            // web for the template.
            Slog.e(TAG, "[" + card.getMid() + "] invalid resource file. " + e.toString());
            throw new WrongCardDataException();
        }
    }

    @Override
    public void parseImageContents(Context context, Card card) throws WrongCardDataException, InvalidArgumentException {
        if (context == null || card == null) {
            throw new InvalidArgumentException();
        }
        String imgDirectory = CardData.getCardImgFileDirectory(context, card.getMid());
        PopupCard popupCard = (PopupCard) card;
        // The template type set by parseUserData must lie in 1 to 4, since it indexes IMG_RES
        // directly here.
        for (int i = 0; i < IMG_RES[popupCard.getTemplateType() - 1].length; i++) {
            setCardImgData(imgDirectory, popupCard, IMG_RES[popupCard.getTemplateType() - 1][i]);
        }
    }

    private void setCardTxtData(PopupCard card, JSONObject jo, String key) throws JSONException, InvalidArgumentException, WrongCardDataException {
        if (card == null || jo == null || TextUtils.isEmpty(key)) {
            throw new InvalidArgumentException();
        }
        if ("body".equals(key)) {
            // body is required. It passes through applyLRMUnicode with true and is then converted
            // from HTML to styled text, and a failure in that conversion rejects the card.
            String desc = jo.getString(key);
            desc = applyLRMUnicode(desc, true);
            try {
                card.setBodyText(Html.fromHtml(desc));
            } catch (Exception e) {
                throw new WrongCardDataException();
            }
        } else if ("web".equals(key)) {
            // web is required and stored as given.
            card.setWebUrl(jo.getString(key));
        }
    }

    private void setCardImgData(String imgDirectory, PopupCard card, String key) throws WrongCardDataException, InvalidArgumentException {
        if (TextUtils.isEmpty(imgDirectory) || card == null || TextUtils.isEmpty(key)) {
            throw new InvalidArgumentException();
        }
        // Only popupmain is handled; its file must exist in the card's image directory or the card
        // is rejected.
        if ("popupmain".equals(key)) {
            String path = FileIOUtils.findCertainExtension(imgDirectory, key, CardData.IMAGE_FILE_EXTENSIONS);
            if (path == null) {
                throw new WrongCardDataException();
            }
            card.setMainImagePath(path);
        }
    }
}
