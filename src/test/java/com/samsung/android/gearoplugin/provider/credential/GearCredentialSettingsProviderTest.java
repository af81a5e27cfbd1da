package com.samsung.android.gearoplugin.provider.credential;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

/** Job 36: key/value rows of the credential store through a ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class GearCredentialSettingsProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void rowsAreInsertedReadUpdatedAndDeleted() {
        ContentValues values = new ContentValues();
        values.put("keyField", "token");
        values.put("keyValue", "one");
        resolver.insert(GearCredentialSettingsProvider.CONTENT_URI, values);
        values.put("keyValue", "two");
        assertEquals(1, resolver.update(GearCredentialSettingsProvider.CONTENT_URI, values, "keyField=?", new String[]{"token"}));
        try (Cursor c = resolver.query(GearCredentialSettingsProvider.CONTENT_URI, null, "keyField=?", new String[]{"token"}, null)) {
            c.moveToFirst();
            assertEquals("two", c.getString(c.getColumnIndex("keyValue")));
        }
        assertEquals(1, resolver.delete(GearCredentialSettingsProvider.CONTENT_URI, "keyField=?", new String[]{"token"}));
    }

    @Test
    public void otherPathsAndFilesOutsideTheWatchFolderAreRefused() {
        Uri other = Uri.parse("content://" + GearCredentialSettingsProvider.AUTHORITY + "/other");
        assertThrows(IllegalArgumentException.class, () -> resolver.query(other, null, null, null, null));
        Uri outside = Uri.parse("content://" + GearCredentialSettingsProvider.AUTHORITY + "/..%2F..%2Fshared_prefs");
        assertThrows(FileNotFoundException.class, () -> resolver.openFileDescriptor(outside, "r"));
    }
}
