package com.samsung.accessory.saproviders.saskmsagentproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.sdk.accessory.StandInWatch;
import com.skms.android.agent.SKMSProxyData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class SkmsaProxyTest {

    @After
    public void tearDown() {
        StandInWatch.detach();
        StandInWatch.reset();
    }

    @Test
    public void validatorRefusesACommandWithoutIdOrFunctionCall() {
        Context context = RuntimeEnvironment.getApplication();
        SKMSProxyData data = new SKMSProxyData();
        assertEquals("10300005_No command", SKMSDataValidator.validate(context, data, "caller"));
        data.mCmd = Config.CMD_SET_JOB_EXECUTOR;
        assertEquals("10300013_No function call id", SKMSDataValidator.validate(context, data, "caller"));
        data.mFCId = "fc";
        assertNull(SKMSDataValidator.validate(context, data, "caller"));
        assertEquals("10300000_No command data", SKMSDataValidator.validate(context, null, "caller"));
    }

    @Test
    public void agentCommandGoesToTheWatchAndItsAnswerComesBack() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        StandInWatch.attach("Watch", "00:11:22:33:44:55", "SM-R");
        // the agent binds to the proxy's service
        final ISkmsaProxy proxy = ISkmsaProxy.Stub.asInterface(
                Robolectric.buildService(SkmsaProxyService.class).create().get().onBind(new Intent()));
        assertEquals("10300005_No command", proxy.sendCommand(new SKMSProxyData()));
        SKMSProxyData status = new SKMSProxyData();
        status.mCmd = Config.CMD_GET_SE_STATUS;
        assertEquals("10000001_Not implemented", proxy.sendCommand(status));
        assertTrue(StandInWatch.sent().isEmpty());

        final SKMSProxyData cplc = new SKMSProxyData();
        cplc.mCmd = Config.CMD_GET_CPLC;
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<String> result = executor.submit(() -> proxy.sendCommand(cplc));
        // the watch answers once the request reached it
        long end = System.currentTimeMillis() + 20000;
        while (StandInWatch.sent().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(StandInWatch.sent().toString(), StandInWatch.sent().get(0).endsWith("channel 991: {\"Cmd\":\"67\"}"));
        StandInWatch.deliver(context, SapClient.class.getName(), Config.SKMSA_SAP_CHANNEL_ID,
                "{\"ReturnCode\":\"0102CPLC\"}".getBytes());
        assertEquals("0102CPLC", result.get(20, TimeUnit.SECONDS));
        executor.shutdown();
    }
}
