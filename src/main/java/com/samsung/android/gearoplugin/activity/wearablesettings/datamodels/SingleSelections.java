package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Choices of which one is chosen, written as a Selection element with its id. */
public class SingleSelections extends Selections {

    @Override
    public void writeResultXml(Document doc, Element item) {
        Selection selected = getSelected();
        if (selected != null && selected.getId() != null) {
            Element element = doc.createElement("Selection");
            element.setAttribute("id", selected.getId());
            item.appendChild(element);
        }
    }
}
