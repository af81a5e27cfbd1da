/*
 * Holds one location search result: an identifier key, a localized and an English name,
 * administrative-area and country sub-objects, and a coordinate sub-object. Each field has a plain
 * getter/setter pair that stores or returns the reference as given, with no validation or copying.
 * A null field stays null until its setter is called.
 */
package com.samsung.android.weather.network.v2.response.gson.wjp;

import com.samsung.android.weather.network.v2.response.gson.GSonBase;
import com.samsung.android.weather.network.v2.response.gson.wjp.sub.WJPAreaGSon;
import com.samsung.android.weather.network.v2.response.gson.wjp.sub.WJPLocGSon;

public class WJPSearchGSon extends GSonBase {
    String Key;
    String LocalizedName;
    String EngName;
    /**
     * Administrative area and country share one sub-object type, so both are read the same way.
     */
    WJPAreaGSon AdministrativeArea;
    WJPAreaGSon Country;
    WJPLocGSon loc;

    public WJPAreaGSon getAdministrativeArea() {
        return AdministrativeArea;
    }

    public void setAdministrativeArea(WJPAreaGSon administrativeArea) {
        AdministrativeArea = administrativeArea;
    }

    public WJPAreaGSon getCountry() {
        return Country;
    }

    public void setCountry(WJPAreaGSon country) {
        Country = country;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getLocalizedName() {
        return LocalizedName;
    }

    public void setLocalizedName(String localizedName) {
        LocalizedName = localizedName;
    }

    public String getEngName() {
        return EngName;
    }

    public void setEngName(String engName) {
        EngName = engName;
    }

    public WJPLocGSon getLoc() {
        return loc;
    }

    public void setLoc(WJPLocGSon loc) {
        this.loc = loc;
    }
}
