/*
 * Runs the app as a hand-driven session rather than a check: it asserts nothing, and its result is
 * what appears on System.out.
 */
package de.zenbenex.Mobile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The app's start (README): Robolectric plays Android, this class the page. It starts MainActivity,
 * posts each line of the file that -Dcalls names to androidBridge, lets one second pass after each,
 * and prints every script that the app sends to the page, between the app's log lines.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Page page = new Page();
        page.out = System.out;
        // The calls property must name a readable file, or readAllLines throws.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // A blank line is a second in which the page calls nothing.
            if (!line.trim().isEmpty()) {
                System.out.println("page -> " + line);
                page.post(line);
            }
            // The second passes after a posted line too, so posted calls are one second apart.
            page.pass(1000);
        }
    }
}
