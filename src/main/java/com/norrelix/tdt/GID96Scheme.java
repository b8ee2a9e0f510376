/*
 * Has no filter or partition bits, one fixed row of 28, 24 and 36 bits, and integer segments: 8 +
 * 88 = 96.
 */
package com.norrelix.tdt;

import java.util.Arrays;

public class GID96Scheme extends TDTScheme {
	public GID96Scheme() {
		super(53, "gid-96", "General Identifier", 0, 0,
			Arrays.asList(new TDTPartitionEntry(new int[] { 28, 24, 36 }, new int[] { 9, 8, 11 })),
			new String[0], new String[] { "General Manager Number", "Object Class", "Serial Number" },
			"iii");
	}
}
