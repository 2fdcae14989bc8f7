package com.tordalia;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuildSmokeTest {
    @Test
    public void appStarts() {
        assertEquals("FitCar", RuntimeEnvironment.getApplication().getString(com.tordalia.fitcar.R.string.app_name));
    }
}
