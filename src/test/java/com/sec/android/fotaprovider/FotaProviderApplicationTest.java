package com.sec.android.fotaprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.samsung.android.fotaprovider.util.FotaProviderUtil;
import com.samsung.android.sdk.accessory.StandInWatch;
import com.sec.accessory.fotaprovider.backend.FotaSAAgent;
import com.welveza.db.file.XDBFumoAdp;
import com.welveza.db.file.XDBProfileListAdp;
import com.welveza.service.XDMService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (HostManagerApplication.onCreate calls init) makes the DM database, points its
 * default profile at the server the settings name, requests the accessory agent and starts the DM
 * service only when a session is pending; the close job lets the watch connection go.
 */
@RunWith(RobolectricTestRunner.class)
public class FotaProviderApplicationTest {

    @Test
    public void initPreparesDatabaseAgentAndPendingSession() {
        Application app = RuntimeEnvironment.getApplication();

        assertEquals("FOTA_PROVIDER_GEARG", FotaProviderApplication.TAG_NAME);
        assertEquals(FotaProviderUtil.getDmServerUrl(app), XDBProfileListAdp.xdbGetProfile(0)[1]);
        assertNotNull(FotaProviderApplication.getBackendAgent());
        Intent other;
        while ((other = shadowOf(app).getNextStartedService()) != null) { // the other parts of the start
            assertTrue(other.getComponent() == null || !XDMService.class.getName().equals(other.getComponent().getClassName()));
        }

        XDBFumoAdp.xdbSetFUMOStatus(60);
        FotaProviderApplication.appInitialize();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(XDMService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void closeJobClosesTheWatchConnection() {
        Application app = RuntimeEnvironment.getApplication();
        StandInWatch.attach("Watch", "00:11:22:33:44:55", "SM-R800");
        StandInWatch.connect(app, FotaSAAgent.class.getName());
        FotaSAAgent agent = FotaProviderApplication.getBackendAgent();
        assertTrue(agent.getSocket().isConnected());

        Intent intent = new Intent().putExtra("waitingTime", 0L).putExtra("needToCloseSocket", true);
        new FotaCloseJobIntentService().onHandleWork(intent);

        assertEquals(null, agent.getSocket());
        StandInWatch.reset();
    }
}
