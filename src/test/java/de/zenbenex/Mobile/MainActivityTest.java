/*
 * Checks that starting MainActivity registers the nordicmain plugin and that a call posted to
 * androidBridge comes back as a success script under its callbackId.
 */
package de.zenbenex.Mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startRegistersNordicmainAndTheBridgeAnswersEcho() throws Exception {
        Page page = new Page();
        assertNotNull(page.bridge.getPlugin("nordicmain"));

        page.post("{\"callbackId\":\"1\",\"pluginId\":\"nordicmain\",\"methodName\":\"echo\",\"options\":{\"value\":\"hi\"}}");
        // echo answers with the sent value followed by a fixed suffix.
        assertEquals(1, page.find("\"callbackId\":\"1\"", "\"success\":true", "{\"value\":\"hiin android Jordan2\"}").size());
    }
}
