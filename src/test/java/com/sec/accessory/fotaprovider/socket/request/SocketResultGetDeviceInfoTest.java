package com.sec.accessory.fotaprovider.socket.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sec.android.fotaprovider.FotaProviderApplication;
import com.sec.android.fotaprovider.deviceinfo.ConsumerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The watch's device-info answer against the stored watch: each mismatch and state has its own
 * socket error, and only a match refreshes the record.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketResultGetDeviceInfoTest {

    private static int error(String json) {
        SocketResult result = new SocketActionGetDeviceInfo().getCmdResult(json, "Watch (0001)");
        return result.isSuccess() ? 0 : result.getErrorResult().getErrorState();
    }

    private static String answer(String from, String extra) {
        return "{\"msgId\":\"fota-deviceinfo-rsp\",\"resultCode\":200,\"from\":\"" + from + "\",\"modelName\":\"SM-R800\","
                + "\"customerCode\":\"XAR\",\"firmwareVersion\":\"R800XXU1\",\"status\":10,\"remainedInternalMemory\":5,"
                + "\"remainedCacheMemory\":0,\"batterylevel\":80" + extra + "}";
    }

    @Test
    public void answerIsCheckedAgainstTheStoredWatch() {
        FotaProviderApplication.init(RuntimeEnvironment.getApplication());
        ConsumerInfo stored = new ConsumerInfo();
        stored.setDeviceID("IMEI:3500");
        stored.setModelName("SM-R800");
        stored.setCustomerCode("XAR");
        stored.setConsumerDB();

        assertEquals(220, error("{\"msgId\":\"fota-initdevice-rsp\"}"));
        assertEquals(230, error("not json"));
        assertEquals(240, error("{\"msgId\":\"fota-deviceinfo-rsp\",\"resultCode\":500}"));
        assertEquals(270, error("{\"msgId\":\"fota-deviceinfo-rsp\",\"resultCode\":900}"));
        assertEquals(210, error(answer("IMEI:9999", "")));
        assertEquals(215, error(answer("TWID:R800-0001", "")));
        assertEquals(250, error(answer("IMEI:3500", ",\"sysscopeStatus\":0")));
        assertEquals(260, error(answer("IMEI:3500", ",\"sysscopeStatus\":2")));

        SocketResult result = new SocketActionGetDeviceInfo().getCmdResult(answer("IMEI:3500", ",\"sysscopeStatus\":1"), "Watch (0001)");
        assertTrue(result.isSuccess());
        assertEquals(5, result.getConsumerInfo().getMemorySize());
        assertEquals("Watch (0001)", result.getConsumerInfo().getDeviceName());
    }
}
