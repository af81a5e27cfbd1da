package com.samsung.android.weather.network.v2.response.gson.wjp.sub;

import com.samsung.android.weather.network.v2.response.gson.wjp.sub.sub.WJPSubDataGSon;

public class WJPCategoryGSon {
    WJPSubDataGSon beer_idx;
    WJPSubDataGSon cold_idx;
    WJPSubDataGSon dog_cat_walk_idx;
    WJPSubDataGSon fire_pre_idx;
    WJPSubDataGSon flower_viewing_idx;
    WJPSubDataGSon fruit_pick_idx;
    WJPSubDataGSon go_out_idx;
    WJPSubDataGSon heatstroke;
    WJPSubDataGSon humi;
    WJPSubDataGSon ice_idx;
    WJPSubDataGSon laundry_idx;
    WJPSubDataGSon pm25;
    WJPSubDataGSon pollen_idx;
    WJPSubDataGSon rainbow_idx;
    WJPSubDataGSon running_idx;
    WJPSubDataGSon sports_idx;
    WJPSubDataGSon sunrise;
    WJPSubDataGSon sunset;
    WJPSubDataGSon sunset_idx;
    WJPSubDataGSon temp_hum_idx;
    WJPSubDataGSon umb_idx;
    WJPSubDataGSon uvi;
    WJPSubDataGSon waterpipefreeze_idx;
    WJPSubDataGSon wdir;
    WJPSubDataGSon wind_chill_idx;
    WJPSubDataGSon wspd;

    public WJPSubDataGSon getBeer_idx() {
        return beer_idx;
    }

    public WJPSubDataGSon getCold_idx() {
        return cold_idx;
    }

    public WJPSubDataGSon getDog_cat_walk_idx() {
        return dog_cat_walk_idx;
    }

    public WJPSubDataGSon getFire_pre_idx() {
        return fire_pre_idx;
    }

    public WJPSubDataGSon getFlower_viewing_idx() {
        return flower_viewing_idx;
    }

    public WJPSubDataGSon getFruit_pick_idx() {
        return fruit_pick_idx;
    }

    public WJPSubDataGSon getGo_out_idx() {
        return go_out_idx;
    }

    public WJPSubDataGSon getHeatstroke() {
        return heatstroke;
    }

    public WJPSubDataGSon getHumi() {
        return humi;
    }

    public WJPSubDataGSon getIce_idx() {
        return ice_idx;
    }

    public WJPSubDataGSon getLaundry_idx() {
        return laundry_idx;
    }

    public WJPSubDataGSon getPm25() {
        return pm25;
    }

    public WJPSubDataGSon getPollen_idx() {
        return pollen_idx;
    }

    public WJPSubDataGSon getRainbow_idx() {
        return rainbow_idx;
    }

    public WJPSubDataGSon getRunning_idx() {
        return running_idx;
    }

    public WJPSubDataGSon getSports_idx() {
        return sports_idx;
    }

    public WJPSubDataGSon getSunrise() {
        return sunrise;
    }

    public WJPSubDataGSon getSunset() {
        return sunset;
    }

    public WJPSubDataGSon getSunset_idx() {
        return sunset_idx;
    }

    public WJPSubDataGSon getTemp_hum_idx() {
        return temp_hum_idx;
    }

    public WJPSubDataGSon getUmb_idx() {
        return umb_idx;
    }

    public WJPSubDataGSon getUvi() {
        return uvi;
    }

    public WJPSubDataGSon getWaterpipefreeze_idx() {
        return waterpipefreeze_idx;
    }

    public WJPSubDataGSon getWdir() {
        return wdir;
    }

    public WJPSubDataGSon getWind_chill_idx() {
        return wind_chill_idx;
    }

    public WJPSubDataGSon getWspd() {
        return wspd;
    }
}
