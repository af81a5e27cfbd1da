package com.samsung.accessory.saweather.ui.citylist.viewdeco;

import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;

/**
 * Fills a view with one item: createView looks its children up once, modifyView shows the item,
 * doAction switches the view's state (the implementations say which action is what).
 */
public interface IWeatherViewDeco<E> {
    View createView(View view);

    View modifyView(View view, E info, Handler handler);

    void doAction(View view, int action);

    void onConfigurationChanged(View view, Configuration newConfig);
}
