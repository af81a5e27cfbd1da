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
        List<String> sent = StandInWatch.sent();
        String line = sent.get(sent.size() - 1);
        JSONObject answer = new JSONObject(line.substring(line.indexOf('{')));
        assertEquals("mgr_wearable_callforwarding_info_res", answer.getString("msgId"));
        return answer;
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
