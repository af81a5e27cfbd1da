package com.samsung.accessory.goproviders.samusictransfer.list;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.CursorLoader;

import com.samsung.accessory.goproviders.samusictransfer.list.query.QueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.utils.ContentResolverWrapper;

/**
 * Loads a list's query (QueryArgs, bundle form included) and loads again when its data changes.
 */
public class MusicCursorLoader extends CursorLoader {
    private final QueryArgs mQueryArgs;
    private final ForceLoadContentObserver mObserver = new ForceLoadContentObserver();

    public MusicCursorLoader(Context context, QueryArgs queryArgs) {
        super(context, queryArgs.uri, queryArgs.projection, queryArgs.selection, queryArgs.selectionArgs, queryArgs.orderBy);
        mQueryArgs = queryArgs;
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = ContentResolverWrapper.query(getContext(), mQueryArgs);
        if (cursor != null) {
            cursor.getCount();
            cursor.registerContentObserver(mObserver);
        }
        return cursor;
    }
}
