/*
 * Wraps a cursor to read one named column of its current row as a typed value, with a fallback.
 * setColumn returns the same object, so a read chains as new
 * WeatherContentField(c).setColumn("X").getInt(0). Each getter returns the given default when the
 * cursor is null, the column name is empty, the column is absent or the value is SQL NULL.
 * setColumn must come before any getter, and the caller positions the cursor.
 */
package com.samsung.android.weather.common.weatherdb;

import android.database.Cursor;

import com.samsung.android.weather.common.base.utils.SLog;

class WeatherContentField {
    Cursor mCursor;
    String mColumn;

    public WeatherContentField(Cursor Cursor) {
        mCursor = Cursor;
    }

    public WeatherContentField setColumn(String column) {
        mColumn = column;
        return this;
    }

    private boolean isAvailable() {

        if (mCursor == null) {
            SLog.e("", "cursor can not be null");
            return false;
        }

        // The column name is used without a null check, which is why setColumn has to be called
        // first.
        if (mColumn.length() <= 0) {
            SLog.e("", "column can not be empty");
            return false;
        }

        int index = mCursor.getColumnIndex(mColumn);
        // getColumnIndex gives -1 for a missing column. A NULL cell also counts as unavailable, so
        // getInt(7) returns 7 instead of the 0 the cursor would report.
        boolean result = index != -1 && !mCursor.isNull(index);

        return result;
    }

    public String getString(String defValue) {
        String result = defValue;
        // The column index is looked up a second time here, after isAvailable has confirmed that
        // it exists.
        if (isAvailable())
            result = mCursor.getString(mCursor.getColumnIndex(mColumn));
        return result;
    }

    public int getInt(int defValue) {
        int result = defValue;
        if (isAvailable())
            result = mCursor.getInt(mCursor.getColumnIndex(mColumn));
        return result;
    }

    public long getLong(long defValue) {
        long result = defValue;
        if (isAvailable())
            result = mCursor.getLong(mCursor.getColumnIndex(mColumn));
        return result;
    }

    public float getFloat(float defValue) {
        float result = defValue;
        if (isAvailable())
            result = mCursor.getFloat(mCursor.getColumnIndex(mColumn));
        return result;
    }

    public double getDouble(double defValue) {
        double result = defValue;
        if (isAvailable())
            result = mCursor.getDouble(mCursor.getColumnIndex(mColumn));
        return result;
    }
}
