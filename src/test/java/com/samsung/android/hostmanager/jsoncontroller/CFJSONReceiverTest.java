package com.samsung.android.hostmanager.jsoncontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.samsung.android.hostmanager.connection.HMSAPSASocket;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** The watch asks how its carrier forwards calls; the phone answers from its carrier list (callfwdlist.xml). */
@RunWith(RobolectricTestRunner.class)
public class CFJSONReceiverTest {
    private static final String ADDRESS = "00:11:22:33:0A:1B";

    @After
    public void tearDown() {
        StandInWatch.reset();
    }

    private static JSONObject askCarrier(String mcc, String mnc) throws Exception {
        String request = "{\"msgId\":\"mgr_wearable_callforwarding_info_req\",\"wearableMcc\":\"" + mcc + "\",\"wearableMnc\":\"" + mnc
                + "\",\"simChanged\":\"false\"}";
        assertTrue(StandInWatch.deliver(RuntimeEnvironment.getApplication(), SAPHolder.class.getName(), HMSAPSASocket.CHANNEL_ID,
                request.getBytes(StandardCharsets.UTF_8)));
        // the program's own threads send other messages meanwhile: the answer is looked for among those sent (up to 20 s)
        for (long end = System.nanoTime() + 20_000_000_000L; ; Thread.sleep(100)) {
            List<String> sent = StandInWatch.sent();
            for (int i = sent.size() - 1; i >= 0; i--) {
                if (sent.get(i).contains("\"msgId\":\"mgr_wearable_callforwarding_info_res\"")) {
                    return new JSONObject(sent.get(i).substring(sent.get(i).indexOf('{')));
                }
            }
            assertTrue("no mgr_wearable_callforwarding_info_res in " + sent, System.nanoTime() < end);
        }
    }

    @Test
    public void carrierOfTheListGetsItsCodes() throws Exception {
        StandInWatch.attach("Watch (0A1B)", ADDRESS, "SM-R800");
        // the mnc is compared as a number: "1" is the list's "01"
        JSONObject answer = askCarrier("001", "1");
        assertTrue(answer.getBoolean("cfwdSupport"));
        assertEquals("ARS", answer.getString("cfwdType"));
        assertEquals("**21*NUMBER#", answer.getString("cfwdSetNum"));
        assertEquals("##21#", answer.getString("cfwdDisableNum"));
    }

    @Test
    public void unknownCarrierGetsTheDefault() throws Exception {
        StandInWatch.attach("Watch (0A1B)", ADDRESS, "SM-R800");
        JSONObject answer = askCarrier("999", "99");
        assertEquals("SS", answer.getString("cfwdType"));
        assertEquals("", answer.getString("cfwdSetNum"));
    }
}
