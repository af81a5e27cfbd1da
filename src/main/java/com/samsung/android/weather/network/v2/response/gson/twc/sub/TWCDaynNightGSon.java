package com.samsung.android.weather.network.v2.response.gson.twc.sub;

public class TWCDaynNightGSon {
    int pop;
    String precipType;
    String qpf;
    String snowQpf;
    int iconCode;
    String phrase32char;

    public int getPop() {
        return pop;
    }

    public String getPrecipType() {
        return precipType;
    }

    public String getQpf() {
        return qpf;
    }

    public String getSnowQpf() {
        return snowQpf;
    }

    public int getIconCode() {
        return iconCode;
    }

    public String getPhrase32char() {
        return phrase32char;
    }

    // set by the v1 TWC parser, which makes today's day part (network/v1/response)
    int temp;

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public void setQpf(String qpf) {
        this.qpf = qpf;
    }

    public void setSnowQpf(String snowQpf) {
        this.snowQpf = snowQpf;
    }

    public void setIconCode(int iconCode) {
        this.iconCode = iconCode;
    }

    public void setPhrase32char(String phrase32char) {
        this.phrase32char = phrase32char;
    }

    public void setPrecipType(String precipType) {
        this.precipType = precipType;
    }

    public void setPop(int pop) {
        this.pop = pop;
    }
}
