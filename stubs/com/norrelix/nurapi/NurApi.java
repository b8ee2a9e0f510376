// Stand-in for the RFID reader SDK (there is no reader here): see README.
// The one simulated integrated reader. The tags in its field come from the system property
// nur.field: comma-separated EPCs in hex, each optionally followed by ":TID" in hex.
package com.norrelix.nurapi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NurApi {
    // The time that one inventory round takes on the reader.
    private static final int ROUND_MS = 100;
    // The rounds after which the reader ends an inventory stream by itself.
    private static final int STREAM_ROUNDS = 5;

    private NurApiListener listener;
    private volatile String connectedAddress;
    private int txLevel;
    private final NurTagStorage storage = new NurTagStorage();
    private Thread streamThread;

    public void setListener(NurApiListener listener) {
        this.listener = listener;
    }

    public boolean isConnected() {
        return connectedAddress != null;
    }

    void connect(String address) {
        connectedAddress = address;
        listener.connectedEvent();
    }

    synchronized void disconnect() {
        if (!isConnected())
            return;
        streamThread = null;
        connectedAddress = null;
        listener.disconnectedEvent();
    }

    // Frees the API, ending its stream and its connection.
    public void dispose() {
        disconnect();
    }

    private void check() throws NurApiException {
        if (!isConnected())
            throw new NurApiException("Transport not connected");
    }

    public void ping() throws NurApiException {
        check();
    }

    public NurRespReaderInfo getReaderInfo() throws NurApiException {
        check();
        NurRespReaderInfo info = new NurRespReaderInfo();
        info.name = connectedAddress;
        return info;
    }

    public int getSetupTxLevel() throws NurApiException {
        check();
        return txLevel;
    }

    public void setSetupTxLevel(int level) throws NurApiException {
        check();
        txLevel = level;
    }

    public void clearIdBuffer() throws NurApiException {
        check();
        storage.clear();
    }

    public NurTagStorage getStorage() {
        return storage;
    }

    // Every tag in the field answers and is put into the storage.
    public NurRespInventory inventory(int rounds, int q, int session) throws NurApiException {
        check();
        pause();
        NurRespInventory resp = new NurRespInventory();
        for (NurTag tag : field()) {
            storage.add(tag);
            resp.numTagsFound++;
        }
        return resp;
    }

    public NurTag fetchTagAt(boolean includeMeta, int index) throws NurApiException {
        check();
        return storage.get(index);
    }

    // Reads byteCount bytes from wordAddress of the memory bank (2: TID) of the tag with this EPC.
    public byte[] readTagByEpc(byte[] epc, int epcLen, int bank, int wordAddress, int byteCount) throws NurApiException {
        check();
        for (NurTag tag : field()) {
            if (Arrays.equals(tag.epc, Arrays.copyOf(epc, epcLen))) {
                if (bank != 2 || tag.tid == null || tag.tid.length < wordAddress * 2 + byteCount)
                    throw new NurApiException("Memory not readable");
                return Arrays.copyOfRange(tag.tid, wordAddress * 2, wordAddress * 2 + byteCount);
            }
        }
        throw new NurApiException("No tag found");
    }

    public synchronized void startInventoryStream() throws NurApiException {
        check();
        streamThread = new Thread() {
            public void run() {
                stream(this);
            }
        };
        streamThread.setDaemon(true);
        streamThread.start();
    }

    public synchronized void stopInventoryStream() {
        streamThread = null;
    }

    public synchronized boolean isInventoryStreamRunning() {
        return streamThread != null;
    }

    // Each round puts the tags not yet in the storage into it; after STREAM_ROUNDS the reader
    // ends the stream with a stopped event.
    private void stream(Thread thread) {
        for (int round = 1; ; round++) {
            pause();
            synchronized (this) {
                if (streamThread != thread)
                    return;
                NurEventInventory event = new NurEventInventory();
                if (round > STREAM_ROUNDS) {
                    streamThread = null;
                    event.stopped = true;
                } else {
                    for (NurTag tag : field()) {
                        if (storage.add(tag))
                            event.tagsAdded++;
                    }
                }
                listener.inventoryStreamEvent(event);
                if (event.stopped)
                    return;
            }
        }
    }

    private static void pause() {
        try {
            Thread.sleep(ROUND_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static List<NurTag> field() {
        List<NurTag> tags = new ArrayList<NurTag>();
        for (String entry : System.getProperty("nur.field", "").split(",")) {
            String[] parts = entry.trim().split(":");
            if (!parts[0].isEmpty())
                tags.add(new NurTag(hexToBytes(parts[0]), parts.length > 1 ? hexToBytes(parts[1]) : null));
        }
        return tags;
    }

    private static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }

    public static String byteArrayToHexString(byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : data)
            hex.append(String.format("%02X", b));
        return hex.toString();
    }
}
