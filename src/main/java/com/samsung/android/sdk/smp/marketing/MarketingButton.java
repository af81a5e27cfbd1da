/*
 * Parses the optional "button" array of a marketing message body into buttons, each holding a
 * title and the links parsed from the same JSON object, and converts a button to a Bundle. A
 * JSONException or referrer exception from any button aborts the whole parse.
 */
package com.samsung.android.sdk.smp.marketing;

import android.content.Context;
import android.os.Bundle;

import com.samsung.android.sdk.smp.common.exception.InternalException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketingButton {
    private static final String TAG = MarketingButton.class.getSimpleName();

    private String mTitle;
    private ArrayList<MarketingLink> mMarketingLinks;

    public ArrayList<MarketingLink> getMarketingLinks() {
        return mMarketingLinks;
    }

    protected static ArrayList<MarketingButton> parse(Context context, String mid, JSONObject body)
            throws JSONException, InternalException.InvalidReferrerException {
        ArrayList<MarketingButton> marketingButtons = new ArrayList<>();

        // A missing or empty "button" array gives an empty list rather than null.
        JSONArray buttonArray = body.optJSONArray("button");
        if (buttonArray != null && buttonArray.length() > 0) {
            for (int i = 0; i < buttonArray.length(); i++) {
                JSONObject buttonObject = buttonArray.getJSONObject(i);

                MarketingButton marketingButton = new MarketingButton();
                // getString throws when "title" is missing, so one button without a title fails
                // the whole parse.
                marketingButton.mTitle = buttonObject.getString("title");
                marketingButton.mMarketingLinks = MarketingLink.parse(context, mid, buttonObject);
                marketingButtons.add(marketingButton);
            }
        }
        return marketingButtons;
    }

    /**
     * Stores at most five links under keys click_link0 to click_link4. A button with seven links
     * keeps only the first five, and one with two links writes only click_link0 and click_link1.
     */
    protected Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("title", mTitle);
        for (int i = 0; i < 5 && i < getMarketingLinks().size(); i++) {
            MarketingLink marketingLink = getMarketingLinks().get(i);
            bundle.putBundle("click_link" + i, marketingLink.toBundle());
        }
        return bundle;
    }
}
