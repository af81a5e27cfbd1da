package com.samsung.android.hostmanager.database;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;
import android.os.Environment;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The connection databases are copied to the GearLog folder for the dump. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void connectionDatabaseIsCopiedToGearLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File db = FileEncryptionUtils.getEncryptionContext(app).getDatabasePath("basic_connection.db");
        db.getParentFile().mkdirs();
        byte[] content = {'S', 'Q', 'L', 1, 2, 3};
        Files.write(db.toPath(), content);

        DatabaseHelper.copyToSdCardAllDatabase(app);

        File copy = new File(Environment.getExternalStorageDirectory(), "log/GearLog/basic_connection.db");
        assertArrayEquals(content, Files.readAllBytes(copy.toPath()));
    }
}
