/*
 * The bridge comes from an activity set up at construction, and tests then alternate post or call
 * with pass. Plugin work runs on the bridge's own thread, while results reach the page on the main
 * looper, which only pass drains, recording each newly evaluated script in order.
 */
package de.zenbenex.Mobile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.getcapacitor.Bridge;
import com.getcapacitor.MessageHandler;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWebView;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Plays the web page's part for AppStart and the tests: starts MainActivity, posts the JSON that a
 * page sends to Capacitor's androidBridge, and collects every script that the app sends to the page.
 */
public class Page {
    /**
     * Must be initialised before webView, which is taken from this bridge's WebView.
     */
    public final Bridge bridge = Robolectric.buildActivity(MainActivity.class).setup().get().getBridge();
    public final List<String> scripts = new ArrayList<>();
    // Where each script is printed as it reaches the page, if anywhere.
    public PrintStream out;
    private final ShadowWebView webView = shadowOf(bridge.getWebView());
    private final ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());

    // Posts one call and waits for the plugin thread to finish it.
    public void post(String json) throws InterruptedException {
        ((MessageHandler) webView.getJavascriptInterface("androidBridge")).postMessage(json);
        CountDownLatch done = new CountDownLatch(1);
        // Queued behind the posted call on the bridge's thread, so the latch opens only after the
        // call has run.
        bridge.execute(done::countDown);
        done.await();
        // pass(0) only drains the main looper, without sleeping or moving the clock.
        pass(0);
    }

    public void call(String method, String value) throws InterruptedException {
        // The callback id is the current script count; value goes in unescaped, so it must not
        // hold quotes or backslashes.
        post("{\"callbackId\":\"" + scripts.size() + "\",\"pluginId\":\"nordicmain\",\"methodName\":\""
                + method + "\",\"options\":{\"value\":\"" + value + "\"}}");
    }

    // Lets millis pass in real time and on the main looper's clock, running its tasks in order.
    public void pass(long millis) throws InterruptedException {
        // E.g. pass(1000) sleeps and advances the clock ten times, at steps 0 to 900, and drains
        // the looper eleven times; pass(250) takes 300 ms.
        for (long step = 0; step <= millis; step += 100) {
            while (!mainLooper.isIdle()) {
                String last = webView.getLastEvaluatedJavascript();
                mainLooper.runOneTask();
                String script = webView.getLastEvaluatedJavascript();
                // A task counts as having sent a script when the last evaluated script changed
                // across it.
                if (script != last) {
                    scripts.add(script);
                    if (out != null)
                        out.println(script);
                }
            }
            if (step < millis) {
                // The real sleep lets the plugin and reader threads run; advancing the shadow
                // clock makes delayed looper tasks due.
                Thread.sleep(100);
                ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            }
        }
    }

    // The scripts so far that contain all these parts.
    public List<String> find(String... parts) {
        List<String> found = new ArrayList<>();
        for (String script : scripts) {
            boolean all = true;
            for (String part : parts)
                all &= script.contains(part);
            if (all)
                found.add(script);
        }
        return found;
    }
}
