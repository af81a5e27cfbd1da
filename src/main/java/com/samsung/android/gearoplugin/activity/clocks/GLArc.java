package com.samsung.android.gearoplugin.activity.clocks;

/**
 * An arc that a watch face's clock hand draws (an extra of its hands): a ring segment around a
 * centre, from a start angle over an interval (degrees, clockwise from 12 o'clock), with a radius
 * and a width, as a triangle strip of (x, y) vertices, and its colour (r, g, b, a from 0 to 1).
 */
public class GLArc {
    private static final int SEGMENTS_PER_90_DEGREES = 16;

    private String mId;
    private float mStartAngle;
    private float mInterval;
    private float mCenterX;
    private float mCenterY;
    private float[] mVertices;
    private float[] mColor = new float[]{1.0f, 1.0f, 1.0f, 1.0f};

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setStartAngle(String startAngle) {
        mStartAngle = toFloat(startAngle);
    }

    public float getInterval() {
        return mInterval;
    }

    public void setInterval(String interval) {
        mInterval = toFloat(interval);
    }

    public void setCenterLocation(String x, String y) {
        mCenterX = toFloat(x);
        mCenterY = toFloat(y);
    }

    /**
     * Makes the ring segment's vertices (outer and inner point at each step, around the centre) into
     * the given array, or a new one when it is null or too small; returns them.
     */
    public float[] makeVertex(String startAngle, String radius, String width, float[] vertices) {
        float start = toFloat(startAngle);
        float outer = toFloat(radius);
        float inner = outer - toFloat(width);
        int steps = Math.max(1, (int) Math.ceil(Math.abs(mInterval) / 90f * SEGMENTS_PER_90_DEGREES));
        int size = (steps + 1) * 4;
        if (vertices == null || vertices.length < size) {
            vertices = new float[size];
        }
        for (int i = 0; i <= steps; i++) {
            double angle = Math.toRadians(start + mInterval * i / steps);
            float sin = (float) Math.sin(angle);
            float cos = (float) Math.cos(angle);
            vertices[i * 4] = mCenterX + outer * sin;
            vertices[i * 4 + 1] = mCenterY - outer * cos;
            vertices[i * 4 + 2] = mCenterX + inner * sin;
            vertices[i * 4 + 3] = mCenterY - inner * cos;
        }
        mVertices = vertices;
        return vertices;
    }

    /** The colour from 0..255 components. */
    public void setColor(String r, String g, String b, String a) {
        mColor = new float[]{toFloat(r) / 255f, toFloat(g) / 255f, toFloat(b) / 255f, toFloat(a) / 255f};
    }

    public void setColor(float[] color) {
        mColor = color;
    }

    public float[] getColor() {
        return mColor;
    }

    private static float toFloat(String value) {
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0f;
        }
    }
}
