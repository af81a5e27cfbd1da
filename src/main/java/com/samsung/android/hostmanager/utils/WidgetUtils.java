package com.samsung.android.hostmanager.utils;

import com.samsung.android.hostmanager.aidl.MyWidgetsSetup;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * The watch's widget list as the phone keeps it (widgetlist.xml): a widget element a widget, its
 * values in attributes.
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
            e.setAttribute("maxCount", String.valueOf(widget.getmMaxCount()));
            root.appendChild(e);
        }
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(new File(filePath)));
    }

    /** The widgets of a list file in the form writeWidgetsListToXML writes, in its order; null without the file. */
    public static ArrayList<MyWidgetsSetup> readWidgetsListXML(String filePath)
            throws ParserConfigurationException, SAXException, IOException {
        File file = new File(filePath);
        if (!file.isFile()) {
            return null;
        }
        NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("widget");
        ArrayList<MyWidgetsSetup> widgets = new ArrayList<MyWidgetsSetup>();
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            MyWidgetsSetup widget = new MyWidgetsSetup(e.getAttribute("packageName"), e.getAttribute("className"),
                    e.getAttribute("appName"), e.getAttribute("widgetName"));
            widget.setmMaxCount(e.hasAttribute("maxCount") ? Integer.parseInt(e.getAttribute("maxCount")) : 0);
            widgets.add(widget);
        }
        return widgets;
    }
}
