/*
 * Holds one colour as four separate string channels (red, green, blue, alpha) that setColor
 * replaces together; each starts as an empty string until a value is set, and setColor stores
 * whatever it is given, null included.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

@SuppressWarnings("unused")
public class Color {

    private String mR = "";
    private String mG = "";
    private String mB = "";
    private String mA = "";

    public Color() {

    }

    public Color(String r, String g, String b, String a) {
        setColor(r, g, b, a);
    }

    public String getR() {
        return mR;
    }

    public String getG() {
        return mG;
    }

    public String getB() {
        return mB;
    }

    public String getA() {
        return mA;
    }

    public void setColor(String r, String g, String b, String a) {
        this.mR = r;
        this.mG = g;
        this.mB = b;
        this.mA = a;
    }

}
