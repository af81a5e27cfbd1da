package com.samsung.android.gearoplugin.activity.fullsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.fullsetting.accessibility.HMHearingEnhancements;
import com.samsung.android.gearoplugin.activity.fullsetting.advancedfeatures.HMAdvancedFeaturesFragment;
import com.samsung.android.gearoplugin.activity.fullsetting.advancedfeatures.HMQuickSettingsFragment;
import com.samsung.android.gearoplugin.activity.fullsetting.displaysetting.HMDisplaySettingFragment;
import com.samsung.android.gearoplugin.activity.fullsetting.soundsetting.HMSoundSettingFragment;
import com.samsung.android.gearoplugin.activity.fullsetting.soundsetting.HMVolumeFragment;
import com.samsung.android.gearoplugin.activity.mirroring.general.HMGeneralFragment;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.connection.HMSAPSASocket;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.sdk.accessory.StandInWatch;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The watch's settings screens: each shows the values the watch reported, hides the
 * rows it did not report, and sends a change to the connected watch.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchSettingsTest {
    private static final String ADDRESS = "00:11:22:33:0A:1B";
    private final Application app = RuntimeEnvironment.getApplication();
    private final HostManagerInterface hmi = HostManagerInterface.getInstance();

    @Before
    public void connectWatch() {
        StandInWatch.attach("Watch (0A1B)", ADDRESS, "SM-R800");
        StandInWatch.connect(app, SAPHolder.class.getName());
        HostManagerUtils.setCurrentDeviceID(app, ADDRESS);
        hmi.init(app);
    }

    @After
    public void tearDown() {
        StandInWatch.reset();
    }

    private Activity open(Class<?> screen) {
        Intent intent = Navigator.getSecondLvlIntent(app, screen, null);
        Activity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void assertSentToWatch(String key, String value) {
        assertTrue(StandInWatch.sent().toString(), StandInWatch.sent().stream()
                .anyMatch(line -> line.contains("\"key\":\"" + key + "\"") && line.contains("\"value\":\"" + value + "\"")));
    }

    @Test
    public void soundShowsTheReportedSwitchesAndSendsAChange() {
        hmi.getSoundSetting().setLongvibration("false");
        Activity screen = open(HMSoundSettingFragment.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.long_vibration).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ringtoneList).getVisibility());

        screen.findViewById(R.id.long_vibration).performClick();
        assertSentToWatch("longVibration", "true");
    }

    @Test
    public void displayShowsTheBrightnessTheWatchMirrorsAndSendsAutoLowBrightness() {
        hmi.getDisplaySetting().setIsAutoLowBrightness("false");
        Activity screen = open(HMDisplaySettingFragment.class);
        assertTrue(StandInWatch.deliver(app, SAPHolder.class.getName(), HMSAPSASocket.CHANNEL_ID, ("{\"msgId\":\"gear_setting_mirroring_sync_req\","
                + "\"group\":\"displaySetting\",\"key\":\"brightness\",\"value\":\"7\"}").getBytes(StandardCharsets.UTF_8)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, ((SeekBar) screen.findViewById(R.id.brightness_seekbar)).getProgress());
        assertEquals(View.GONE, screen.findViewById(R.id.screen_timeout).getVisibility());

        ((SettingDoubleTextWithSwitchItem) screen.findViewById(R.id.auto_low_brightness)).getSwitch().performClick();
        assertSentToWatch("autoLowBrightness", "true");
    }

    @Test
    public void advancedFeaturesHideUnreportedRowsAndSyncASwitch() {
        hmi.getAdvancedFeatures().setScreenCapture("false");
        Activity screen = open(HMAdvancedFeaturesFragment.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.screen_capture).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.theater_mode).getVisibility());

        ((SettingDoubleTextWithSwitchItem) screen.findViewById(R.id.screen_capture)).getSwitch().performClick();
        assertSentToWatch("screenCapture", "true");
    }

    @Test
    public void quickPanelEditorReadsTheWatchsItemsAndSavesThem() throws Exception {
        // the watch tells its model on connection
        com.samsung.android.fotaagent.FotaUpdateCheckTest.await(() -> "SM-R800".equals(
                hmi.getPreferenceWithFilename(ADDRESS, "bnr_wearableinfoforsamsungapps", "MODELNAME")));
        File dir = new File(app.getFilesDir(), "SM-R800");
        dir.mkdirs();
        File file = new File(dir, "quickSetting.xml");
        Files.write(file.toPath(), ("<editQuickSettings><item><name>Wi-Fi</name><quickSettingIcon>wifi.png</quickSettingIcon>"
                + "<listIcon>wifi_list.png</listIcon><added>true</added></item><item><name>Torch</name>"
                + "<quickSettingIcon>torch.png</quickSettingIcon><listIcon>torch_list.png</listIcon><added>false</added></item>"
                + "</editQuickSettings>").getBytes(StandardCharsets.UTF_8));
        assertEquals(2, hmi.getQuickSetting().size());
        assertTrue(hmi.getQuickSetting().get(0).isAdded());

        Activity screen = open(HMQuickSettingsFragment.class);
        screen.findViewById(R.id.save_btn).performClick();
        String saved = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(saved, saved.indexOf("<name>Wi-Fi</name>") < saved.indexOf("<name>Torch</name>"));
        assertTrue(saved.contains("<added>false</added>"));
        assertTrue(StandInWatch.sent().toString(), StandInWatch.sent().stream().anyMatch(line -> line.contains("fullsync")));
    }

    @Test
    public void quickPanelEditorShowsAnItemWithNoIconHere() throws Exception {
        com.samsung.android.fotaagent.FotaUpdateCheckTest.await(() -> "SM-R800".equals(
                hmi.getPreferenceWithFilename(ADDRESS, "bnr_wearableinfoforsamsungapps", "MODELNAME")));
        File dir = new File(app.getFilesDir(), "SM-R800");
        dir.mkdirs();
        Files.write(new File(dir, "quickSetting.xml").toPath(), ("<editQuickSettings><item><name>Wi-Fi</name>"
                + "<quickSettingIcon>wifi.png</quickSettingIcon><listIcon>wifi_list.png</listIcon><added>true</added></item>"
                + "<item><name>NFC</name><quickSettingIcon>nfc.png</quickSettingIcon><listIcon>nfc_list.png</listIcon>"
                + "<added>true</added></item></editQuickSettings>").getBytes(StandardCharsets.UTF_8));

        Activity screen = open(HMQuickSettingsFragment.class);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void volumeShowsTheReportedLevelsWhenTheWatchHasNoSystemVolume() {
        hmi.getSoundSetting().setMedia("5");
        hmi.getSoundSetting().setSystem(null);
        Activity screen = open(HMVolumeFragment.class);
        assertEquals(5, ((SeekBar) screen.findViewById(R.id.media_seekbar)).getProgress());
        assertEquals(View.GONE, screen.findViewById(R.id.system_layout).getVisibility());
    }

    @Test
    public void hearingEnhancementsSendMonoAudio() {
        hmi.getAccessibility().setMonoAudio("false");
        hmi.getAccessibility().setMuteAllSounds("false");
        Activity screen = open(HMHearingEnhancements.class);

        screen.findViewById(R.id.mono_audio).performClick();
        assertSentToWatch("monoAudio", "true");
    }

    @Test
    public void generalShowsTheSpeechRateTheWatchMirrors() {
        Activity screen = open(HMGeneralFragment.class);
        assertEquals(View.GONE, screen.findViewById(R.id.tts_container).getVisibility());
        assertTrue(StandInWatch.deliver(app, SAPHolder.class.getName(), HMSAPSASocket.CHANNEL_ID, ("{\"msgId\":\"tts_setting_mirroring_sync_req\","
                + "\"group\":\"ttsSettings\",\"key\":\"speechRate\",\"value\":\"3\"}").getBytes(StandardCharsets.UTF_8)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tts_container).getVisibility());
        assertEquals(3, ((SeekBar) screen.findViewById(R.id.speechrate_seekbar)).getProgress() / 1000 + 1);
    }
}
