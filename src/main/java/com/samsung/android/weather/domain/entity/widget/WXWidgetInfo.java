package com.samsung.android.weather.domain.entity.widget;

/**
 * The settings of one home screen widget: the location it shows and its background.
 */
public class WXWidgetInfo {
    private int widgetId;
    private String weatherKey;
    private int widgetBGColor;
    private float widgetBGTransparency;
    private int addedInDCMLauncher;
    private int goDark;

    public int getWidgetId() {
        return widgetId;
    }




    public static class Builder {
        private final WXWidgetInfo info = new WXWidgetInfo();

        public Builder setWidgetId(int widgetId) {
            info.widgetId = widgetId;
            return this;
        }

        public Builder setWeatherKey(String weatherKey) {
            info.weatherKey = weatherKey;
            return this;
        }

        public Builder setWidgetBGColor(int widgetBGColor) {
            info.widgetBGColor = widgetBGColor;
            return this;
        }

        public Builder setWidgetBGTransparency(float widgetBGTransparency) {
            info.widgetBGTransparency = widgetBGTransparency;
            return this;
        }

        public Builder setAddedInDCMLauncher(int addedInDCMLauncher) {
            info.addedInDCMLauncher = addedInDCMLauncher;
            return this;
        }

        public Builder setGoDark(int goDark) {
            info.goDark = goDark;
            return this;
        }

        public WXWidgetInfo build() {
            return info;
        }
    }
}
