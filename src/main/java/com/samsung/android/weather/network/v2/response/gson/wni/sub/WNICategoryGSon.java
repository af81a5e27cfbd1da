package com.samsung.android.weather.network.v2.response.gson.wni.sub;

import com.samsung.android.weather.network.v2.response.gson.wni.sub.sub.WNISubDataGSon;

public class WNICategoryGSon {
    WNISubDataGSon carwash;
    WNISubDataGSon humi;
    WNISubDataGSon khai;
    WNISubDataGSon laundry_idx;
    WNISubDataGSon life_cold;
    WNISubDataGSon life_f_poison2;
    WNISubDataGSon life_freez;
    WNISubDataGSon life_fros;
    WNISubDataGSon life_hum;
    WNISubDataGSon life_pollen;
    WNISubDataGSon life_putre;
    WNISubDataGSon life_s_temp;
    WNISubDataGSon life_skin;
    WNISubDataGSon life_temp;
    WNISubDataGSon pm10;
    WNISubDataGSon pm25;
    WNISubDataGSon running;
    WNISubDataGSon sleep_idx;
    WNISubDataGSon sunrise;
    WNISubDataGSon sunset;
    WNISubDataGSon umb_idx;
    WNISubDataGSon uvi;
    WNISubDataGSon visi;
    WNISubDataGSon wdir;
    WNISubDataGSon wspd;

    public WNISubDataGSon getCarwash() {
        return carwash;
    }

    public WNISubDataGSon getHumi() {
        return humi;
    }

    public WNISubDataGSon getKhai() {
        return khai;
    }

    public WNISubDataGSon getLaundry_idx() {
        return laundry_idx;
    }

    public WNISubDataGSon getLife_cold() {
        return life_cold;
    }

    public WNISubDataGSon getLife_f_poison2() {
        return life_f_poison2;
    }

    public WNISubDataGSon getLife_freez() {
        return life_freez;
    }

    public WNISubDataGSon getLife_fros() {
        return life_fros;
    }

    public WNISubDataGSon getLife_hum() {
        return life_hum;
    }

    public WNISubDataGSon getLife_pollen() {
        return life_pollen;
    }

    public WNISubDataGSon getLife_putre() {
        return life_putre;
    }

    public WNISubDataGSon getLife_s_temp() {
        return life_s_temp;
    }

    public WNISubDataGSon getLife_skin() {
        return life_skin;
    }

    public WNISubDataGSon getLife_temp() {
        return life_temp;
    }

    public WNISubDataGSon getPm10() {
        return pm10;
    }

    public WNISubDataGSon getPm25() {
        return pm25;
    }

    public WNISubDataGSon getRunning() {
        return running;
    }

    public WNISubDataGSon getSleep_idx() {
        return sleep_idx;
    }

    public WNISubDataGSon getSunrise() {
        return sunrise;
    }

    public WNISubDataGSon getSunset() {
        return sunset;
    }

    public WNISubDataGSon getUmb_idx() {
        return umb_idx;
    }

    public WNISubDataGSon getUvi() {
        return uvi;
    }

    public WNISubDataGSon getVisi() {
        return visi;
    }

    public WNISubDataGSon getWdir() {
        return wdir;
    }

    public WNISubDataGSon getWspd() {
        return wspd;
    }
}
