/*
 * Makes segment 1 a 7-bit string; header, filter, partition and 188 segment bits give 202.
 */
package com.norrelix.tdt;

public class GIAI202Scheme extends TDTScheme {
	public GIAI202Scheme() {
		super(56, "giai-202", "Global Individual Asset Identifier (GIAI-202)", 3, 3,
			table(148, 18, 0, 0), GS1_FILTERS, GIAI96Scheme.SEGMENTS, "p7i");
	}
}
