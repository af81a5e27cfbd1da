/*
 * Turns DOM elements from a clock settings XML into preview and selection models, and writes and
 * reads back the XML that records which selections were chosen. parsePreviewTag fills the
 * SettingsClockPreviewInfo given to the constructor with color-table entries and image layers.
 * parseSettingsItem builds the Selections container of one SettingsItemInfo; both methods delegate
 * to SettingsFileParser. makeResultFile emits one Item element per named item, and parseResultFile
 * hands each Item child to ResultFileParser, which looks up objects already built from the
 * settings file by name or id and selects them, so the settings must be parsed before a result is
 * read. Every parse step appends a short summary to one static log buffer, which each top-level
 * method opens with resetLog and closes with flushLog.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings;

import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorPickingBackgroundFixedPattern;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorPickingBackgroundImage;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorPickingBackgroundSelection;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorPickingBackgroundSelections;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.CommonAttribute;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.CommonColorAttribute;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.DisplayContent;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ImageLayer;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Selection;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Selections;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.SingleSelections;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Target;

import java.util.ArrayList;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds only the preview-info target; all parse helpers are static and share the static log
 * buffer, so one instance can parse both preview and settings tags.
 */
public class SettingsParser2 {
    private static final String TAG = "SettingsParser2";
    /**
     * Version stamped into the preview info after parsePreviewTag and written, formatted as "2.0",
     * into the Result element by makeResultFile.
     */
    private static final float TAG_VERSION = 2.0f;
    /**
     * Lower bound for matchVersion: a version value passes when it is at least this value.
     */
    private static final float MIN_VERSION = 1.5f;
    /**
     * Static log buffer shared by every instance and nested parser; null means no log line is
     * open, and pushLog then starts a new one.
     */
    private static StringBuffer mLogStrings = null;

    /**
     * Receives the color table and image layers that parsePreviewTag builds; it is cleared at the
     * start of each preview parse.
     */
    private final SettingsClockPreviewInfo mSettingsClockPreviewInfo;

    public SettingsParser2(SettingsClockPreviewInfo mSettingsClockPreviewInfo) {
        this.mSettingsClockPreviewInfo = mSettingsClockPreviewInfo;
    }

    /**
     * Returns a boxed Float, or null when the text is null or unparsable, so callers can skip the
     * attribute instead of failing; for example "12.5" gives 12.5, "1e3" gives 1000.0, and "abc"
     * logs an error and gives null.
     */
    private static Float toFloat(String str) {
        float number;
        try {
            number = Float.valueOf(str);
        } catch (NumberFormatException | NullPointerException e) {
            WFLog.e(TAG, "toFloat() - not a float value : " + str);
            return null;
        }
        return number;
    }

    /**
     * True when the given version is at least MIN_VERSION; for example 1.4 gives false, while 1.5
     * and 2.0 give true.
     */
    static boolean matchVersion(float minVersion) {
        WFLog.d(TAG, "matchVersion() - version : " + minVersion);
        return (MIN_VERSION <= minVersion);
    }

    /**
     * Parses the attribute text first; text that toFloat cannot read, such as "v2", counts as a
     * mismatch and returns false instead of throwing.
     */
    static boolean matchVersion(String versionAttribute) {
        Float minVersion = toFloat(versionAttribute);
        if (minVersion == null) {
            WFLog.e(TAG, "matchVersion() - wrong versionAttribute : " + versionAttribute);
            return false;
        }
        return matchVersion(minVersion.floatValue());
    }

    /**
     * Replaces the buffer, dropping anything not yet flushed, and starts it with the given prefix.
     */
    private static void resetLog(String string) {
        mLogStrings = new StringBuffer(string);
    }

    private static void pushLog(String string) {
        // A push with no open buffer, such as one after flushLog has set it to null, starts a new
        // buffer tagged "unexpectedreset: " so the text is not lost.
        if (mLogStrings == null) {
            WFLog.e(TAG, "pushLog() - mLogStrings is null. reset Log");
            resetLog("unexpectedreset: ");
        }
        mLogStrings.append(string);
        // Keeps the buffered text bounded: once it passes 4000 characters the first 4000 are
        // written out and the rest stays buffered.
        if (mLogStrings.length() > 4000) {
            flushLog();
        }
    }

    /**
     * Writes the buffer to the debug log in pieces of at most 4000 characters per call.
     */
    static void flushLog() {
        if (mLogStrings == null) {
            return;
        }
        // For a 4500-character buffer this call logs the first 4000 characters and keeps the last
        // 500 as the new buffer; a later flush logs those 500 and sets the buffer to null.
        if (mLogStrings.length() > 4000) {
            WFLog.d(TAG, mLogStrings.substring(0, 4000));
            resetLog(mLogStrings.substring(4000));
        } else {
            WFLog.d(TAG, mLogStrings.toString());
            mLogStrings = null;
        }
    }

    /**
     * Rebuilds the preview info from the element children of the given tag: ColorTable children
     * add colors to its color table and ImageLayer children add parsed layers; other tags are
     * ignored.
     */
    void parsePreviewTag(Element tag) {
        WFLog.i(TAG, "parsePreviewTag()");
        // Clearing first makes each call replace the previous preview data instead of adding to
        // it.
        mSettingsClockPreviewInfo.clearAllInfoData();

        NodeList children = tag.getChildNodes();
        int len = children.getLength();

        // The separator is pushed before each element child after the first, whether or not its
        // tag is handled, so the log line reads as a comma-separated list.
        boolean isFirstLine = true;
        resetLog("parsePreviewTag() - completed: ");
        for (int i = 0; i < len; i++) {
            Node node = children.item(i);
            if (!(node instanceof Element)) {
                continue;
            }

            if (isFirstLine) {
                isFirstLine = false;
            } else {
                pushLog(", ");
            }

            Element element = (Element) node;
            switch (element.getTagName()) {
                case "ColorTable":
                    SettingsFileParser.parseColorTable(element, mSettingsClockPreviewInfo);
                    break;
                case "ImageLayer":
                    ImageLayer imageLayer = SettingsFileParser.parseImageLayer(element);
                    mSettingsClockPreviewInfo.addImageLayer(imageLayer);
                    break;
            }
        }

        // Flushing before stamping the version writes the whole summary line that parsing built
        // up.
        flushLog();
        // Marks the preview info as filled by this parser's format.
        mSettingsClockPreviewInfo.setPreviewVersion(TAG_VERSION);
    }

    /**
     * Builds the Selections container for one settings item from the item's children and stores it
     * on parentItem, which may end up with null when no container could be made.
     */
    void parseSettingsItem(SettingsItemInfo parentItem, Element tag) {
        WFLog.i(TAG, "parseSettingsItem()");
        NodeList children = tag.getChildNodes();
        int len = children.getLength();

        Selections selections = null;
        final String settingType = tag.getAttribute("setting_type");
        // These five setting types get a SingleSelections container up front; any other type gets
        // a container only from a ColorPickingBackgroundSelections child.
        if (settingType.equals("layer_bigicon") || settingType.equals("layer_smallicon_text") ||
                settingType.equals("layer_coloricon") || settingType.equals("layer_textlist")
                || settingType.equals("layer_single_switch")) {
            selections = new SingleSelections();
        }

        boolean isFirstLine = true;
        resetLog("parseSettingsItem() - " + tag.getAttribute("name") + " completed. : ");
        for (int i = 0; i < len; i++) {
            Node node = children.item(i);
            if (!(node instanceof Element)) {
                continue;
            }

            if (isFirstLine) {
                isFirstLine = false;
            } else {
                pushLog(", ");
            }

            Element element = (Element) node;
            switch (element.getTagName()) {
                case "Selection":
                    // A Selection child with no container yet, as for an item of another type, is
                    // logged and dropped.
                    if (selections == null) {
                        pushLog("Selection(err=selections is null)");
                        break;
                    }
                    Selection selection = SettingsFileParser.parseSelection(element);
                    selections.add(selection);
                    break;
                case "ColorPickingBackgroundSelections":
                    // Replaces whatever container was there, so Selection children read before
                    // this element are discarded along with the SingleSelections holding them; a
                    // missing id here yields null.
                    selections = SettingsFileParser.parseColorPickingBackgroundSelections(element);
                    break;
            }
        }
        flushLog();
        // The container stored here is what ResultFileParser later searches by id, so result files
        // must be read after this call.
        parentItem.setSelections(selections);
    }

    /**
     * Reads a result element whose Item children name items in the list; each matched item gets
     * the selections the result records. Non-Item children are ignored.
     */
    void parseResultFile(ArrayList<SettingsItemInfo> settingsItemInfos, Element tag) {
        NodeList children = tag.getChildNodes();
        int len = children.getLength();

        WFLog.i(TAG, "parseResultFile() - from : " + tag.getTagName());

        boolean isFirstLine = true;
        resetLog("parseResultFile() - completed : ");
        for (int i = 0; i < len; i++) {
            Node node = children.item(i);
            if (!(node instanceof Element)) {
                continue;
            }

            if (isFirstLine) {
                isFirstLine = false;
            } else {
                pushLog(", ");
            }

            Element element = (Element) node;
            switch (element.getTagName()) {
                case "Item":
                    ResultFileParser.parseItem(element, settingsItemInfos);
                    break;
            }
        }
        flushLog();
    }

    /**
     * Appends an empty Preview element and a Result element with a version attribute to tagResult,
     * then one Item element per named item under Result.
     */
    void makeResultFile(ArrayList<SettingsItemInfo> settingsItemInfos, Document doc,
                        Element tagResult) {
        WFLog.i(TAG, "makeResultFile()");
        Element tagPreview = doc.createElement("Preview");
        tagResult.appendChild(tagPreview);

        Element tagItem = doc.createElement("Result");
        tagResult.appendChild(tagItem);
        // Locale.US keeps a dot as the decimal separator, so the attribute is "2.0" even where the
        // default locale would print "2,0".
        tagItem.setAttribute("version",
                String.format(Locale.US,"%.1f", TAG_VERSION));
        // A null list still leaves the Preview and versioned, empty Result elements in the
        // document.
        if (settingsItemInfos == null) {
            WFLog.d(TAG, "makeResultFile() - no settingsItemInfos");
            return;
        }

        for (SettingsItemInfo settingsItemInfo : settingsItemInfos) {
            Element element = doc.createElement("Item");
            // An item without a name is skipped: its Item element was created but is never
            // appended, so it does not appear in the output.
            if (settingsItemInfo.getName() == null) {
                WFLog.e(TAG, "makeResultFile() - name is null");
                continue;
            }
            tagItem.appendChild(element);
            element.setAttribute("name", settingsItemInfo.getName());
            // An item without selections is written with its name only.
            if (settingsItemInfo.getSelections() != null) {
                // Each Selections subclass writes its own child content under the Item element.
                settingsItemInfo.getSelections().writeResultXml(doc, element);
            }
        }
    }

    /**
     * Applies a result file to items already built from the settings file: it never creates
     * selections from scratch, only finds existing ones by name or id, except for color-picking
     * background selections, whose list it rebuilds.
     */
    private static class ResultFileParser {
        /**
         * Looks up the first item whose name equals the Item's name attribute, so with duplicate
         * names only the earliest item in the list receives the result.
         */
        private static void parseItem(Element tag, ArrayList<SettingsItemInfo> settingsItemInfos) {
            if (!tag.hasAttribute("name")) {
                pushLog("Item(err=no 'name' attribute)");
                return;
            }

            String name = tag.getAttribute("name");
            if (name == null) {
                pushLog("Item(err=name is null)");
                return;
            }
            pushLog("Item(" + name);

            SettingsItemInfo settingsItemInfo = null;
            for (SettingsItemInfo temp : settingsItemInfos) {
                if (name.equals(temp.getName())) {
                    settingsItemInfo = temp;
                    break;
                }
            }
            if (settingsItemInfo == null) {
                pushLog(", err=no matched name with item)");
                return;
            }

            pushLog(") : {");
            // Matched selections are gathered first and selected only after every child has been
            // read, in document order.
            ArrayList<Selection> selections = new ArrayList<>();
            NodeList children = tag.getChildNodes();
            int len = children.getLength();

            boolean isFirstLine = true;
            for (int i = 0; i < len; i++) {
                Node node = children.item(i);
                if (!(node instanceof Element)) {
                    continue;
                }

                if (isFirstLine) {
                    isFirstLine = false;
                } else {
                    pushLog(", ");
                }

                Element element = (Element) node;
                switch (element.getTagName()) {
                    case "Selection": {
                        final Selection selection =
                                parseSelection(element, settingsItemInfo.getSelections());
                        if (selection != null) {
                            selections.add(selection);
                        }
                    }
                        break;
                    case "ColorPickingBackgroundSelections":
                        parseColorPickingBackgroundSelections(element, settingsItemInfo);
                        break;
                }
            }
            pushLog("}");

            // When the item has no container, every parseSelection call returned null, so this
            // list is empty and the loop never calls getSelections() on it.
            for (Selection selection : selections) {
                settingsItemInfo.getSelections().select(selection);
            }
        }

        /**
         * Returns the existing Selection object with the given id rather than a new one, so
         * select() acts on the very object held in the container; the first match wins and an
         * unknown id gives null.
         */
        private static Selection parseSelection(Element tag, Selections selections) {
            if (!tag.hasAttribute("id")) {
                pushLog("Selection(err=no 'id' attribute)");
                return null;
            }

            if (selections == null) {
                pushLog("Selection(err=selections is null)");
                return null;
            }

            String id = tag.getAttribute("id");
            pushLog("Selection(" + id);

            for (int i = 0; i < selections.size(); i++) {
                if (id.equals(selections.get(i).getId())) {
                    pushLog(")");
                    return selections.get(i);
                }
            }
            pushLog(", err=no selection matched with id)");
            return null;
        }

        /**
         * Rebuilds the item's color-picking background list from the result file; the tag's id is
         * only logged and is not compared with the container's id.
         */
        private static void parseColorPickingBackgroundSelections(
                Element tag, SettingsItemInfo settingsItemInfo) {
            if (!tag.hasAttribute("id")) {
                pushLog("CPBSelections(err=no 'id' attribute)");
                return;
            }

            final String id = tag.getAttribute("id");

            // A null container also fails instanceof, so items built as SingleSelections or with
            // no container are left untouched.
            if (!(settingsItemInfo.getSelections()
                    instanceof ColorPickingBackgroundSelections)) {
                WFLog.e(TAG, "CPBSelections(err=not CPB selections - "
                        + settingsItemInfo.getSelections() + ")");
                return;
            }

            pushLog("CPBSelections(" + id + ") : {");

            ColorPickingBackgroundSelections selections =
                    (ColorPickingBackgroundSelections) settingsItemInfo.getSelections();
            NodeList children = tag.getChildNodes();
            // The list is emptied before any child is read, so a present tag with no usable
            // ColorPickingBackgroundSelection children leaves the container empty.
            selections.clear();
            int nChildrenLength = children.getLength();

            boolean isFirstLine = true;
            for (int index = 0; index < nChildrenLength; index++) {
                Node childNode = children.item(index);
                if (!(childNode instanceof Element)) {
                    continue;
                }

                if (isFirstLine) {
                    isFirstLine = false;
                } else {
                    pushLog(", ");
                }

                Element element = (Element) childNode;
                switch (element.getTagName()) {
                    case "ColorPickingBackgroundSelection":
                        final ColorPickingBackgroundSelection selection =
                                parseColorPickingBackgroundSelection(element, selections);
                        if (selection != null) {
                            selections.add(selection);
                        }

                        final String resultId =
                                element.getAttribute("id");
                        if (selection != null && resultId != null) {
                            // use result file's id instead of clock file's id
                            selection.setId(resultId);
                        }
                        break;
                }
            }
            pushLog("}");
        }

        /**
         * Builds one selection from a result element: an int color array indexed by the
         * container's color names, plus a fixed pattern looked up by id; it returns null only when
         * the id attribute is missing.
         */
        private static ColorPickingBackgroundSelection parseColorPickingBackgroundSelection(
                Element tag, ColorPickingBackgroundSelections selections) {
            if (!tag.hasAttribute("id")) {
                pushLog("CPBSelection(err=no 'id' attribute)");
                return null;
            }

            pushLog("CPBSelection(" + tag.getAttribute("id") + ") : {");
            ColorPickingBackgroundFixedPattern pattern = null;

            // The array is sized to the color names parsed from the settings file, and slots with
            // no matching Color child stay 0; with names A and B and only a Color for B, the
            // result is {0, valueOfB}.
            int len = selections.getColorNames().size();
            int[] colorList = new int[len];

            NodeList children = tag.getChildNodes();
            int nChildrenLength = children.getLength();

            boolean isFirstLine = true;
            for (int index = 0; index < nChildrenLength; index++) {
                Node childNode = children.item(index);
                if (!(childNode instanceof Element)) {
                    continue;
                }

                if (isFirstLine) {
                    isFirstLine = false;
                } else {
                    pushLog(", ");
                }

                Element element = (Element) childNode;
                switch (element.getTagName()) {
                    case "ColorPickingBackgroundFixedPattern":
                        final ColorPickingBackgroundFixedPattern temp =
                                parseColorPickingBackgroundFixedPattern(element, selections);
                        if (temp != null) {
                            // A later valid pattern child replaces an earlier one, so the last one
                            // wins, and the pattern stays null when none matched.
                            pattern = temp;
                        }
                        break;
                    case "Color":
                        final ColorItem item = parseColor(element);
                        if (item != null) {
                            // A negative index means the name is not among the container's color
                            // names; that color is logged and dropped instead of being written.
                            int colorIndex = selections.getColorIndex(item.getColorName());
                            if (colorIndex >= 0) {
                                colorList[colorIndex] = item.getValue();
                            } else {
                                pushLog("Color(err=name not found - " + item.getColorName() + ")");
                            }
                        }
                        break;
                }
            }
            pushLog("}");

            // The pattern object is the one held by the container, not a copy, so several
            // selections may share it.
            return new ColorPickingBackgroundSelection(colorList, pattern);
        }

        /**
         * Requires color_name; the r, g, b and a attributes are passed through as text, and
         * item.getValue() later supplies the int stored in the color array.
         */
        private static ColorItem parseColor(Element tag) {
            if (!tag.hasAttribute("color_name")) {
                pushLog("Color(err=no 'color_name' attribute)");
                return null;
            }

            String name = tag.getAttribute("color_name");
            String r = tag.getAttribute("r");
            String g = tag.getAttribute("g");
            String b = tag.getAttribute("b");
            String a = tag.getAttribute("a");
            pushLog("Color(name=" + name + ", r=" + r + ", g=" + g + ", b=" + b + ", a=" + a + ")");
            // Only the color name and component strings are filled; the other constructor
            // arguments are placeholders this parser does not use.
            return new ColorItem(-1, null, name, r, g, b, a, null);
        }

        /**
         * Finds a fixed pattern already parsed from the settings file by its id; the type
         * attribute is only logged and plays no part in the lookup.
         */
        private static ColorPickingBackgroundFixedPattern
        parseColorPickingBackgroundFixedPattern(
                Element tag, ColorPickingBackgroundSelections selections) {
            if (!tag.hasAttribute("id")) {
                pushLog("CPBFixedPattern(err=no 'id' attribute)");
                return null;
            }

            final String id = tag.getAttribute("id");
            if (tag.hasAttribute("type")) {
                final String type = tag.getAttribute("type");
                pushLog("CPBFixedPattern( " + id + ", " + type);
            } else {
                pushLog("CPBFixedPattern(" + id);
            }

            for (ColorPickingBackgroundFixedPattern pattern : selections.getFixedPatterns()) {
                if (id.equals(pattern.getId())) {
                    pushLog(")");
                    return pattern;
                }
            }
            // A missing pattern is reported through the error log rather than the summary buffer,
            // and the caller keeps any pattern it already had.
            WFLog.e(TAG, ", err=can't find fixed pattern)");
            return null;
        }
    }

    /**
     * Builds model objects from the settings file; each helper returns null only when a required
     * attribute is missing, and callers skip null results.
     */
    private static class SettingsFileParser {
        /**
         * An Attribute element needs only its name attribute; any content it has is not read.
         */
        private static ImageLayer.Attribute parseAttribute(Element tag) {
            if (!tag.hasAttribute("name")) {
                pushLog("Attr(err=no 'name' attribute)");
                return null;
            }

            String name = tag.getAttribute("name");
            pushLog("Attr(" + name + ")");
            return new ImageLayer.Attribute(name);
        }

        /**
         * Collects the Attribute children into a CommonAttribute; it has no required attribute and
         * never returns null.
         */
        private static CommonAttribute parseCommonAttribute(Element tag) {
            pushLog("CommonAttr: {");
            CommonAttribute attribute = new CommonAttribute();
            NodeList children = tag.getChildNodes();
            int len = children.getLength();

            boolean isFirstLine = true;
            for (int i = 0; i < len; i++) {
                Node node = children.item(i);
                if (!(node instanceof Element)) {
                    continue;
                }

                if (isFirstLine) {
                    isFirstLine = false;
                } else {
                    pushLog(", ");
                }
                Element element = (Element) node;
                switch (element.getTagName()) {
                    case "Attribute":
                        ImageLayer.Attribute imageLayerAttribute = parseAttribute(element);
                        if (imageLayerAttribute != null) {
                            attribute.addAttribute(imageLayerAttribute);
                        }
                        break;
                }
            }
            pushLog("}");
            return attribute;
        }

        /**
         * Requires a color attribute and then collects Attribute children like
         * parseCommonAttribute, but into a CommonColorAttribute carrying that color.
         */
        private static CommonColorAttribute parseCommonColorAttribute(Element tag) {
            if (!tag.hasAttribute("color")) {
                pushLog("CommonColorAttr(err=no 'color' attribute)");
                return null;
            }

            String color = tag.getAttribute("color");
            pushLog("CommonColorAttr(" + color + ") : {");

            CommonColorAttribute attribute = new CommonColorAttribute(color);
            NodeList children = tag.getChildNodes();
            int len = children.getLength();

            boolean isFirstLine = true;
            for (int i = 0; i < len; i++) {
                Node node = children.item(i);
                if (!(node instanceof Element)) {
                    continue;
                }

                if (isFirstLine) {
                    isFirstLine = false;
                } else {
                    pushLog(", ");
                }
                Element element = (Element) node;
                switch (element.getTagName()) {
                    case "Attribute":
                        ImageLayer.Attribute childAttribute = parseAttribute(element);
                        if (childAttribute != null) {
                            attribute.addAttribute(childAttribute);
                        }
                        break;
                }
            }
            pushLog("}");
            return attribute;
        }

        /**
         * Builds an image selection from its img attribute, an optional color, and its Attribute
         * children; it never returns null.
         */
        private static ImageLayer.ImageSelection parseImageSelection(Element tag) {
            pushLog("ImageSelection");
            // Unlike the other attributes, img is read without a hasAttribute check.
            String imgString = tag.getAttribute("img");
            ImageLayer.ImageSelection imageSelection = new ImageLayer.ImageSelection(imgString);

            if (tag.hasAttribute("color")) {
                String color = tag.getAttribute("color");
                imageSelection.setColor(color);
                pushLog("(color=" + color + ")");
            }
            pushLog(" : {");

            NodeList children = tag.getChildNodes();
            int len = children.getLength();

            boolean isFirstLine = true;
            for (int i = 0; i < len; i++) {
                Node node = children.item(i);
                if (!(node instanceof Element)) {
                    continue;
                }

                if (isFirstLine) {
                    isFirstLine = false;
                } else {
                    pushLog(", ");
                }

                Element element = (Element) node;
                String tagName = element.getTagName();

                switch (tagName) {
                    case "Attribute":
                        ImageLayer.Attribute attribute = parseAttribute(element);
                        if (attribute != null) {
                            imageSelection.addAttribute(attribute);
                        }
                        break;
                }
            }
            pushLog("}");
            return imageSelection;
        }

        /**
         * Gathers CommonColorAttribute and CommonAttribute children into one list in document
         * order, and that order sets the order of the combined selections in parseImageLayer.
         */
        private static ArrayList<CommonAttribute>
        parseCommonAttributes(Element tag) {
            pushLog("CommonAttrs: {");
            ArrayList<CommonAttribute> commonAttributes = new ArrayList<>();
            NodeList children = tag.getChildNodes();
            int len = children.getLength();
            boolean isFirstLine = true;

            for (int i = 0; i < len; i++) {
                Node node = children.item(i);
                if (!(node instanceof Element)) {
                    continue;
                }

                if (isFirstLine) {
                    isFirstLine = false;
                } else {
                    pushLog(", ");
                }

                Element element = (Element) node;
                String tagName = element.getTagName();

                switch (tagName) {
                    case "CommonColorAttribute":
                        CommonColorAttribute commonColorAttribute =
                                parseCommonColorAttribute(element);
                        if (commonColorAttribute != null) {
                            commonAttributes.add(commonColorAttribute);
                        }
                        break;
                    case "CommonAttribute":
                        CommonAttribute commonAttribute = parseCommonAttribute(element);
                        if (commonAttribute != null) {
                            commonAttributes.add(commonAttribute);
                        }
                        break;
                }
            }
            pushLog("}");
            return commonAttributes;
        }

        /**
         * Requires name; the optional geometry attributes and mode are set only when present, and
         * a geometry value that toFloat cannot parse is skipped, leaving that property unset.
         */
        private static ImageLayer parseImageLayer(Element tag) {
            if (!tag.hasAttribute("name")) {
                pushLog("ImageLayer(err=no 'name' attribute)");
                return null;
            }

            String name = tag.getAttribute("name");
            pushLog("ImageLayer(" + name);
            ImageLayer imageLayer = new ImageLayer(name);

            if (tag.hasAttribute("width")) {
                Float width = toFloat(tag.getAttribute("width"));
                if (width != null) {
                    imageLayer.setWidth(width);
                    pushLog(", w=" + width);
                }
            }

            if (tag.hasAttribute("height")) {
                Float height = toFloat(tag.getAttribute("height"));
                if (height != null) {
                    imageLayer.setHeight(height);
                    pushLog(", h=" + height);
                }
            }

            if (tag.hasAttribute("left")) {
                Float left = toFloat(tag.getAttribute("left"));
                if (left != null) {
                    imageLayer.setLeft(left);
                    pushLog(", l=" + left);
                }
            }

            if (tag.hasAttribute("top")) {
                Float top = toFloat(tag.getAttribute("top"));
                if (top != null) {
                    imageLayer.setTop(top);
                    pushLog(", t=" + top);
                }
            }

            if (tag.hasAttribute("mode")) {
                String mode = tag.getAttribute("mode");
                if (mode != null) {
                    imageLayer.setImageMode(mode);
                    pushLog(", m=" + mode);
                }
            }
            pushLog(") : {");

            NodeList children = tag.getChildNodes();
            int len = children.getLength();

            boolean isFirstLine = true;
            // Stays null until a CommonAttributes child is seen, which decides below whether image
            // selections are combined with common attributes or added as they are.
            ArrayList<CommonAttribute> commonAttributes = null;
            ArrayList<ImageLayer.ImageSelection> imageSelections = new ArrayList<>();

            for (int i = 0; i < len; i++) {
                Node node = children.item(i);
                if (!(node instanceof Element)) {
                    continue;
                }

                if (isFirstLine) {
                    isFirstLine = false;
                } else {
                    pushLog(", ");
                }

                Element element = (Element) node;
                String tagName = element.getTagName();

                switch (tagName) {
                    case "ImageSelection":
                        ImageLayer.ImageSelection selection = parseImageSelection(element);
                        if (selection != null) {
                            imageSelections.add(selection);
                        }
                        break;
                    case "CommonAttributes":
                        // Each CommonAttributes child replaces the list from an earlier one, so
                        // only the last such child counts.
                        commonAttributes = parseCommonAttributes(element);
                        break;
                }
            }

            // With 3 image selections and 2 common attributes the layer gets 6 copies, ordered by
            // image selection first; an empty CommonAttributes element gives an empty list here,
            // so no image selections are added at all.
            if (commonAttributes != null) {
                // every image selection is combined with every common attribute
                for (ImageLayer.ImageSelection imageSelection : imageSelections) {
                    for (CommonAttribute commonAttribute : commonAttributes) {
                        imageLayer.addImageSelection(commonAttribute.copy(imageSelection));
                    }
                }
                // The count logged is the layer's total number of image selections after
                // combination.
                pushLog("} * CommonAttrs(" + imageLayer.getImageSelections().size() + ")");
            } else {
                for (ImageLayer.ImageSelection imageSelection : imageSelections) {
                    imageLayer.addImageSelection(imageSelection);
                }
                pushLog("}");
            }
            return imageLayer;
        }

        /**
         * A Target needs its attribute attribute, which becomes the Target's only value.
         */
        private static Target parseTarget(Element tag) {
            if (!tag.hasAttribute("attribute")) {
                pushLog("Target(err=no 'attribute')");
                return null;
            }
            String attribute = tag.getAttribute("attribute");
            pushLog("Target(" + attribute + ")");
            return new Target(attribute);
        }

        /**
         * Requires a type attribute that DisplayContent.Type.getType accepts; an unknown value
         * makes getType throw, and the element is then logged and skipped.
         */
        private static DisplayContent parseDisplayContent(Element tag) {
            if (!tag.hasAttribute("type")) {
                pushLog("DisplayContent(err=no 'type' attribute)");
                return null;
            }
            String displayType = tag.getAttribute("type");
            final DisplayContent.Type type;
            try {
                if (displayType != null) {
                    type = DisplayContent.Type.getType(displayType);
                } else {
                    pushLog("DisplayContent(err=type is null)");
                    return null;
                }
            } catch (IllegalArgumentException e) {
                pushLog("DisplayContent(err=wrong type :" + displayType + ")");
                return null;
            }

            // getTextContent joins the text of all descendants, so nested markup inside the
            // element is flattened into one string.
            String content = tag.getTextContent();
            pushLog("DisplayContent(type=" + displayType + ", content=" + content + ")");
            return new DisplayContent(type, content);
        }

        /**
         * Returns the color_name value; the container records these names, and the result parser
         * later sizes its color arrays from them through getColorNames().
         */
        private static String parseColorPickingBackgroundColor(Element tag) {
            if (!tag.hasAttribute("color_name")) {
                pushLog("CPBColor(err=no 'color_name' attribute)");
                return null;
            }

            String colorName = tag.getAttribute("color_name");
            pushLog("CPBColor(" + colorName + ")");
            return colorName;
        }

        /**
         * Both attributes are optional and stay null when absent, and a non-null object is always
         * returned.
         */
        private static ColorPickingBackgroundImage parseColorPickingBackgroundImage(Element tag) {
            String colorFile = null;
            if (tag.hasAttribute("color")) {
                colorFile = tag.getAttribute("color");
            }
            String backgroundImage = null;
            if (tag.hasAttribute("img")) {
                backgroundImage = tag.getAttribute("img");
            }

            pushLog("CPBImage(color=" + colorFile + ", img=" + backgroundImage + ")");
            return new ColorPickingBackgroundImage(colorFile, backgroundImage);
        }

        /**
         * Requires id; a type attribute chooses the two-argument constructor, and Target and
         * ColorPickingBackgroundImage children are added to the pattern.
         */
        private static ColorPickingBackgroundFixedPattern parseColorPickingBackgroundFixedPattern(
                Element tag) {
            if (!tag.hasAttribute("id")) {
                pushLog("CPBFixedPattern(err=no 'id' attribute)");
                return null;
            }

            ColorPickingBackgroundFixedPattern fixedPattern;
            String id = tag.getAttribute("id");

            String type = null;
            if (tag.hasAttribute("type")) {
                type = tag.getAttribute("type");
            }
            if (type == null) {
                pushLog("CPBFixedPattern(" + id + ") : {");
                fixedPattern = new ColorPickingBackgroundFixedPattern(id);
            } else {
                pushLog("CPBFixedPattern( " + id + ", " + type + " ) : {");
                fixedPattern = new ColorPickingBackgroundFixedPattern(id, type);
            }

            NodeList children = tag.getChildNodes();
            int len = children.getLength();
            boolean isFirstLine = true;

            for (int i = 0; i < len; i++) {
                if (!(children.item(i) instanceof Element)) {
                    continue;
                }

                if (isFirstLine) {
                    isFirstLine = false;
                } else {
                    pushLog(", ");
                }

                Element element = (Element) children.item(i);
                String tagName = element.getTagName();
                switch (tagName) {
                    case "Target":
                        Target target = parseTarget(element);
                        if (target != null) {
                            fixedPattern.addTarget(target);
                        }
                        break;
                    case "ColorPickingBackgroundImage":
                        ColorPickingBackgroundImage backgroundImage =
                                parseColorPickingBackgroundImage(element);
                        if (backgroundImage != null) {
                            fixedPattern.addImage(backgroundImage);
                        }
                        break;
                }
            }
            pushLog("}");
            return fixedPattern;
        }

        /**
         * Requires id and builds a container holding the color names and fixed patterns found
         * among its children; ResultFileParser later fills it with concrete selections.
         */
        private static ColorPickingBackgroundSelections parseColorPickingBackgroundSelections(
                Element tag) {
            if (!tag.hasAttribute("id")) {
                pushLog("CPBSelections(err=no 'id' attribute)");
                return null;
            }

            String id = tag.getAttribute("id");
            pushLog("CPBSelections(" + id + ") : {");
            ColorPickingBackgroundSelections selections =
                    new ColorPickingBackgroundSelections(id);

            NodeList children = tag.getChildNodes();
            int nChildrenLength = children.getLength();

            boolean isFirstLine = true;
            for (int index = 0; index < nChildrenLength; index++) {
                if (!(children.item(index) instanceof Element)) {
                    continue;
                }

                if (isFirstLine) {
                    isFirstLine = false;
                } else {
                    pushLog(", ");
                }

                Element element = (Element) children.item(index);
                String tagName = element.getTagName();
                switch (tagName) {
                    // Names are added in document order; children with no color_name are skipped.
                    case "ColorPickingBackgroundColor":
                        final String colorName = parseColorPickingBackgroundColor(element);
                        if (colorName != null) {
                            selections.addColorName(colorName);
                        }
                        break;
                    case "ColorPickingBackgroundFixedPattern":
                        ColorPickingBackgroundFixedPattern pattern =
                                parseColorPickingBackgroundFixedPattern(element);
                        if (pattern != null) {
                            selections.addFixedPattern(pattern);
                        }
                        break;
                }
            }
            pushLog("}");
            return selections;
        }

        /**
         * Requires id, which is reported straight to the error log instead of the summary buffer;
         * icon and default attributes are optional.
         */
        private static Selection parseSelection(Element tag) {
            if (!tag.hasAttribute("id")) {
                WFLog.e(TAG, "Selection(err=no 'id' attribute)");
                return null;
            }

            String id = tag.getAttribute("id");
            pushLog("Selection(id=" + id);
            Selection selection = new Selection(id);

            if (tag.hasAttribute("icon_img")) {
                String iconImg = tag.getAttribute("icon_img");
                selection.setIconImage(iconImg);
                pushLog(", iconimg=" + iconImg);
            }

            if (tag.hasAttribute("icon_color")) {
                selection.setIconColor(tag.getAttribute("icon_color"));
                pushLog(", iconcolor=" + selection.getIconColor());
            }

            // Boolean.valueOf yields true only for "true" in any letter case, so default="yes"
            // sets false even though the log still says default.
            if (tag.hasAttribute("default")) {
                selection.setDefault(Boolean.valueOf(tag.getAttribute("default")));
                pushLog(", default");
            }
            pushLog(") : {");

            NodeList children = tag.getChildNodes();
            int nChildrenLength = children.getLength();

            boolean isFirstLine = true;
            for (int index = 0; index < nChildrenLength; index++) {
                if (!(children.item(index) instanceof Element)) {
                    continue;
                }

                if (isFirstLine) {
                    isFirstLine = false;
                } else {
                    pushLog(", ");
                }

                Element element = (Element) children.item(index);
                String tagName = element.getTagName();
                switch (tagName) {
                    // Each DisplayName sets the text again, so the last one wins, while Target and
                    // DisplayContent children accumulate.
                    case "DisplayName":
                        StringBuilder sb = new StringBuilder();
                        String elementName = element.getTextContent();
                        sb.append("DisplayName(").append(elementName).append(")");
                        pushLog(sb.toString());
                        selection.setText(elementName);
                        break;
                    case "Target":
                        Target target = parseTarget(element);
                        if (target != null) {
                            selection.addTarget(target);
                        }
                        break;
                    case "DisplayContent":
                        DisplayContent displayContent = parseDisplayContent(element);
                        if (displayContent != null) {
                            selection.addDisplayContent(displayContent);
                        }
                        break;
                }
            }
            pushLog("}");
            return selection;
        }

        /**
         * Adds one color-table entry per Color child, passing the element's text content and its
         * color attributes without checking that they are present.
         */
        private static void parseColorTable(Element tag, SettingsClockPreviewInfo previewInfo) {
            pushLog("ColorTable: {");
            NodeList children = tag.getChildNodes();
            int nChildrenLength = children.getLength();

            boolean isFirstLine = true;
            for (int index = 0; index < nChildrenLength; index++) {
                Node node = children.item(index);
                if (!(node instanceof Element)) {
                    continue;
                }

                if (isFirstLine) {
                    isFirstLine = false;
                } else {
                    pushLog(", ");
                }

                Element element = (Element) node;
                String elementName = element.getTagName();
                switch (elementName) {
                    case "Color":
                        String name = element.getAttribute("color_name");
                        String r = element.getAttribute("r");
                        String g = element.getAttribute("g");
                        String b = element.getAttribute("b");
                        String a = element.getAttribute("a");
                        pushLog("Color(name=" + name + ", r=" + r + ", g=" + g + ", b=" + b
                                + ", a=" + a + ")");
                        final String text = element.getTextContent();
                        // The index counts every child node, text included, so with whitespace
                        // between elements the children [text, Color, text, Color] produce entries
                        // numbered 2 and 4.
                        previewInfo.getColorTable().addColor(index + 1, text, name, r, g, b, a, null);
                        break;
                }
            }
            pushLog("}");
        }
    }
}
