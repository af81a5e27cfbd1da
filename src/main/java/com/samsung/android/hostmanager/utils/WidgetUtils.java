package com.samsung.android.hostmanager.utils;

import com.samsung.android.hostmanager.aidl.MyWidgetsSetup;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * The watch's widget list as the phone keeps it (widgetlist.xml).
 */
public class WidgetUtils {
    public static void writeWidgetsListToXML(String filePath, ArrayList<MyWidgetsSetup> widgets)
            throws ParserConfigurationException, TransformerException {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("widgets");
        doc.appendChild(root);
        for (MyWidgetsSetup widget : widgets) {
            Element e = doc.createElement("widget");
            e.setAttribute("packageName", String.valueOf(widget.getmPackageName()));
            e.setAttribute("className", String.valueOf(widget.getmClassName()));
            e.setAttribute("appName", String.valueOf(widget.getmAppName()));
            e.setAttribute("widgetName", String.valueOf(widget.getmWidgetName()));
            root.appendChild(e);
        }
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(new File(filePath)));
    }
}
