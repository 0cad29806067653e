package com.peldevo.pad;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The code names many resources by number: those numbers must reach the resources of the first commit's R files. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceIdsTest {

    @Test
    public void numericIdsInTheCodeReachTheirNamedResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("wifi_setting", res.getResourceEntryName(2131099942));
        assertEquals(res.getString(R.string.wifi_setting), res.getString(2131099942));
        assertEquals("dialog_detail_tag_list", res.getResourceEntryName(2130903072));
        assertEquals(3, res.getStringArray(2131165192).length);
    }
}
