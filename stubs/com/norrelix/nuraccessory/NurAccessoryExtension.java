// Stand-in for the RFID reader SDK (there is no reader here): see README.
package com.norrelix.nuraccessory;

import com.norrelix.nurapi.NurApi;

public class NurAccessoryExtension {
    public NurAccessoryExtension(NurApi api) {
    }
}
