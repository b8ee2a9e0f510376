// Stand-in for the RFID reader SDK (there is no reader here): see README.
// The transport of the integrated reader: setAddress connects the NurApi, dispose disconnects it.
package com.norrelix.nurapi;

public class NurApiAutoConnectTransport {
    private final NurApi api;

    NurApiAutoConnectTransport(NurApi api) {
        this.api = api;
    }

    public void setAddress(String address) {
        api.connect(address);
    }

    public void dispose() {
        api.disconnect();
    }
}
