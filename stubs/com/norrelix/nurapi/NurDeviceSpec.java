// Stand-in for the RFID reader SDK (there is no reader here): see README.
package com.norrelix.nurapi;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class NurDeviceSpec {
    private final Map<String, String> values = new HashMap<String, String>();

    // A spec such as "type=INT;addr=integrated_reader".
    public NurDeviceSpec(String spec) {
        for (String part : spec.split(";")) {
            String[] pair = part.split("=", 2);
            if (pair.length == 2)
                values.put(pair[0].trim(), pair[1].trim());
        }
    }

    public String getAddress() {
        return values.get("addr");
    }

    public static NurApiAutoConnectTransport createAutoConnectTransport(Context context, NurApi api, NurDeviceSpec spec) throws NurApiException {
        if (!"INT".equals(spec.values.get("type")))
            throw new NurApiException("Transport type not supported: " + spec.values.get("type"));
        return new NurApiAutoConnectTransport(api);
    }
}
