/*
 * Gson-bound holder that pairs the JSON "id" string with the "v3-links" object, which is parsed
 * into TWCLinksGSon. @Expose only matters when Gson is configured to skip unexposed fields.
 */
package com.samsung.android.weather.persistence.source.remote.entities.gson.twc.sub;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.samsung.android.weather.network.v2.response.gson.twc.sub.TWCLinksGSon;

public class TWCLinksWrapperGSon {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("v3-links")
    @Expose
    private TWCLinksGSon v3Links;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public TWCLinksGSon getV3Links() {
        return v3Links;
    }

    public void setV3Links(TWCLinksGSon v3Links) {
        this.v3Links = v3Links;
    }
}
