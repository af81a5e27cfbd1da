package com.samsung.android.weather.domain.source.local;

import com.samsung.android.weather.domain.entity.widget.WXWidgetInfo;

import java.util.List;

/**
 * The settings of each home screen widget.
 */
public interface WXWidgetLocalDataSource {
    void insertWidgetInfo(WXWidgetInfo widgetInfo);

    WXWidgetInfo getWidgetInfo(int widgetId);

    List<WXWidgetInfo> getWidgetInfoList();

    void deleteWidgetInfo(int widgetId);

    void deleteAllWidgetInfo();

    void updateWidgetInfo(int widgetId, String column, Object value);

    int getWidgetInfoCount();

    boolean isWidgetExist(int widgetId);
}
