package com.samsung.android.app.watchmanager.plugin.libfactory.emergencymode;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Without the maker's platform the factory picks the SDL emergency mode, once. */
public class EmergencyFactoryTest {

    @Test
    public void picksTheSdlImplementationOnce() {
        assertTrue(EmergencyFactory.get()
                instanceof com.samsung.android.app.watchmanager.plugin.sdllibrary.emergencymode.Emergency);
        assertSame(EmergencyFactory.get(), EmergencyFactory.get());
    }
}
