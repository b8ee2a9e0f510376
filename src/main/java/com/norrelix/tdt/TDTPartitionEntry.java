/*
 * The fields are public and the arrays are kept as passed, so changing them changes every scheme
 * that shares the entry.
 */
package com.norrelix.tdt;

//	Bits and digits (or characters) of segments 0, 1 and 2 for one partition value.
public class TDTPartitionEntry {
	public int segBits[];
	public int segDigits[];

	public TDTPartitionEntry(int bits[], int digits[]) {
		segBits = bits;
		segDigits = digits;
	}
}
