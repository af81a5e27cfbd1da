package com.samsung.accessory.goproviders.samusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.media.AudioManager;
import android.media.session.PlaybackState;
import android.os.Looper;

import com.samsung.accessory.goproviders.sanotificationservice.eventhandler.NotificationListener;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInPlayer.ShadowMediaKeys.class)
public class MusicRemoteTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        StandInWatch.attach("Watch", "00:11:22:33:0A:1B", "SM-R800");
    }

    @After
    public void tearDown() {
        StandInPlayer.stop();
        StandInWatch.reset();
    }

    @Test
    public void watchFollowsAndControlsThePhonesPlayer() throws Exception {
        shadowOf(mApp.getSystemService(NotificationManager.class)).setNotificationListenerAccessGranted(new ComponentName(mApp, NotificationListener.class), true);
        StandInPlayer player = StandInPlayer.play(mApp, "First Song", "Second Song");
        StandInWatch.connect(mApp, SAMusicProviderService.class.getName());
        settle();
        // nothing goes before the watch's music app asks for the media
        assertTrue(StandInWatch.sent().toString(), StandInWatch.sent().isEmpty());

        watch("{\"msgId\":\"music-mediachanged-req\",\"value\":\"true\"}");
        assertSent("\"msgId\":\"music-mediachanged-ind\"", "\"appId\":\"com.example.player\"", "\"title\":\"First Song\"");
        assertSent("\"msgId\":\"music-playstatechange-rsp\"", "\"state\":3");
        assertSent("\"msgId\":\"music-queuechanged-ind\"", "\"appId\":\"com.example.player\"");

        watch("{\"msgId\":\"music-remotecontrol-req\",\"action\":\"pause\",\"status\":\"press\"}");
        assertSent("\"msgId\":\"music-playstatechange-rsp\"", "\"state\":2");
        assertEquals(PlaybackState.STATE_PAUSED, player.getState());
        watch("{\"msgId\":\"music-remotecontrol-req\",\"action\":\"next\",\"status\":\"press\"}");
        assertSent("\"msgId\":\"music-mediachanged-ind\"", "\"title\":\"Second Song\"");

        watch("{\"msgId\":\"music-setattribute-req\",\"mute\":\"false\",\"volume\":\"4\",\"repeat\":\"repeatall\",\"shuffle\":\"on\"}");
        assertSent("\"msgId\":\"music-setattribute-rsp\"", "\"result\":\"success\"");
        assertEquals(4, mApp.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC));
        watch("{\"msgId\":\"music-applist-req\"}");
        assertSent("\"msgId\":\"music-applist-rsp\"", "{\"appId\":\"com.example.player\",\"appName\":\"com.example.player\"}");
    }

    private void watch(String json) throws Exception {
        StandInWatch.deliver(mApp, SAMusicProviderService.class.getName(), 100, json.getBytes());
        settle();
    }

    /** The agent answers from its own threads and the main looper. */
    private static void settle() throws Exception {
        int seen = -1;
        for (int i = 0; i < 20 && seen != StandInWatch.sent().size(); i++) {
            seen = StandInWatch.sent().size();
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The last message of that kind went to the watch on channel 100, with these parts (waits up to 20 s for it). */
    private static void assertSent(String kind, String... parts) throws Exception {
        List<String> sent = StandInWatch.sent();
        for (long end = System.nanoTime() + 20_000_000_000L; System.nanoTime() < end; sent = StandInWatch.sent()) {
            String last = sent.stream().filter(line -> line.contains(kind)).reduce((a, b) -> b).orElse("");
            if (Arrays.stream(parts).allMatch(last::contains) && !last.isEmpty()) {
                break;
            }
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).contains(kind)) {
                assertTrue(sent.get(i), sent.get(i).contains("channel 100: "));
                for (String part : parts) {
                    assertTrue(sent.get(i), sent.get(i).contains(part));
                }
                return;
            }
        }
        throw new AssertionError(kind + " not in " + sent);
    }
}
