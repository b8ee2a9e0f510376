// Stand-in for the RFID reader SDK (there is no reader here): see README.
package com.norrelix.nurapi;

public class NurEventInventory {
    public boolean stopped;
    public int tagsAdded;
}
