// Stand-in for the RFID reader SDK (there is no reader here): see README.
package com.norrelix.nurapi;

public class NurApiException extends Exception {
    public NurApiException(String message) {
        super(message);
    }
}
