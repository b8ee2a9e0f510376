/*
 * Uses a 4-bit filter with 16 names, no partition, and one row of a 6-character, 48-bit CAGE and a
 * 36-bit integer, 96 bits in all.
 */
package com.norrelix.tdt;

import java.util.Arrays;

public class USDOD96Scheme extends TDTScheme {
	public USDOD96Scheme() {
		super(47, "usdod-96", "US Department of Defense Identifier", 4, 0,
			Arrays.asList(new TDTPartitionEntry(new int[] { 48, 36, 0 }, new int[] { 6, 11, 0 })),
			filters(16, "Pallet", "Case", "UnitPack"), new String[] { "CAGE/DoDAAC", "Serial Number", "" },
			"cii");
	}
}
