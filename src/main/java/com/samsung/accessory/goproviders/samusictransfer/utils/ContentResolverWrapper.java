/*
 * Runs a media query with the Bundle form of ContentResolver.query on Android 11 (R) and later
 * when the authority is "media" and args carries a bundle, and with the selection and orderBy form
 * otherwise.
 */
package com.samsung.accessory.goproviders.samusictransfer.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;

import com.samsung.accessory.goproviders.samusictransfer.list.query.QueryArgs;

import java.util.Objects;

public class ContentResolverWrapper {

    private ContentResolverWrapper() {

    }

    public static Cursor query(Context context, QueryArgs args) {
        ContentResolver resolver = context.getContentResolver();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || !Objects.equals(args.uri.getAuthority(), "media")
                || args.bundle == null) {
            return resolver.query(args.uri, args.projection, args.selection, args.selectionArgs,
                    args.orderBy);
        }

        // In this form selection, selectionArgs and orderBy are not passed, so the bundle must
        // carry them; null is the cancellation signal.
        return resolver.query(args.uri, args.projection, args.bundle, null);
    }
}
