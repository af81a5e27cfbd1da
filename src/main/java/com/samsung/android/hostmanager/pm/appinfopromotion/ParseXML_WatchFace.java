package com.samsung.android.hostmanager.pm.appinfopromotion;

import android.content.Context;

import com.samsung.android.hostmanager.aidl.WatchFacePromotion;

import org.w3c.dom.Element;

import java.util.ArrayList;

/**
 * Reads the store's recommended watch faces, in the form ParseXML reads.
 */
public class ParseXML_WatchFace {
    public static ArrayList<WatchFacePromotion> parseAppInfoList(Context context, String source) {
        ArrayList<WatchFacePromotion> list = new ArrayList<WatchFacePromotion>();
        for (Element e : ParseXML.parseProducts(source)) {
            list.add(new WatchFacePromotion(ParseXML.text(e, "productID"), ParseXML.text(e, "productName"),
                    ParseXML.text(e, "productImgUrl"), ParseXML.text(e, "GUID"), ParseXML.text(e, "averageRating")));
        }
        return list;
    }
}
