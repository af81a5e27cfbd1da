package com.samsung.android.hostmanager.pm.appinfopromotion;

import android.content.Context;

import com.samsung.android.hostmanager.aidl.AppInfoPromotion;
import com.samsung.android.hostmanager.pm.log.Log;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the store's recommendation list: one element a product, with the children productID,
 * productName, productImgUrl, GUID (the phone app it goes with) and averageRating.
 */
public class ParseXML {
    private static final String TAG = "PM::ParseXML";

    public static ArrayList<AppInfoPromotion> parseAppInfoList(Context context, String source) {
        ArrayList<AppInfoPromotion> list = new ArrayList<AppInfoPromotion>();
        for (Element e : parseProducts(source)) {
            list.add(new AppInfoPromotion(text(e, "productID"), text(e, "productName"), text(e, "productImgUrl"),
                    text(e, "GUID"), text(e, "averageRating")));
        }
        return list;
    }

    static ArrayList<Element> parseProducts(String source) {
        ArrayList<Element> products = new ArrayList<Element>();
        try {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8)))
                    .getElementsByTagName("productID");
            for (int i = 0; i < nodes.getLength(); i++) {
                products.add((Element) nodes.item(i).getParentNode());
            }
        } catch (Exception e) {
            Log.e(TAG, "parseProducts() " + e);
        }
        return products;
    }

    static String text(Element product, String tag) {
        NodeList nodes = product.getElementsByTagName(tag);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : null;
    }
}
