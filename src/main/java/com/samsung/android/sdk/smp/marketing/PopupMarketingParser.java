/*
 * Fills a PopupMarketing from the message's JSON in three stages. parseUserData reads the disturb
 * flag and the style block. parseTextContents reads the body, web URL and buttons from the "pop"
 * text object. parseImageContents locates the main image file in the message's image directory.
 * The text and image stages index PopupConst.TXT_RES and IMG_RES by template type minus one; if
 * parseUserData has not stored a type, it stays 0 and parseTextContents rejects the message.
 */
package com.samsung.android.sdk.smp.marketing;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.constants.MarketingConstants;
import com.samsung.android.sdk.smp.common.exception.InternalException;
import com.samsung.android.sdk.smp.common.exception.InternalException.InvalidArgumentException;
import com.samsung.android.sdk.smp.common.exception.InternalException.InvalidReferrerException;
import com.samsung.android.sdk.smp.common.exception.InternalException.WrongMarketingDataException;
import com.samsung.android.sdk.smp.common.util.FileIOUtil;
import com.samsung.android.sdk.smp.common.util.FilePathUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupMarketingParser extends MarketingParser {

    @Override
    public void parseUserData(Context context, Marketing marketing, JSONObject systemData) throws WrongMarketingDataException {
        super.parseUserData(context, marketing, systemData);
        PopupMarketing popupMarketing = (PopupMarketing)marketing;

        try {
            // Disturb is turned on only when the value is exactly 1. A missing key reads as 0.
            popupMarketing.setIsDisturbOn(1 == systemData.optInt("disturb", 0));
            if (popupMarketing.isTestMsg()) {
                //test messages always turn disturb on
                popupMarketing.setIsDisturbOn(true);
            }
            JSONObject styleJson = popupMarketing.getStyle();

            // "pop" is mandatory. getInt throws if the key is missing or not a number, and the
            // broad catch below turns that into WrongMarketingDataException. The bottom area and
            // close button default to visible, and btnalign defaults to 1.
            popupMarketing.setTemplateType(styleJson.getInt("pop"));
            popupMarketing.setIsBottomVisible(1 == styleJson.optInt("bottom", 1));
            popupMarketing.setIsCloseButtonVisible(1 == styleJson.optInt("close", 1));
            popupMarketing.setButtonAlign(styleJson.optInt("btnalign", 1));

            //set color
            JSONObject colorJson = styleJson.optJSONObject("color");
            // Without a color object, all five colors take the fixed defaults. With one, each
            // entry falls back to the same default independently, because optString yields an
            // empty string for a missing key and parseColor returns the default for empty input.
            if(colorJson == null) {
                popupMarketing.setBackgroudColor(0xfffafafa);
                popupMarketing.setBottomColor(0xfff5f5f5);
                popupMarketing.setTextColor(0xde000000);
                popupMarketing.setButtonTextColor(0xde000000);
                popupMarketing.setLineColor(0xffe6e6e6);
            }
            else {
                popupMarketing.setBackgroudColor(parseColor(colorJson.optString("bg"),0xfffafafa));
                popupMarketing.setBottomColor(parseColor(colorJson.optString("bottom"),0xfff5f5f5));
                popupMarketing.setTextColor(parseColor(colorJson.optString("text"),0xde000000));
                popupMarketing.setButtonTextColor(parseColor(colorJson.optString("btntext"),0xde000000));
                popupMarketing.setLineColor(parseColor(colorJson.optString("line"),0xffe6e6e6));
            }
        }
        catch (Exception e){
            // The catch takes any Exception, so a null style object or a bad "pop" value also ends
            // up as WrongMarketingDataException rather than escaping unchecked.
            SmpLog.w(TAG, marketing.getMid(), "invalid userdata. " + e.toString());
            throw new InternalException.WrongMarketingDataException();
        }
    }

    /**
     * Returns errorValue for empty input or for any string that Color.parseColor rejects.
     * "#RRGGBB" and "#AARRGGBB" forms parse, while something like "#12" falls back to the default.
     */
    private int parseColor(String colorString, int errorValue){
        if(TextUtils.isEmpty(colorString)) return errorValue;

        try {
            return Color.parseColor(colorString);
        }
        catch (Exception e){
            return errorValue;
        }
    }

    @Override
    public void parseTextContents(Context context, Marketing marketing, JSONObject textJson) throws WrongMarketingDataException, InvalidArgumentException, InvalidReferrerException {
        // This check sits outside the try, so null arguments are reported as
        // InvalidArgumentException, not wrapped as bad data.
        if ((marketing == null) || (textJson == null)) {//Invalid argument
            throw new InternalException.InvalidArgumentException();
        }

        PopupMarketing popupMarketing = (PopupMarketing)marketing;

        try {
            // The "pop" object is required. getJSONObject throws JSONException when it is absent,
            // which the catch at the end converts.
            JSONObject resultJson = textJson.getJSONObject("pop");

            // The template type is 1-based. Any value outside the table range rejects the message.
            int iTypeNo = popupMarketing.getTemplateType() - 1;
            if (iTypeNo < 0 || iTypeNo >= MarketingConstants.PopupConst.TXT_RES.length) {
                SmpLog.e(TAG, marketing.getMid(), "invalid template type");
                throw new WrongMarketingDataException();
            }

            //reads the text resources of the template and sets them to the popup marketing
            String popTextResKey;
            // Calls setTxtData for each key in the template's row. Keys other than "body" and
            // "web" have no effect there.
            for(int i=0; i < MarketingConstants.PopupConst.TXT_RES[iTypeNo].length; i++) {
                popTextResKey   = MarketingConstants.PopupConst.TXT_RES[iTypeNo][i];
                setTxtData(popupMarketing, resultJson, popTextResKey);
            }

            // Buttons are read only when the bottom area is visible. btn1 and its "text" are
            // required, while btn2 is optional.
            if(popupMarketing.isBottomVisible()){
                JSONObject btnjson = resultJson.getJSONObject("btn1");

                String btnText = btnjson.getString("text");
                // Labels longer than 10 characters keep their first 10. For example, "Download
                // now" (12 characters) becomes "Download n".
                popupMarketing.setButton1Text(btnText.length() > 10? btnText.substring(0,10) : btnText);
                popupMarketing.setButton1Links(MarketingLink.parse(context, marketing.getMid(), btnjson));

                // The message is rejected when btn1's parsed links fail MarketingLink.isValid with
                // "2". The WrongMarketingDataException thrown here propagates unchanged, since the
                // catch below takes only JSONException.
                if(!MarketingLink.isValid(popupMarketing.getButton1Links(), "2")){
                    SmpLog.e(TAG, marketing.getMid(), "fail to parse resource. invalid landing page");
                    throw new WrongMarketingDataException();
                }

                // When btn2 is absent, its text and links stay null, and getDisplayMeta skips the
                // null link list.
                btnjson = resultJson.optJSONObject("btn2");
                if(btnjson != null) {
                    btnText = btnjson.getString("text");
                    popupMarketing.setButton2Text(btnText.length() > 10? btnText.substring(0,10) : btnText);
                    popupMarketing.setButton2Links(MarketingLink.parse(context, marketing.getMid(), btnjson));

                    if(!MarketingLink.isValid(popupMarketing.getButton2Links(), "2")){
                        SmpLog.e(TAG, marketing.getMid(), "fail to parse resource. invalid landing page");
                        throw new WrongMarketingDataException();
                    }
                }
            }
        }
        catch (JSONException e){
            SmpLog.e(TAG, marketing.getMid(), "invalid resource file. " + e.toString());
            throw new WrongMarketingDataException();
        }
    }

    @Override
    public void parseImageContents(Context context, Marketing marketing) throws WrongMarketingDataException, InvalidArgumentException {
        if ((context == null) || (marketing == null)) {//Invalid argument
            throw new InternalException.InvalidArgumentException();
        }

        String imgDir = FilePathUtil.getImgDirectory(context, marketing.getMid());

        PopupMarketing popupMarketing = (PopupMarketing)marketing;
        // Uses the same 1-based-to-row mapping as parseTextContents, applied to IMG_RES. Each key
        // is resolved against the message's image directory.
        int iTypeNo = popupMarketing.getTemplateType() - 1;
        //reads the image resources of the template and sets them to the popup marketing
        String popImgResKey;
        for (int i = 0; i < MarketingConstants.PopupConst.IMG_RES[iTypeNo].length; i++) {
            popImgResKey = MarketingConstants.PopupConst.IMG_RES[iTypeNo][i];
            setImgData(imgDir, popupMarketing, popImgResKey);
        }
    }

    /**
     * For "body", the string is first passed through applyLRMUnicode and then Html.fromHtml, and
     * any exception from that conversion becomes WrongMarketingDataException. For "web", getString
     * throws JSONException when the key is absent, which the caller converts.
     */
    private void setTxtData(PopupMarketing marketing, JSONObject txtJson, String resKey) throws JSONException, InvalidArgumentException, WrongMarketingDataException {
        if ((marketing == null) || (txtJson == null) || TextUtils.isEmpty(resKey)) {
            throw new InternalException.InvalidArgumentException();
        }

        if ("body".equals(resKey)) {
            String body = txtJson.getString("body");
            body = applyLRMUnicode(body, true);

            try{
                marketing.setBodyText(Html.fromHtml(body));
            }
            catch (Exception e){
                throw new WrongMarketingDataException();
            }
        }
        else if ("web".equals(resKey)) {
            marketing.setWebUrl(txtJson.getString(resKey));
        }
    }

    //parses the main image resource
    private void setImgData(String imgDir, PopupMarketing marketing, String resKey) throws WrongMarketingDataException, InvalidArgumentException {
        if (TextUtils.isEmpty(imgDir) || (marketing == null) || TextUtils.isEmpty(resKey)) {
            throw new InternalException.InvalidArgumentException();
        }

        //main image
        if ("popupmain".equals(resKey)){
            // Looks in imgDir for a file named after resKey with one of IMAGE_FILE_EXTENSIONS. If
            // no such file exists, the whole message is rejected.
            String imagePath = FileIOUtil.findCertainExtension(imgDir, resKey, MarketingConstants.IMAGE_FILE_EXTENSIONS);
            if(imagePath == null){
                throw new WrongMarketingDataException();
            }
            marketing.setMainImagePath(imagePath);
        }
    }

}
