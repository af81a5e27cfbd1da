/*
 * Builds a horizontal color strip inside a LinearLayout, with one TextView per color, filled with
 * that color and labeled with its values. The weighted path turns ColorExtractor results into
 * ColorTableData, then sizes each item by its weight and picks a label style from the
 * ColorTableViewInfoType. The unweighted path turns int colors into HSV triples, then gives every
 * item an equal width and an HSB label. Every builder clears the layout first, so a second call
 * replaces the strip. A builder returns false and leaves the layout untouched when the layout or
 * the input array is null.
 */
package com.sec.iux.lib.common.utils.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.iux.lib.color_system.color_extractor.ColorExtractor;
import com.sec.iux.lib.common.utils.color.IUXColorUtils;

/**
 * Utility class for showing extracted colors as a colored palette
 * made of TextViews in a LinearLayout
 *
 */
public class ColorSystemUIHelper {

    public enum ColorTableViewInfoType {
        HSB,
        LUMINANCE,
        BRIGHTNESS,
        RGB,;
    }

    public static class ColorTableData {
        public int color;
        public float weight;

        public ColorTableData(int color, float weight) {
            this.color = color;
            this.weight = weight;
        }
    }

    /**
     * Appends TextView to LinearLayout according to dominantColorResult with color information and weight
     *
     * @param layout             to be added TextView
     * @param dominantColorResults dominantColors with weight that has percentage
     * @param type                 to show any color information type
     */
    static public boolean makeHorizontalDominantColorTableView(LinearLayout layout, ColorExtractor.DominantColorResult[] dominantColorResults, ColorTableViewInfoType type) {
        // The output array matches the input length, and each percentage is copied unchanged as
        // the weight. Later code compares it with 0.02 and 0.1 and multiplies it by 100 for the
        // label.
        ColorTableData[] colorTableDatas = new ColorTableData[dominantColorResults.length];
        for (int i = 0; i < dominantColorResults.length; i++) {
            colorTableDatas[i] = new ColorTableData(dominantColorResults[i].color, dominantColorResults[i].percentage);
        }

        return makeHorizontalDominantColorTableView(layout, colorTableDatas, type);
    }

    /**
     * Appends TextView to LinearLayout according to with color information and weight
     *
     * @param layout          to be added TextView
     * @param colorTableDatas dominant colors with weight that has percentage
     * @param type            to show any color information type
     */
    static public boolean makeHorizontalDominantColorTableView(LinearLayout layout, ColorTableData[] colorTableDatas, ColorTableViewInfoType type) {
        if (colorTableDatas == null || layout == null)
            return false;

        layout.removeAllViews();
        layout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        for (ColorTableData colorTableData : colorTableDatas) {
            // Zero-weight entries get no view at all, so the strip may hold fewer children than
            // the array has entries.
            if (colorTableData.weight == 0) continue;
            TextView item = new TextView(layout.getContext());
            item.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            item.setTextColor(Color.WHITE);
            item.setShadowLayer(2, 1, 1, Color.BLACK);

            // The item's own color is the default background, and only LUMINANCE and BRIGHTNESS
            // replace it with a gray.
            int color = colorTableData.color;

            String itemString = "";
            switch (type) {
                case HSB:
                    float[] hsv = new float[3];
                    Color.RGBToHSV(Color.red(colorTableData.color), Color.green(colorTableData.color), Color.blue(colorTableData.color), hsv);
                    // The hue stays in degrees, while saturation and brightness are scaled to
                    // percent and rounded by "%.0f". Pure red, HSV (0, 1, 1), gives "h:0 s:100
                    // b:100".
                    itemString = "\nh:" + String.format("%.0f", hsv[0])
                            + " s:" + String.format("%.0f", hsv[1] * 100)
                            + " b:" + String.format("%.0f", hsv[2] * 100)
                            + "\n";
                    break;
                case LUMINANCE:
                    float luminosity = IUXColorUtils.caculateLuminosity(colorTableData.color);
                    itemString = " L:" + String.format("%.3f", luminosity) + "\n";
                    // The gray channel is 255 times the luminosity, truncated, so a luminosity of
                    // 0.5 gives rgb(127, 127, 127).
                    color = (int) (255 * luminosity);
                    color = Color.rgb(color, color, color);
                    break;
                case BRIGHTNESS:
                    float[] hsv2 = new float[3];
                    Color.RGBToHSV(Color.red(colorTableData.color), Color.green(colorTableData.color), Color.blue(colorTableData.color), hsv2);
                    itemString = " B:" + String.format("%.0f", hsv2[2] * 100) + "\n";
                    // The HSV value sets all three channels, so a value of 0.5 gives 127.5,
                    // truncated to rgb(127, 127, 127).
                    color = Color.rgb((int) (hsv2[2] * 255), (int) (hsv2[2] * 255), (int) (hsv2[2] * 255));
                    break;
                case RGB:
                    // The channels print as integers from 0 to 255.
                    itemString = "\nr:" + Color.red(colorTableData.color)
                            + " g:" + Color.green(colorTableData.color)
                            + " b:" + Color.blue(colorTableData.color)
                            + "\n";
                    break;
                default:
                    break;
            }

            item.setBackgroundColor(color);

            // A weight of 0.02 or less gets no text. One above 0.02 but below 0.1 shows only the
            // percentage, so 0.05 gives "5%". From 0.1 up, the info string comes first, so 0.25
            // gives the values followed by "25%".
            if (colorTableData.weight > 0.02f) {
                item.setTextSize(6);
                String text = new String();
                if (colorTableData.weight >= 0.1f)
                    text += itemString;
                text += String.valueOf((int) (colorTableData.weight * 100)) + "%";
                item.setText(text);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Every item asks for MATCH_PARENT width, so LinearLayout hands the overflow back by
            // weight, and a larger layout weight makes a narrower item. Using 1 minus the weight
            // reverses this. For weights 0.7 and 0.3 in width W, the layout weights are 0.3 and
            // 0.7, and the items end up 0.7W and 0.3W wide.
            params.weight = 1 - colorTableData.weight;
            item.setLayoutParams(params);

            layout.addView(item);
        }

        return true;
    }

    /**
     * Appends TextView to LinearLayout with HSV color information and same weight
     *
     * @param layout to be added TextView
     * @param colors colors to be shown
     */

    static public boolean makeHorizontalColorTableView(LinearLayout layout, int[] colors) {
        if (colors == null || layout == null)
            return false;

        // Each color gets its own 3-element array, which colorToHSV fills with hue, saturation and
        // value.
        float[][] hsvs = new float[colors.length][];
        for (int i = 0; i < colors.length; i++) {
            hsvs[i] = new float[3];
            Color.colorToHSV(colors[i], hsvs[i]);
        }

        return makeHorizontalColorTableView(layout, hsvs);
    }

    /**
     * Appends TextView to LinearLayout with HSV color information and same weight
     *
     * @param layout to be added TextView
     * @param hsvs  color palette
     */
    static public boolean makeHorizontalColorTableView(LinearLayout layout, float[][] hsvs) {
        if (hsvs == null || layout == null)
            return false;

        layout.removeAllViews();
        layout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        for (float[] hsv : hsvs) {
            // The HSV triple is turned back into an opaque color for the background.
            int color = Color.HSVToColor(hsv);
            TextView item = new TextView(layout.getContext());
            item.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            item.setBackgroundColor(color);
            item.setTextColor(Color.WHITE);
            item.setShadowLayer(2, 1, 1, Color.BLACK);

            // Unlike the weighted path, every item is labeled, whatever its size.
            item.setTextSize(6);
            String itemString = new String();
            itemString += "\nh:" + String.format("%.0f", hsv[0])
                    + " s:" + String.format("%.0f", hsv[1] * 100)
                    + " b:" + String.format("%.0f", hsv[2] * 100)
                    + "\n";
            item.setText(itemString);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Equal weights split the layout width evenly among all the colors.
            params.weight = 1;
            item.setLayoutParams(params);

            layout.addView(item);

        }

        return true;
    }
}
