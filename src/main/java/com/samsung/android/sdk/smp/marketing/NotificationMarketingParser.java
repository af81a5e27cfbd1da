/*
 * Fills a NotificationMarketing in three stages. parseUserData reads the folded and expanded types
 * and the flip settings. parseTextContents reads the ticker, the texts, the links and the buttons.
 * parseImageContents finds the downloaded image files in the message's image directory. The text
 * and image stages use the types, minus 1, as indexes into resource tables, so parseUserData must
 * have run first. Bad or missing data is reported as WrongMarketingDataException.
 */
package com.samsung.android.sdk.smp.marketing;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.constants.MarketingConstants;
import com.samsung.android.sdk.smp.common.exception.InternalException;
import com.samsung.android.sdk.smp.common.util.FileIOUtil;
import com.samsung.android.sdk.smp.common.util.FilePathUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class NotificationMarketingParser extends MarketingParser {

    @Override
    protected void parseUserData(Context context, Marketing marketing, JSONObject messageElement) throws InternalException.WrongMarketingDataException {
        // The base class parses first, and getStyle below reads from the result.
        super.parseUserData(context, marketing, messageElement);

        NotificationMarketing notiMarketing = (NotificationMarketing) marketing;
        int fType, eType, period;

        // Every exception in this block is caught at the end and rethrown as a fresh
        // WrongMarketingDataException. That covers a missing "f" or "e", a missing "fp", the cast,
        // and the explicit throws for bad periods.
        try {
            JSONObject style = notiMarketing.getStyle();
            fType = style.getInt("f");
            eType = style.getInt("e");

            notiMarketing.setFoldedType(fType);
            notiMarketing.setExpandedType(eType);

            notiMarketing.setIcon(messageElement.optBoolean("icon",true));
            JSONObject fa = messageElement.optJSONObject("fa");

            // An expanded view flipper requires "fp"."e" greater than 0; "fa" is optional.
            if (notiMarketing.getExpandedType() == MarketingConstants.NotificationConst.E_TYPE_VIEWFLIPPER) {
                period = messageElement.getJSONObject("fp").getInt("e");
                notiMarketing.setExpandedFlipPeriod(period);

                if (notiMarketing.getExpandedFlipPeriod() <= 0) {
                    SmpLog.e(TAG, marketing.getMid(), "invalid flipping period");
                    throw new InternalException.WrongMarketingDataException();
                }
                if(fa!=null) {
                    notiMarketing.setExpandedFlipAnim(fa.optInt("e"));
                }
            }

            // The folded view flipper follows the same rules, using the "f" keys of "fp" and "fa".
            if (notiMarketing.getFoldedType() == MarketingConstants.NotificationConst.F_TYPE_VIEWFLIPPER) {
                period = messageElement.getJSONObject("fp").getInt("f");
                notiMarketing.setFoldedFlipPeriod(period);

                if (notiMarketing.getFoldedFlipPeriod() <= 0) {
                    SmpLog.e(TAG, marketing.getMid(), "invalid flipping period");
                    throw new InternalException.WrongMarketingDataException();
                }

                if(fa!=null) {
                    notiMarketing.setFoldedFlipAnim(fa.optInt("f"));
                }
            }
        } catch (Exception e) {
            SmpLog.e(TAG, marketing.getMid(), "invalid userdata. " + e.toString());
            throw new InternalException.WrongMarketingDataException();
        }
    }

    @Override
    protected void parseTextContents(Context context, Marketing marketing, JSONObject textResponse) throws InternalException.WrongMarketingDataException,
            InternalException.InvalidArgumentException, InternalException.InvalidReferrerException {
        // These null checks run before the cast, so a null argument gives
        // InvalidArgumentException, not a wrong-data error.
        if (marketing == null || textResponse == null) {
            throw new InternalException.InvalidArgumentException();
        }

        NotificationMarketing notiMarketing = (NotificationMarketing) marketing;
        String key;

        try {
            // The ticker is required, since getString throws when it is missing. Newlines become
            // spaces, so "Sale\nToday" becomes "Sale Today".
            notiMarketing.setTicker(textResponse.getString("ticker").replaceAll("\n", " "));

            // The key lists come from the table row at the type minus 1, so a folded type of 2
            // reads FOLDED_TXT_RES[1].
            for (int i = 0; i < MarketingConstants.NotificationConst.FOLDED_TXT_RES[notiMarketing.getFoldedType() - 1].length; i++) {
                key = MarketingConstants.NotificationConst.FOLDED_TXT_RES[notiMarketing.getFoldedType() - 1][i];
                setTxtData(notiMarketing, textResponse, key);
            }

            for (int i = 0; i < MarketingConstants.NotificationConst.EXPANDED_TXT_RES[notiMarketing.getExpandedType() - 1].length; i++) {
                key = MarketingConstants.NotificationConst.EXPANDED_TXT_RES[notiMarketing.getExpandedType() - 1][i];
                setTxtData(notiMarketing, textResponse, key);
            }

            // The parsed links must pass MarketingLink.isValid with "1", or the whole message is
            // rejected.
            ArrayList<MarketingLink> marketingLinks = MarketingLink.parse(context, marketing.getMid(), textResponse);
            if (!MarketingLink.isValid(marketingLinks, "1")) {
                SmpLog.e(TAG, marketing.getMid(), "fail to parse resource. invalid landing page");
                throw new InternalException.WrongMarketingDataException();
            }
            notiMarketing.setMarketingLinks(marketingLinks);

            // Buttons are stored as parsed, with no validity check.
            notiMarketing.setMarketingButtons(MarketingButton.parse(context,marketing.getMid(),textResponse));

        } catch (JSONException e) {
            SmpLog.e(TAG, marketing.getMid(), "fail to parse resource. " + e.toString());
            throw new InternalException.WrongMarketingDataException();
        }
    }

    @Override
    public void parseImageContents(Context context, Marketing marketing) throws InternalException.WrongMarketingDataException, InternalException.InvalidArgumentException {
        if (context == null || marketing == null) {
            throw new InternalException.InvalidArgumentException();
        }

        String key;
        // Images are looked up in the directory for this message id.
        String imgDir = FilePathUtil.getImgDirectory(context, marketing.getMid());
        NotificationMarketing notiMarketing = (NotificationMarketing) marketing;

        // The image keys come from the tables at the type minus 1, the same scheme as the text
        // keys.
        for (int i = 0; i < MarketingConstants.NotificationConst.FOLDED_IMG_RES[notiMarketing.getFoldedType() - 1].length; i++) {
            key = MarketingConstants.NotificationConst.FOLDED_IMG_RES[notiMarketing.getFoldedType() - 1][i];
            setImgData(imgDir, notiMarketing, key);
        }

        for (int i = 0; i < MarketingConstants.NotificationConst.EXPANDED_IMG_RES[notiMarketing.getExpandedType() - 1].length; i++) {
            key = MarketingConstants.NotificationConst.EXPANDED_IMG_RES[notiMarketing.getExpandedType() - 1][i];
            setImgData(imgDir, notiMarketing, key);
        }
    }

    /**
     * Only three keys are recognised, and any other key is ignored. Title and text are required,
     * since getString throws when they are missing. The sub text may be absent and is then passed
     * on as null.
     */
    private void setTxtData(NotificationMarketing marketing, JSONObject textResponse, String key) throws JSONException, InternalException.InvalidArgumentException {
        if (marketing == null || textResponse == null || TextUtils.isEmpty(key)) {
            throw new InternalException.InvalidArgumentException();
        }

        switch (key) {
            case "contentTitle":
                marketing.setContentTitle(applyLRMUnicode(textResponse.getString(key), false));
                break;
            case "contentText":
                marketing.setContentText(applyLRMUnicode(textResponse.getString(key), false));
                break;
            case "subContentText":
                marketing.setSubContentText(applyLRMUnicode(textResponse.optString(key, null), false));       // optional
                break;
            default:
                break;
        }
    }

    /**
     * Resolves one image key to a file path and stores it on the marketing object. A required
     * image that is missing raises WrongMarketingDataException.
     */
    private void setImgData(String imgDir, NotificationMarketing marketing, String key) throws InternalException.WrongMarketingDataException, InternalException.InvalidArgumentException {
        if (TextUtils.isEmpty(imgDir) || marketing == null || TextUtils.isEmpty(key)) {
            throw new InternalException.InvalidArgumentException();
        }

        String fileName;

        if ("flip_f".equals(key) || "flip_e".equals(key)) {
            // flip images are numbered from 1; at least the first one must exist
            int idx = 1;
            boolean isFirstRun = true;
            // Looks for key1 through key10 and stops at the first one missing. If flip_f1, flip_f2
            // and flip_f4 exist, only the first two are added. If flip_f1 is missing, the message
            // is rejected.
            while (idx <= 10) {
                fileName = FileIOUtil.findCertainExtension(imgDir, key + idx, MarketingConstants.IMAGE_FILE_EXTENSIONS);
                if (fileName == null) {
                    if (isFirstRun) {
                        throw new InternalException.WrongMarketingDataException();
                    }
                    break;
                } else if ("flip_f".equals(key)) {
                    marketing.putFoldedFlipperPaths(fileName);
                } else {
                    marketing.putExpandedFlipperPaths(fileName);
                }

                idx++;
                isFirstRun = false;
            }
            // Returns here so that flip keys never reach the single-file lookup below.
            return;
        }

        fileName = FileIOUtil.findCertainExtension(imgDir, key, MarketingConstants.IMAGE_FILE_EXTENSIONS);

        // Icons are optional, so a null path is stored without error.
        if ("largeIcon".equals(key)) {
            marketing.setLargeIconPath(fileName);
            return;
        } else if ("smallIcon".equals(key)) {
            marketing.setSmallIconPath(fileName);
            return;
        } else {
            // Any other key must have a file. An unknown key whose file is found stores nothing,
            // but an unknown key with no file still throws.
            if (fileName == null) {
                throw new InternalException.WrongMarketingDataException();
            }
            if ("bigPicture".equals(key)) {
                marketing.setBigPicturePath(fileName);
            } else if ("banner".equals(key)) {
                marketing.setBannerPicturePath(fileName);
            }
        }
    }
}
