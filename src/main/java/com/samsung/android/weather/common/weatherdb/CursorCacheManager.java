/*
 * An in-memory cache of query results, keyed first by a string built from the query arguments and
 * then by table name. Each cursor is stored as a copied row array, and callers get back fresh
 * MatrixCursors. put copies and closes the caller's cursor and returns a replacement; get rebuilds
 * a cursor from the copy or drops an entry that yields none; destroy and destroyAll remove
 * entries. Map access locks on the class object. The instance from getInstance overrides get, put,
 * getParamKey and destroy, so nothing is stored and cursors pass through unchanged.
 */
package com.samsung.android.weather.common.weatherdb;

import android.database.Cursor;
import android.database.MatrixCursor;

import com.samsung.android.weather.common.base.utils.SLog;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

class CursorCacheManager {
    private static final String LOG_TAG = "DB L1";
    private static CursorCacheManager smInstance = null;
    /**
     * Shared by every snapshot, it gives each one a unique increasing number that appears in the
     * log lines.
     */
    private static AtomicLong atomicSequence = new AtomicLong(0);
    /**
     * The outer key is the parameter key and the inner key is the table name.
     */
    private final HashMap<String, HashMap<String, DumpTable>> mCursorCache = new HashMap<>();
    /**
     * Together with queryCount, used only to compute the hit rate printed on a cache hit.
     */
    private long hitCount = 0;
    private long queryCount = 0;

    /**
     * Snapshot of a cursor's column names and every row's values, detached from the database.
     */
    private static class DumpTable {
        final long sequenceNumber;
        String[] columnNames = null;
        Object[][] data = null;

        /**
         * Reads the whole cursor but does not close it; put closes it after this constructor
         * returns.
         */
        DumpTable(Cursor cursor) {
            sequenceNumber = atomicSequence.getAndIncrement();
            columnNames = cursor.getColumnNames();
            data = dump(cursor);
        }

        /**
         * Returns null when the snapshot has no rows or no columns; data[0] is read only after the
         * length check. Otherwise it builds a new cursor on each call, so closing one never
         * affects the snapshot.
         */
        public Cursor toCursor() {
            MatrixCursor cursor = null;
            if (data != null && data.length > 0 && data[0].length > 0) {
                cursor = new MatrixCursor(columnNames);
                for (Object[] objs : data) {
                    cursor.addRow(objs);
                }
            } else {
                SLog.d(LOG_TAG, "toCursor failed.");
            }

            return cursor;
        }

        /**
         * Copies each value by its SQLite type, so MatrixCursor later returns the same types:
         * integers as Long, floats as Double, strings, blobs as byte[], and null. The cursor is
         * left on its last row.
         */
        public Object[][] dump(Cursor cursor) {
            int nRows = 0;
            int nColumns = 0;

            // Read rows and columns
            nRows = cursor.getCount();
            nColumns = cursor.getColumnCount();

            // Allocate the table for all rows and columns
            Object[][] data = new Object[nRows][nColumns];

            for (int row = 0; row < nRows; row++) {
                cursor.moveToPosition(row);

                // Read data and store it in the data object
                for (int col = 0; col < nColumns; col++) {
                    int type = cursor.getType(col);
                    // Any type code outside these five cases leaves the cell null.
                    switch (type) {
                    case Cursor.FIELD_TYPE_NULL: data[row][col] = null; break;
                    case Cursor.FIELD_TYPE_INTEGER: data[row][col] = cursor.getLong(col); break;
                    case Cursor.FIELD_TYPE_FLOAT: data[row][col] = cursor.getDouble(col); break;
                    case Cursor.FIELD_TYPE_STRING: data[row][col] = cursor.getString(col); break;
                    case Cursor.FIELD_TYPE_BLOB: data[row][col] = cursor.getBlob(col); break;
                    }
                }
            }
            return data;
        }
    }

    /**
     * Lazy creation uses a double check under the class lock. Because of the overrides, destroyAll
     * is the only caching method that keeps its base behaviour on this instance, and it clears a
     * map that the overridden put never fills.
     */
    public static CursorCacheManager getInstance() {
        if (smInstance == null) {
            synchronized (CursorCacheManager.class) {
                if (smInstance == null) {
                    // Caching is disabled: the instance passes cursors through untouched
                    smInstance = new CursorCacheManager() {
                        @Override
                        public Cursor get(String paramKey, String table) { return null; }
                        @Override
                        public Cursor put(String paramKey, String table, Cursor cursor) { return cursor; }
                        @Override
                        public String getParamKey(String[] projection, String selection, String[] selectionArgs,
                                                  String sortOrder, String keysetQuery) { return null; }
                        @Override
                        public void destroy(String paramKey) { }
                    };
                }
            }
        }

        return smInstance;
    }

    /**
     * Counts every lookup, then rebuilds a cursor from the stored snapshot under the lock and
     * returns null on any miss. Example: after 4 lookups with 1 hit, the log shows [1, 25.0%].
     */
    public Cursor get(String paramKey, String table) {
        queryCount++;
        synchronized(CursorCacheManager.class) {
            HashMap<String, DumpTable> cursorCache = mCursorCache.get(paramKey);
            if (cursorCache != null) {
                DumpTable cTable = cursorCache.get(table);
                if (cTable != null) {
                    Cursor cursor = cTable.toCursor();
                    if (cursor != null && cursor.getCount() > 0 && cursor.getColumnCount() > 0) {
                        hitCount++;
                        SLog.d(LOG_TAG, String.format("CACHE HIT !!! [%d, %.1f%%] : %s (%d, %d), <%d>",
                                hitCount, hitCount * 100.0f / (float) queryCount,
                                paramKey, cursor.getCount(), cursor.getColumnCount(),
                                cTable.sequenceNumber));
                        return cursor;
                    } else {
                        // A snapshot that cannot produce a non-empty cursor is evicted, so the
                        // next lookup misses.
                        cursorCache.remove(table);
                        SLog.d(LOG_TAG, "CACHE HIT failed. Table removed.");
                    }
                }
            }
            return null;
        }
    }

    public Cursor put(String paramKey, String table, Cursor cursor) {
        // Only cursors with at least one row and one column are cached; any other cursor,
        // including null, is returned as given.
        if (cursor != null && cursor.getCount() > 0 && cursor.getColumnCount() > 0) {
            synchronized (CursorCacheManager.class) {
                DumpTable cTable = new DumpTable(cursor);
                // The caller's cursor is closed once it is copied, so callers must use the
                // returned cursor, not the one they passed in.
                cursor.close();
                HashMap<String, DumpTable> cursorCache = mCursorCache.get(paramKey);
                if (cursorCache == null) {
                    cursorCache = new HashMap<>();
                    mCursorCache.put(paramKey, cursorCache);
                }
                cursorCache.put(table, cTable);
                SLog.d(LOG_TAG, "CACHE PUT : " + paramKey + " <" + cTable.sequenceNumber + ">");

                // The returned cursor is separate from the stored snapshot, which stays untouched
                // for later hits.
                Cursor returnCursor = cTable.toCursor();
                if (returnCursor != null && returnCursor.getCount() > 0 && returnCursor
                        .getColumnCount() > 0) {
                    cursor = returnCursor;
                }
            }
        } else {
            SLog.d(LOG_TAG, String.format("CACHE PUT IGNORED : %s", paramKey));
        }
        return cursor;
    }

    /**
     * Joins each list with commas and separates the parts with colons, so null values appear as
     * the text null. Example: projection {A,B}, selection X=?, args {1}, with sortOrder and
     * keysetQuery null, gives A,B,:X=?:1,:null:null:.
     */
    public String getParamKey(String[] projection, String selection, String[] selectionArgs,
                              String sortOrder, String keysetQuery) {
        StringBuffer stringBuffer = new StringBuffer();
        if (projection != null && projection.length > 0) {
            for (String col : projection) {
                stringBuffer.append(col).append(",");
            }
        }
        stringBuffer.append(":");

        stringBuffer.append(selection).append(":");

        if (selectionArgs != null && selectionArgs.length > 0) {
            for (String arg : selectionArgs) {
                stringBuffer.append(arg).append(",");
            }
        }
        stringBuffer.append(":").append(sortOrder).append(":").append(keysetQuery).append(":");

        return stringBuffer.toString();
    }

    /**
     * Removes every table entry stored under one parameter key; an unknown key is ignored.
     */
    public void destroy(String paramKey) {
        synchronized (CursorCacheManager.class) {
            if (mCursorCache != null) {
                HashMap<String, DumpTable> cursorCache = mCursorCache.get(paramKey);
                if (cursorCache != null) {
                    cursorCache.clear();
                    mCursorCache.remove(paramKey);
                    SLog.d(LOG_TAG, "L1 destroy : " + paramKey);
                }
            }
        }
    }

    public void destroyAll() {
        synchronized (CursorCacheManager.class) {
            if (mCursorCache != null) {
                mCursorCache.clear();
                SLog.d(LOG_TAG, "L1 destroy All");
            }
        }
    }
}
