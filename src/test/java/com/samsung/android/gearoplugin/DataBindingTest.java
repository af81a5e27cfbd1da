package com.samsung.android.gearoplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.databinding.DataBindingUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Data binding reaches the program's own mapper. */
@RunWith(RobolectricTestRunner.class)
public class DataBindingTest {

    @Test
    public void bindingLooksUpGoThroughTheProgramsMapper() {
        assertEquals("viewModel", DataBindingUtil.convertBrIdToString(BR.viewModel));
        assertNull(DataBindingUtil.convertBrIdToString(999));
    }
}
