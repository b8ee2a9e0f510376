// Stand-in for the RFID reader SDK (there is no reader here): see README.
// A tag of the field that the system property nur.field gives (see NurApi).
package com.norrelix.nurapi;

public class NurTag {
    final byte[] epc;
    final byte[] tid;

    NurTag(byte[] epc, byte[] tid) {
        this.epc = epc;
        this.tid = tid;
    }

    public byte[] getEpc() {
        return epc;
    }

    public String getEpcString() {
        return NurApi.byteArrayToHexString(epc);
    }

    // No inventory read is set up, so the reader sends no data beside the EPC.
    public byte[] getIrData() {
        return new byte[0];
    }
}
