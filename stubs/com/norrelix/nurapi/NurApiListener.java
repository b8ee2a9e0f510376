// Stand-in for the RFID reader SDK (there is no reader here): see README.
package com.norrelix.nurapi;

public interface NurApiListener {
    void triggeredReadEvent(NurEventTriggeredRead event);
    void traceTagEvent(NurEventTraceTag event);
    void programmingProgressEvent(NurEventProgrammingProgress event);
    void logEvent(int level, String message);
    void inventoryStreamEvent(NurEventInventory event);
    void inventoryExtendedStreamEvent(NurEventInventory event);
    void IOChangeEvent(NurEventIOChange event);
    void epcEnumEvent(NurEventEpcEnum event);
    void nxpEasAlarmEvent(NurEventNxpAlarm event);
    void frequencyHopEvent(NurEventFrequencyHop event);
    void connectedEvent();
    void disconnectedEvent();
    void bootEvent(String event);
    void debugMessageEvent(String event);
    void tagTrackingScanEvent(NurEventTagTrackingData event);
    void tagTrackingChangeEvent(NurEventTagTrackingChange event);
    void clientConnectedEvent(NurEventClientInfo event);
    void clientDisconnectedEvent(NurEventClientInfo event);
    void autotuneEvent(NurEventAutotune event);
    void deviceSearchEvent(NurEventDeviceInfo event);
}
