package com.samsung.accessory.goproviders.samusictransfer.list;

import android.database.Cursor;
import android.widget.AlphabetIndexer;

/**
 * The index bar's sections: the index characters, found in a cursor sorted by the column.
 */
public class CursorIndexer extends AlphabetIndexer {
    private final String[] mIndexChars;

    public CursorIndexer(Cursor cursor, int columnIndex, String[] indexChars, int profileCount) {
        super(cursor, columnIndex, String.join("", indexChars));
        mIndexChars = indexChars;
    }

    public String[] getIndexChars() {
        return mIndexChars;
    }
}
