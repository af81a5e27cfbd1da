package com.samsung.accessory.saproviders.saalarmsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.samsung.accessory.saproviders.saalarmsync.Model.SAAlarmItem;
import com.samsung.accessory.saproviders.saalarmsync.Utils.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DBUtilsTest {
    private static SAAlarmItem item(String id, int time, boolean enabled) {
        return new SAAlarmItem(id, "t" + id, time, 0, 0, 0, 0, enabled, false);
    }

    @Test
    public void clockAndSyncedListsSplitIntoAddedChangedAndRemoved() {
        // clock: 1 unchanged, 2 changed, 3 new; synced: 1, 2 (old), 4 (gone from the clock)
        ArrayList<SAAlarmItem> clock = new ArrayList<>(Arrays.asList(item("1", 700, true), item("2", 800, false), item("3", 900, true)));
        ArrayList<SAAlarmItem> synced = new ArrayList<>(Arrays.asList(item("1", 700, true), item("2", 800, true), item("4", 600, true)));
        ArrayList<SAAlarmItem> changed = new ArrayList<>();

        assertTrue(DBUtils.compareAlarmData(clock, synced, changed));
        assertEquals("3", clock.get(0).mUuId);
        assertEquals(1, clock.size());
        assertEquals("2", changed.get(0).mUuId);
        assertEquals(false, changed.get(0).isEnabled);
        assertEquals(1, changed.size());
        assertEquals("4", synced.get(0).mUuId);
        assertEquals(1, synced.size());
    }
}
