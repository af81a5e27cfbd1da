package com.samsung.android.gearoplugin.activity.wearablesettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.ClocksSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** A face's settings (version 2 files): the result file's choice wins over the default and is written back. */
@RunWith(RobolectricTestRunner.class)
public class SettingsParserTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private String chosen() {
        for (SettingsItemInfo item : SettingsParser.getInstance().getSettingsItemInfoList()) {
            if ("hands".equals(item.getName())) {
                return item.getSelections().getSelected().getId();
            }
        }
        return null;
    }

    @Test
    public void theResultChoiceIsReadAndWrittenBack() throws Exception {
        HostManagerUtils.setCurrentDeviceID(app, "00:11:22:33:44:55");
        String folder = ClockUtils.getGMDeviceFolderFullPath(app);
        ClocksSetup face = new ClocksSetup("com.example.face", "Face", "1.0", "3rd", false, true);
        face.setSettingFileName("com.example.face_settings.xml");
        Files.writeString(new File(folder, "com.example.face_settings.xml").toPath(), "<Application type=\"clock\">"
                + "<PackageName>com.example.face</PackageName><DisplayName>Face</DisplayName><ClockType>x</ClockType>"
                + "<Settings><Item id=\"1\" name=\"hands\" title_type=\"title\" setting_type=\"layer_bigicon\"><Title>Hands</Title>"
                + "<Selection id=\"a\" default=\"true\"><Target attribute=\"A\"/></Selection>"
                + "<Selection id=\"b\"><Target attribute=\"B\"/></Selection></Item></Settings>"
                + "<Preview version=\"2.0\"><ImageLayer name=\"hand\"><ImageSelection img=\"a.png\"><Attribute name=\"A\"/></ImageSelection>"
                + "<ImageSelection img=\"b.png\"><Attribute name=\"B\"/></ImageSelection></ImageLayer></Preview></Application>");
        File result = new File(folder, "com.example.face_result.xml");

        SettingsParser parser = SettingsParser.getInstance();
        assertTrue(parser.parseXML(app, face));
        assertEquals("a", chosen());

        Files.writeString(result.toPath(), "<Application><Preview/><Result version=\"2.0\">"
                + "<Item name=\"hands\"><Selection id=\"b\"/></Item><Item name=\"none\"><Selection id=\"a\"/></Item></Result></Application>");
        assertTrue(parser.parseXML(app, face));
        assertEquals("b", chosen());

        parser.makeResultXML();
        String written = new String(Files.readAllBytes(result.toPath()));
        assertTrue(written, written.contains("<Item name=\"hands\">") && written.contains("<Selection id=\"b\"/>"));
        assertTrue(parser.parseXML(app, face));
        assertEquals("b", chosen());
    }

    @Test
    public void aSwitchTurnedOnInTheResultFileShowsItsOnSubtitle() throws Exception {
        HostManagerUtils.setCurrentDeviceID(app, "00:11:22:33:44:55");
        String folder = ClockUtils.getGMDeviceFolderFullPath(app);
        ClocksSetup face = new ClocksSetup("com.example.face", "Face", "1.0", "3rd", false, true);
        face.setSettingFileName("com.example.face_settings.xml");
        Files.writeString(new File(folder, "com.example.face_settings.xml").toPath(), "<Application type=\"clock\">"
                + "<PackageName>com.example.face</PackageName><DisplayName>Face</DisplayName><ClockType>x</ClockType>"
                + "<Settings><Item id=\"1\" name=\"date\" title_type=\"subtitle\" setting_type=\"switch\"><Title>Date</Title>"
                + "<SubTitle>Off</SubTitle><SwitchButton switch_checked=\"no\"/><SwitchItem>Off</SwitchItem><SwitchItem>On</SwitchItem>"
                + "</Item></Settings></Application>");
        Files.writeString(new File(folder, "com.example.face_result.xml").toPath(), "<Application><Result>"
                + "<Item id=\"1\" title_type=\"subtitle\" setting_type=\"switch\"><SwitchButton switch_checked=\"yes\"/></Item>"
                + "</Result></Application>");

        assertTrue(SettingsParser.getInstance().parseXML(app, face));
        SettingsItemInfo date = SettingsParser.getInstance().getSettingsItemInfoList().get(0);
        assertEquals("yes", date.getSwitchBtn().getSwitchChecked());
        assertEquals("On", date.getSubTitle());
    }
}
