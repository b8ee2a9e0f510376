/*
 * Reports an engine failure with a numeric code that callers can test; the one-argument
 * constructor gives code 0.
 */
package com.norrelix.tdt;

//	Codes: 1 unknown scheme, 2 no scheme set, 3 filter/partition, 4 too long, 5 un-encodable,
//	6 too large, 7 too short, 8 bad serial, 9 odd hex length; 0 for the others.
public class EPCTagEngineException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int mCode;

	public EPCTagEngineException(String message) {
		this(message, 0);
	}

	public EPCTagEngineException(String message, int code) {
		super(message);
		mCode = code;
	}

	public int getCode() {
		return mCode;
	}
}
