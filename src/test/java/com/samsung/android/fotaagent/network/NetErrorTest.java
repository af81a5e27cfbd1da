package com.samsung.android.fotaagent.network;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.samsung.android.fotaagent.network.action.NetResult;
import com.sec.android.fotaprovider.FotaProviderApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * What a failed answer of the update server means to the client: the error code in its body wins
 * over the HTTP status.
 */
@RunWith(RobolectricTestRunner.class)
public class NetErrorTest {

    private static int state(int code, String content) {
        NetResult result = new NetResult(new ObjectResponse(code, content, new HashMap<>()));
        return NetError.createErrorbyResult(RuntimeEnvironment.getApplication(), result).getErrorState();
    }

    @Test
    public void errorCodeOfTheBodyDecides() {
        FotaProviderApplication.init(RuntimeEnvironment.getApplication());
        assertEquals(NetError.NOT_EXIST, state(400, "<error><code>FUD_3000</code><message>not registered</message></error>"));
        assertEquals(NetError.PARAMETER, state(400, "<error><code>FUD_1</code></error>"));
        assertEquals(NetError.PROCESS, state(400, "<error><code>SSO_8005</code></error>"));
        assertEquals(NetError.BAD_REQUEST, state(400, "<error><code>FUD_9</code></error>"));
        assertEquals(NetError.PARSING, state(500, "not xml"));
        assertEquals(NetError.NOT_FOUND, state(404, null));
        assertEquals(NetError.EMPTY, state(0, null));
    }
}
