/*
 * Bridges a NUR RFID reader SDK to a Capacitor web layer through plugin methods. Call
 * startlistener first: it creates the shared NurApi that every later method uses. connect then
 * creates an auto-connect transport for the integrated reader and starts updateStatus.
 * updateStatus re-posts itself on a Handler and sends devicenotification and rfidread window
 * events. startStream and stopStream control continuous inventory, whose listener sends EPCs back
 * as rfidread and streamevent events. scanSingleTag runs a timed, low-power inventory on its own
 * thread and logs its outcome instead of returning it.
 */
package de.fc.plugins.nordic;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.norrelix.nuraccessory.NurAccessoryExtension;
import com.norrelix.nurapi.AccessoryExtension;
import com.norrelix.nurapi.NurApi;
import com.norrelix.nurapi.NurApiAutoConnectTransport;
import com.norrelix.nurapi.NurApiException;
import com.norrelix.nurapi.NurApiListener;
import com.norrelix.nurapi.NurDeviceSpec;
import com.norrelix.nurapi.NurEventAutotune;
import com.norrelix.nurapi.NurEventClientInfo;
import com.norrelix.nurapi.NurEventDeviceInfo;
import com.norrelix.nurapi.NurEventEpcEnum;
import com.norrelix.nurapi.NurEventFrequencyHop;
import com.norrelix.nurapi.NurEventIOChange;
import com.norrelix.nurapi.NurEventInventory;
import com.norrelix.nurapi.NurEventNxpAlarm;
import com.norrelix.nurapi.NurEventProgrammingProgress;
import com.norrelix.nurapi.NurEventTagTrackingChange;
import com.norrelix.nurapi.NurEventTagTrackingData;
import com.norrelix.nurapi.NurEventTraceTag;
import com.norrelix.nurapi.NurEventTriggeredRead;
import com.norrelix.nurapi.NurRespInventory;
import com.norrelix.nurapi.NurRespReaderInfo;
import com.norrelix.nurapi.NurTag;
import com.norrelix.nurapi.NurTagStorage;
import com.norrelix.tdt.EPCTagEngine;

import java.util.ArrayList;
import java.util.List;

@CapacitorPlugin
public class nordicmain extends Plugin {
    /**
     * Log tag shared by every Log call in this class.
     */
    public static final String TAG = "NUR_SAMPLE";
    /**
     * Shared NUR-API instance
     */
    private static NurApi mNurApi;

    /**
     * Optional accessory extension API
     */
    private static NurAccessoryExtension mNurAndroidApiAccessoryApi;
    private static AccessoryExtension mAccExt;
    private static boolean mIsAccessorySupported;

    private final int APP_PERMISSION_REQ_CODE = 41;
    private boolean mIsConnected;

    private Button mConnectButton;
    /**
     * Reader name shown to the web layer. An empty string means no name is known yet, so
     * updateStatus asks the reader for one while connected.
     */
    String mConnectedName = "";
    private TextView mConnectionStatusTextView;

    /**
     * True while a stream is wanted. The stopped-stream handler restarts the stream while this
     * holds, and it blocks scanSingleTag from starting.
     */
    private boolean mTriggerDown;
    private String mUiConnStatusText;
    private String mUiConnButtonText;
    private int mUiConnStatusTextColor;

    /**
     * Count of tags already taken from the reader's tag storage in this stream. It doubles as the
     * storage index of the next new tag.
     */
    private int mTagsAddedCounter;
    private String mUiStatusMsg;
    private String mUiResultMsg;

    private String mUiEpcMsg;

    /**
     * Transport created by connect. A non-null value is what makes updateStatus poll the reader;
     * null means disconnected or never connected.
     */
    private NurApiAutoConnectTransport mAcTr;
    private NurApiAutoConnectTransport hAcTr;
    /**
     * The no-argument Handler is bound to the Looper of the thread that builds the plugin, so
     * every status poll runs on that thread.
     */
    final Handler timerHandler = new Handler();

    /**
     * mSingleTagDoTask keeps the single-tag loop running and marks it busy. mEnableTimerPing turns
     * on the keep-alive ping in updateStatus.
     */
    boolean mSingleTagDoTask, mEnableTimerPing=false;
    int mSingleTagRoundCount, mSingleTagFoundCount, mSingleTempTxLevel;
    /**
     * EPC remembered by isSameTag between calls. It starts null, so the first comparison always
     * reports a new tag.
     */
    static String mTagUnderReview;


    /**
     * @return NurApi instance
     */
    public static NurApi GetNurApi() {
        return mNurApi;
    }

    /**
     * @return Accessory Extension API
     */
    public static AccessoryExtension GetAccessoryExtensionApi() {
        return mAccExt;
    }

    /**
     * @return nur_android_api_accessory Api
     */
    public static NurAccessoryExtension GetNurAccessory() {
        // Null until startlistener has run, and replaced on each later call.
        return mNurAndroidApiAccessoryApi;
    }

    /**
     * @return whether the accessory API is supported
     */
    public static boolean IsAccessorySupported() {
        return mIsAccessorySupported;
    }

    /**
     * Must run before connect, connectold, the stream methods or scanSingleTag, since all of them
     * dereference mNurApi.
     */
    @PluginMethod
    public void startlistener(PluginCall call) {
        Log.d(TAG, "startlistener in Android");
        mIsConnected = false;

        // A repeated call first lets the previous API and its transport go
        if (mAcTr != null) {
            mAcTr.dispose();
            mAcTr = null;
        }
        // The static API is replaced instead of reused. Anything holding the old instance from
        // GetNurApi keeps a disposed object.
        if (mNurApi != null)
            mNurApi.dispose();

        // Instantiate the shared Nur API
        mNurApi = new NurApi();

        // Instantiate the nur_android_api_accessory api on top of it
        mNurAndroidApiAccessoryApi = new NurAccessoryExtension(mNurApi);

        // Add event listener
        mNurApi.setListener(mNurApiEventListener);
        // Resolves with the caller's value and a fixed suffix, which only confirms the native side
        // ran.
        JSObject ret = new JSObject();
        ret.put("value", call.getString("value") + "test in Android");
        call.resolve(ret);
    }

    /**
     * Differs from connect: it first checks mNurApi.isConnected(). A connected reader is
     * disconnected by disposing the transport, and the call answers 0 through the legacy success
     * method. Otherwise it connects exactly as connect does.
     */
    @PluginMethod
    public void connectold(PluginCall call) {
        JSObject ret = new JSObject();

        Log.d(TAG, "connect android " + call);
        if (mNurApi.isConnected()) {
            Log.d(TAG, "isConnected true");
            if (mAcTr != null) {
                mAcTr.dispose();
                mAcTr = null;
            }
            ret.put("value", 0);

            call.success(ret);
        } else {
            Log.d(TAG, "connect try");
            // Device spec for the reader built into the handset. Its address is copied into the
            // transport below.
            NurDeviceSpec spec = new NurDeviceSpec("type=INT;addr=integrated_reader");

            if (mAcTr != null) {
                System.out.println("Dispose transport");
                mAcTr.dispose();
                mAcTr = null;
            }

            try {
                mAcTr = NurDeviceSpec.createAutoConnectTransport(getBridge().getContext(), mNurApi, spec);
                String address = spec.getAddress();
                mAcTr.setAddress(address);
            } catch (NurApiException e) {
                e.printStackTrace();
                call.reject(e.getMessage());
                return;
            }

            updateStatus();
            ret.put("value", 1);
            call.resolve(ret);
        }
    }

    /**
     * The action comes from the value argument: "disconnect" disposes the transport and resolves
     * 0. Any other value, including none, replaces the transport and resolves 1.
     */
    @PluginMethod
    public void connect(PluginCall call) {
        String value = call.getString("value");
        Log.d(TAG, "connect action " + value);
        JSObject ret = new JSObject();

        Log.d(TAG, "connect android " + call);
        if ("disconnect".equals(value)) {
            Log.d(TAG, "disconnect try");
            // After disconnect the polling loop keeps running every 2000 ms, but with mAcTr null
            // each poll only clears mConnectedName.
            if (mAcTr != null) {
                mAcTr.dispose();
                mAcTr = null;
            }
            ret.put("value", 0);

            call.resolve(ret);
        } else {
            Log.d(TAG, "connect try");
            NurDeviceSpec spec = new NurDeviceSpec("type=INT;addr=integrated_reader");

            // Any earlier transport is disposed first, so only one transport drives mNurApi.
            if (mAcTr != null) {
                System.out.println("Dispose transport");
                mAcTr.dispose();
                mAcTr = null;
            }

            try {
                // If creation throws, mAcTr stays null after the disposal above. The call is
                // rejected before updateStatus, so polling is not started by this call.
                mAcTr = NurDeviceSpec.createAutoConnectTransport(getBridge().getContext(), mNurApi, spec);
                String address = spec.getAddress();
                mAcTr.setAddress(address);
            } catch (NurApiException e) {
                e.printStackTrace();
                call.reject(e.getMessage());
                return;
            }

            // Starts the status loop. From here updateStatus re-posts itself.
            updateStatus();
            ret.put("value", 1);
            call.resolve(ret);
        }
    }

    /**
     * Polls link state and reschedules itself on every path. The delay is 2000 ms while connected
     * or with no transport, and 500 ms while a transport exists but the reader is not connected.
     * removeCallbacks first keeps a single pending poll when connect calls this again.
     */
    void updateStatus() {
        int updateDelay = 2000;
        if (mAcTr != null) {
            // Keep-alive runs only when mEnableTimerPing is set. A failed ping is printed and does
            // not stop the poll.
            if (mEnableTimerPing && mNurApi.isConnected()) {
                try {
                    Log.w(TAG, "updateStatus() Keep device alive");
                    // Any command sent to the reader keeps the connection alive
                    mNurApi.ping();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (mNurApi.isConnected()) {
                // The name is fetched only while still empty, so devicenotification with a name
                // fires once per connection. If getReaderInfo throws, the name stays empty and the
                // event carries an empty device, then is retried on the next poll.
                if (mConnectedName.length() == 0) {
                    // Connected !
                    try {
                        NurRespReaderInfo r = mNurApi.getReaderInfo();

                        if (mConnectedName.length() == 0) {
                            // Fill reader name
                            mConnectedName = r.name;
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    bridge.triggerWindowJSEvent("devicenotification", "{ 'device': '" + mConnectedName + "' }");
                }
            } else {
                // Not connected
                updateDelay = 500;
                // Clearing the name here makes the next successful poll fetch it again and
                // announce the reconnection.
                mConnectedName = "";
                bridge.triggerWindowJSEvent("devicenotification", "{ 'device': '' }");
            }

            // Uses the same rfidread event as the stream listener, but dataKey carries the running
            // tag count here rather than an EPC.
            bridge.triggerWindowJSEvent("rfidread", "{ 'dataKey': '" + mTagsAddedCounter + "' }");
        } else {
            // With no transport nothing is sent to the web layer; only the name is reset.
            mConnectedName = "";
        }

        // Whatever the branch above, exactly one future poll is queued.
        timerHandler.removeCallbacks(mUpdateStatusRunnable);
        try {
            timerHandler.postDelayed(mUpdateStatusRunnable, updateDelay);
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    // Event listeners from API
    private NurApiListener mNurApiEventListener = new NurApiListener() {
        @Override
        public void triggeredReadEvent(NurEventTriggeredRead event) {
        }

        @Override
        public void traceTagEvent(NurEventTraceTag event) {
        }

        @Override
        public void programmingProgressEvent(NurEventProgrammingProgress event) {
        }

        @Override
        public void logEvent(int level, String message) {
        }

        // In stream mode tags are received here
        @Override
        public void inventoryStreamEvent(NurEventInventory event) {
            // Any exception ends handling of this event without informing the web layer.
            try {
                // A stopped event while mTriggerDown is set restarts the stream at once, so
                // inventory runs continuously until StopInventoryStream clears the flag.
                if (event.stopped) {
                    Log.i(TAG, "event event.stopped " + mTriggerDown);
                    if (mTriggerDown) {
                        mNurApi.startInventoryStream();
                    }
                } else if (event.tagsAdded > 0) {
                    //Read tags from reader
                    NurTagStorage tagStorage = mNurApi.getStorage();
                    List<String> tagsAddedData = new ArrayList<String>();

                    // New tags sit at the end of storage, after the ones already sent. For
                    // example, with the counter at 5 and tagsAdded 3, indices 5, 6 and 7 are read
                    // and the counter becomes 8.
                    for (int i = mTagsAddedCounter; i < mTagsAddedCounter + event.tagsAdded; i++) {
                        NurTag tag = tagStorage.get(i);
                        String epc = NurApi.byteArrayToHexString(tag.getEpc());
                        tagsAddedData.add(epc);
                        bridge.triggerWindowJSEvent("rfidread", "{ 'dataKey': '" + epc + "' }");
                        mUiEpcMsg = epc;
                    }

                    // Advancing only after the loop keeps the indices above fixed while it runs.
                    mTagsAddedCounter += event.tagsAdded;
                    mUiResultMsg = "Tags:" + String.valueOf(mTagsAddedCounter);

                    // One streamevent per batch carries all of this event's EPCs, comma-joined,
                    // after the per-tag rfidread events.
                    bridge.triggerWindowJSEvent("streamevent", "{ 'event': '" + TextUtils.join(",", tagsAddedData) + "' }");
                }

            } catch (Exception ex) {
            }
        }

        @Override
        public void inventoryExtendedStreamEvent(NurEventInventory event) {
        }

        // Handed to HandleIOEvent, which takes no action on it.
        @Override
        public void IOChangeEvent(NurEventIOChange event) {
            HandleIOEvent(event);
        }

        @Override
        public void epcEnumEvent(NurEventEpcEnum event) {
        }

        @Override
        public void nxpEasAlarmEvent(NurEventNxpAlarm event) {
        }

        @Override
        public void frequencyHopEvent(NurEventFrequencyHop event) {
        }

        @Override
        public void connectedEvent() {
        }

        @Override
        public void disconnectedEvent() {
        }

        @Override
        public void bootEvent(String event) {
        }


        @Override
        public void debugMessageEvent(String event) {
        }

        @Override
        public void tagTrackingScanEvent(NurEventTagTrackingData event) {

        }

        @Override
        public void tagTrackingChangeEvent(NurEventTagTrackingChange event) {

        }

        @Override
        public void clientConnectedEvent(NurEventClientInfo event) {

        }

        @Override
        public void clientDisconnectedEvent(NurEventClientInfo event) {

        }

        @Override
        public void autotuneEvent(NurEventAutotune event) {

        }

        @Override
        public void deviceSearchEvent(NurEventDeviceInfo event) {

        }
    };

    /**
     * Posted by updateStatus to call itself again after the chosen delay.
     */
    Runnable mUpdateStatusRunnable = new Runnable() {
        public void run() {
            updateStatus();
        }
    };

    /**
     * No-op; I/O change events from the reader are ignored.
     */
    private void HandleIOEvent(NurEventIOChange event) {
    }

    /**
     * Errors are recorded in mUiResultMsg and rethrown, so startStream can reject its call.
     */
    private void StartInventoryStream() throws NurApiException {
        // This event fires before the start is attempted, so the web layer receives it even when
        // the start then fails.
        bridge.triggerWindowJSEvent("streamevent", "{ 'event': '1' }");
        try {
            // Clearing the ID buffer restarts storage indexing at 0, which matches the counter
            // reset that follows. The stream handler indexes storage by that counter, so it is reset
            // before the stream's first event can advance it.
            mNurApi.clearIdBuffer(); //clear previous inventory
            mTagsAddedCounter = 0;

            mNurApi.startInventoryStream();
            mTriggerDown = true;
            mUiResultMsg = "Tags:" + String.valueOf(mTagsAddedCounter);
            mUiStatusMsg = "Inventory streaming...";
        } catch (Exception ex) {
            mUiResultMsg = ex.getMessage();
            throw ex;
        }
    }

    /**
     * Never throws: a failure is stored in mUiResultMsg, and mTriggerDown stays set when stopping
     * fails.
     */
    private void StopInventoryStream() {
        try {

            // Stops only a running stream, so a repeated stop is harmless.
            if (mNurApi.isInventoryStreamRunning())
                mNurApi.stopInventoryStream();

            mTriggerDown = false;
            mUiStatusMsg = "Waiting button press...";
        } catch (Exception ex) {
            mUiResultMsg = ex.getMessage();
        }
    }

    /**
     * Needs startlistener and a connected reader first. Any failure in StartInventoryStream
     * rejects the call with its message.
     */
    @PluginMethod
    public void startStream(PluginCall call) {
        String value = call.getString("value");
        Log.d(TAG, "connect action " + value);
        JSObject ret = new JSObject();
        try
        {
            StartInventoryStream();
        }
        catch (Exception ex)
        {
            mUiResultMsg = ex.getMessage();
            call.reject(ex.getMessage());
            return;
        }
        // Resolves with 1 once the stream has started; a failed start rejects the call.
        ret.put("value", 1);
        call.resolve(ret);
    }

    /**
     * Resolves 1 whether or not the stream actually stopped, because StopInventoryStream handles
     * its own failures.
     */
    @PluginMethod
    public void stopStream(PluginCall call) {
        String value = call.getString("value");
        Log.d(TAG, "connect action " + value);
        JSObject ret = new JSObject();
        try
        {
            StopInventoryStream();
        }
        catch (Exception ex)
        {
            mUiResultMsg = ex.getMessage();
        }
        ret.put("value", 1);
        call.resolve(ret);
    }

    /**
     * Resolves 1 at once, even when ScanSingleTagThread returns without starting a scan.
     */
    @PluginMethod
    public void scanSingleTag(PluginCall call) {
        String value = call.getString("value");
        Log.d(TAG, "connect action " + value);
        JSObject ret = new JSObject();
        // The scan runs on its own thread and reports through the log.
        ScanSingleTagThread();
        ret.put("value", 1);
        call.resolve(ret);
    }

    /**
     * Runs at most 7000 ms of repeated short inventories at a reduced TX level until one round
     * sees exactly one tag. It then records that tag's EPC or GS1 URI and a TID read. The previous
     * TX level is restored afterwards.
     */
    private void ScanSingleTagThread() {

        Log.i(TAG, "ScanSingleTagThread");

        // Refuses to run while a scan is already active or a stream is wanted, since both would
        // use the reader at once.
        if (mSingleTagDoTask || mTriggerDown)
            return;

        // Start task in background
        new Thread(new Runnable() {
            public void run() {
                // If the TX level cannot be read or set, the thread ends before any scan state
                // changes and nothing needs restoring.
                try {
                    // Save old value
                    mSingleTempTxLevel = mNurApi.getSetupTxLevel();

                    // Use low tx level
                    mNurApi.setSetupTxLevel(18);
                } catch (Exception ex) {
                    mUiStatusMsg = ex.getMessage();
                    Log.i(TAG, mUiStatusMsg);
                    return;
                }

                mUiResultMsg = ".";
                mUiEpcMsg = "";
                // Set only inside the thread, so the busy guard takes effect once the thread
                // reaches this line.
                mSingleTagDoTask = true;
                mSingleTagRoundCount = 0;
                mSingleTagFoundCount = 0;

                // The deadline is checked after each round, so the last round can end somewhat
                // after 7000 ms.
                long startTime = System.currentTimeMillis();
                while (mSingleTagDoTask) {
                    mUiStatusMsg = "Scan single tag (round:"+String.valueOf(mSingleTagRoundCount)+")";

                    try {
                        // Clear old tag ID buffer
                        mNurApi.clearIdBuffer();

                        // Run a short inventory
                        NurRespInventory response = mNurApi.inventory(2, 4, 0);
                        // Counted only for rounds whose inventory call returned; a throwing round
                        // does not advance it.
                        mSingleTagRoundCount++;

                        // Several tags in range give no result: the count resets and the next
                        // round tries again. A round with no tags changes nothing.
                        if (response.numTagsFound > 1) //more than one tag seen
                        {
                            mUiResultMsg = "Too many tags seen";
                            Log.i(TAG, mUiStatusMsg);
                            mSingleTagFoundCount = 0;
                        }
                        else if (response.numTagsFound == 1)
                        {
                            // Reads the single tag found; isSameTag also stores its EPC for the
                            // next comparison.
                            NurTag tag = mNurApi.fetchTagAt(true, 0);
                            if (isSameTag(tag.getEpcString())) {
                                mSingleTagFoundCount++;
                            } else {
                                mSingleTagFoundCount = 1;
                            }
                            // Accept the first tag seen
                            mSingleTagFoundCount = 3;

                            if (mSingleTagFoundCount == 3) {

                                try {
                                    // If the EPC decodes as a GS1 identity, the pure-identity URI
                                    // is shown. Otherwise the catch falls back to the raw EPC and
                                    // the tag's IR data as hex.
                                    EPCTagEngine uriConverter = new EPCTagEngine(tag.getEpcString());
                                    String uri = uriConverter.buildPureIdentityURI();
                                    mUiResultMsg = "GS1 coded tag!";
                                    mUiEpcMsg = uri;
                                } catch (Exception ex) {
                                    // If not, just show the EPC ID
                                    mUiResultMsg = "Single Tag found!";
                                    mUiEpcMsg = "EPC="+tag.getEpcString()+" TID="+NurApi.byteArrayToHexString(tag.getIrData());
                                }
                                Log.i(TAG, mUiStatusMsg);

                                try {
                                    // A TID read addressed by the tag's EPC is appended; on
                                    // failure the exception text is appended instead.
                                    byte[] tid = mNurApi.readTagByEpc(tag.getEpc(), tag.getEpc().length, 2 , 0, 4);
                                    mUiEpcMsg += "\nTID:"+NurApi.byteArrayToHexString(tid);
                                } catch (NurApiException ex) {
                                    mUiEpcMsg += "\nTID:"+ex.getMessage();
                                }
                                Log.i(TAG, mUiEpcMsg);
                                // Clearing the flag ends the loop after this round's deadline
                                // check and lets a new scan start.
                                mSingleTagDoTask = false;
                                mUiStatusMsg = "Waiting button press...";
                                Log.i(TAG, mUiStatusMsg);
                            } else {
                                String strHit=".";
                                for (int i=0; i<mSingleTagFoundCount; i++) {
                                    strHit+=".";
                                }
                                mUiResultMsg = strHit;
                                Log.i(TAG, mUiStatusMsg);
                            }
                        }

                    } catch (NurApiException nex) {
                        mUiStatusMsg = nex.getMessage();
                    } catch (Exception ex) {
                        mUiStatusMsg = ex.getMessage();
                    }
                    long currentTime = System.currentTimeMillis();
                    long pastTime = 7000; // 7 seconds
                    // Ends the task 7000 ms after it started, even if no round has seen a
                    // single tag or every round failed.
                    if (currentTime >= startTime+pastTime) {
                        mUiResultMsg = "No single tag found";
                        mUiStatusMsg = "Waiting button press...";
                        Log.i(TAG, mUiStatusMsg);
                        mSingleTagDoTask = false;
                    }
                }

                // Runs after every loop exit, so the TX level changed above is put back even when
                // the scan timed out.
                try {
                    // Restore old settings
                    mNurApi.setSetupTxLevel(mSingleTempTxLevel);
                } catch (Exception ex) {
                    mUiStatusMsg = ex.getMessage();
                }
            }

        }).start();
    } //ScanSingleTagThread()

    //Function to check on found tag
    static boolean isSameTag(String tag) {
        // Returns true when the EPC equals the one from the previous call. Otherwise it stores the
        // EPC and returns false: with A then A then B, the results are false, true, false.
        if (tag.equals(mTagUnderReview))
            return true; // Same tag as before
        mTagUnderReview = tag;
        return false; // New tag
    } // isSameTag()


    /**
     * Connectivity check for the web layer: returns the input value with a fixed suffix and
     * touches no reader state.
     */
    @PluginMethod
    public void echo(PluginCall call) {
        Log.d(TAG, "echo in android...");
        String value = call.getString("value");
        JSObject ret = new JSObject();
        ret.put("value", value+"in android Jordan2");
        Log.d(TAG, "to return in echo in android..." );
        call.resolve(ret);
    }
}
