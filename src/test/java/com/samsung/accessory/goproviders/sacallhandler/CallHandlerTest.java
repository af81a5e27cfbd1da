package com.samsung.accessory.goproviders.sacallhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInCall.ShadowCalls.class)
public class CallHandlerTest {
    private static final String AGENT = SACallHandlerService.class.getName();
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS);
        // missed calls go to the watch from the maker's phones only: the agent the start made is
        // made again on such a phone
        StandInWatch.reset();
        ShadowBuild.setManufacturer("samsung");
        SAAgentV2.requestAgent(mApp, AGENT, null);
        StandInWatch.attach("Watch", "00:11:22:33:0A:1B", "SM-R800");
    }

    @After
    public void tearDown() {
        StandInWatch.reset();
    }

    @Test
    public void callReachesTheWatchAndTheWatchAnswersIt() throws Exception {
        StandInCall.ring(mApp, "+15551234");
        // the call rang before the watch connected: it goes once the watch is there
        StandInWatch.connect(mApp, AGENT);
        settle();
        assertSent("\"identifier\":\"identifier_call_state_change\",\"state\":\"RINGING\",\"number\":\"+15551234\"");

        watch("{\"identifier\":\"general_command\",\"command\":\"ACCEPT_CALL\"}");
        assertSent("\"state\":\"OFFHOOK\"");
        assertEquals(TelephonyManager.CALL_STATE_OFFHOOK, StandInCall.getState());
        watch("{\"identifier\":\"general_command\",\"command\":\"MUTE\",\"extra\":\"true\"}");
        assertSent("\"command\":\"MUTE_BUTTON_STATUS\",\"extra\":\"true\"");
        assertTrue(mApp.getSystemService(AudioManager.class).isMicrophoneMute());
        watch("{\"identifier\":\"general_command\",\"command\":\"END_CALL\"}");
        assertSent("\"state\":\"IDLE\"");
        assertEquals(TelephonyManager.CALL_STATE_IDLE, StandInCall.getState());
    }

    @Test
    public void missedCallReachesTheWatch() throws Exception {
        StandInWatch.connect(mApp, AGENT);
        StandInCall.ring(mApp, "+15559876");
        StandInCall.ringOut();
        settle();
        assertSent("\"identifier\":\"missed_call_information\"", "\"numbers\":[\"+15559876\"]");
    }

    private void watch(String json) throws Exception {
        StandInWatch.deliver(mApp, AGENT, 104, json.getBytes());
        settle();
    }

    private static void settle() throws Exception {
        int seen = -1;
        for (int i = 0; i < 20 && seen != StandInWatch.sent().size(); i++) {
            seen = StandInWatch.sent().size();
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The last message to the watch on channel 104 holds these parts (waits up to 20 s for it). */
    private static void assertSent(String... parts) throws Exception {
        List<String> sent = StandInWatch.sent();
        for (long end = System.nanoTime() + 20_000_000_000L; System.nanoTime() < end; sent = StandInWatch.sent()) {
            if (sent.stream().anyMatch(line -> line.contains("channel 104: ") && Arrays.stream(parts).allMatch(line::contains))) {
                break;
            }
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = sent.size() - 1; i >= 0; i--) {
            boolean all = sent.get(i).contains("channel 104: ");
            for (String part : parts) {
                all &= sent.get(i).contains(part);
            }
            if (all) {
                return;
            }
        }
        throw new AssertionError(String.join(" ", parts) + " not in " + sent);
    }
}
