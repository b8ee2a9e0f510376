// Stand-in for the RFID reader SDK (there is no reader here): see README.
package com.norrelix.nurapi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NurTagStorage {
    private final List<NurTag> tags = new ArrayList<NurTag>();

    public synchronized NurTag get(int index) {
        return tags.get(index);
    }

    synchronized void clear() {
        tags.clear();
    }

    // Adds the tag unless its EPC is stored already; returns whether it was added.
    synchronized boolean add(NurTag tag) {
        for (NurTag stored : tags) {
            if (Arrays.equals(stored.epc, tag.epc))
                return false;
        }
        return tags.add(tag);
    }
}
