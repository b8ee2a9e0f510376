/*
 * Drives the nordicmain plugin job by job through Page and checks both the scripts it sends back
 * and its log lines. The reader's field comes from the nur.field property, two tags by default and
 * one for the single-tag case. Every test starts with the listener running and ends with a
 * disconnect call.
 */
package de.fc.plugins.nordic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.zenbenex.Mobile.Page;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

// Each job as the page calls it through androidBridge, against the reader stand-in.
@RunWith(RobolectricTestRunner.class)
public class nordicmainTest {
    /**
     * Decodes to urn:epc:id:sgtin:0614141.812345.6789, the same vector as in EPCTagEngineTest.
     */
    static final String GS1_EPC = "3074257BF7194E4000001A85";
    /**
     * The single-tag scan reports this EPC by its hex, not by a URI.
     */
    static final String OTHER_EPC = "E2003411B802011526370494";
    Page page;

    @Before
    public void startListener() throws Exception {
        // NurApi reads the property again at each inventory, so a test can change the field
        // midway.
        System.setProperty("nur.field", GS1_EPC + ":E2801160200074CF085909AD," + OTHER_EPC + ":E2003411");
        page = new Page();
        page.call("startlistener", "x");
        assertEquals(1, page.find("startlistener", "{\"value\":\"xtest in Android\"}").size());
    }

    @After
    public void disconnect() throws Exception {
        page.call("connect", "disconnect");
    }

    List<String> logs(String part) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(nordicmain.TAG)) {
            if (item.msg.contains(part))
                found.add(item.msg);
        }
        return found;
    }

    // Lets time pass until the single-tag scan has ended.
    void awaitScanEnd(int scans) throws Exception {
        // Each pass(100) lets 100 ms go by, so this waits up to about 10 s, enough for the 7 s
        // that a scan without a single tag takes.
        for (int i = 0; i < 100 && logs("Waiting button press...").size() < scans; i++)
            page.pass(100);
        // Exactly scans, so a scan that ended twice also fails.
        assertEquals(scans, logs("Waiting button press...").size());
    }

    @Test
    public void connectAnnouncesTheReaderInThePollUntilDisconnect() throws Exception {
        page.call("connect", "reader");
        assertEquals(1, page.find("\"methodName\":\"connect\"", "{\"value\":1}").size());
        assertEquals(1, page.find("devicenotification", "'integrated_reader'").size());
        page.pass(2000);
        assertEquals(2, page.find("rfidread", "'0'").size());

        page.call("connect", "disconnect");
        assertEquals(1, page.find("\"methodName\":\"connect\"", "{\"value\":0}").size());
        int scripts = page.scripts.size();
        page.pass(2000);
        // No script at all arrives in the 2 s after disconnecting, so the rfidread messages stop
        // with the connection.
        assertEquals(scripts, page.scripts.size());
    }

    @Test
    public void connectoldToggles() throws Exception {
        page.call("connectold", "");
        assertTrue(nordicmain.GetNurApi().isConnected());
        page.call("connectold", "");
        assertFalse(nordicmain.GetNurApi().isConnected());
        assertEquals(1, page.find("connectold", "{\"value\":1}").size());
        assertEquals(1, page.find("connectold", "{\"value\":0}").size());
    }

    @Test
    public void streamSendsEachNewEpcOnceAndIsRestartedUntilStopped() throws Exception {
        page.call("connect", "reader");
        page.call("startStream", "");
        // The reader ends the stream after five rounds; the plugin starts it again
        page.pass(1500);
        // 1.5 s is more than the 600 ms until the reader's stopped event (five 100 ms rounds and
        // the round that stops the stream), so a restart falls inside it.
        assertEquals(1, page.find("streamevent", "'1'").size());
        assertEquals(1, page.find("streamevent", "'" + GS1_EPC + "," + OTHER_EPC + "'").size());
        assertFalse(logs("event event.stopped true").isEmpty());
        assertTrue(nordicmain.GetNurApi().isInventoryStreamRunning());
        // Each EPC reaches the page once, although every round and the restarted stream see both
        // tags again.
        assertEquals(1, page.find("rfidread", "'" + GS1_EPC + "'").size());
        assertEquals(1, page.find("rfidread", "'" + OTHER_EPC + "'").size());

        page.call("stopStream", "");
        assertFalse(nordicmain.GetNurApi().isInventoryStreamRunning());
        assertEquals(1, page.find("stopStream", "{\"value\":1}").size());
    }

    @Test
    public void scanNamesATagAloneByItsGs1UriOrItsEpc() throws Exception {
        page.call("connect", "reader");
        // Set so that the end of the test can show that the scan leaves it unchanged.
        nordicmain.GetNurApi().setSetupTxLevel(5);
        // With one tag in the field, the scan can pick it.
        System.setProperty("nur.field", GS1_EPC + ":E2801160200074CF085909AD");
        page.call("scanSingleTag", "");
        assertEquals(1, page.find("scanSingleTag", "{\"value\":1}").size());
        awaitScanEnd(1);
        // A decodable EPC is logged as its pure identity URI and then the TID.
        assertEquals(1, logs("urn:epc:id:sgtin:0614141.812345.6789\nTID:E2801160").size());

        System.setProperty("nur.field", OTHER_EPC + ":E2003411");
        page.call("scanSingleTag", "");
        awaitScanEnd(2);
        // An EPC that is not decoded appears as its hex after EPC=.
        assertEquals(1, logs("EPC=" + OTHER_EPC).size());
        assertEquals(5, nordicmain.GetNurApi().getSetupTxLevel());
    }

    @Test
    public void scanOfTwoTagsChoosesNoneAndEndsAfterSevenSeconds() throws Exception {
        page.call("connect", "reader");
        nordicmain.GetNurApi().setSetupTxLevel(5);
        // Wall time, since Page.pass sleeps for real as it advances the clock.
        long start = System.currentTimeMillis();
        page.call("scanSingleTag", "");
        // Both tags from startListener answer, so no single tag is chosen and the scan runs to its
        // end.
        awaitScanEnd(1);
        assertTrue(System.currentTimeMillis() - start >= 7000);
        assertTrue(logs("EPC=").isEmpty());
        assertTrue(logs("urn:epc").isEmpty());
        assertEquals(5, nordicmain.GetNurApi().getSetupTxLevel());
    }
}
