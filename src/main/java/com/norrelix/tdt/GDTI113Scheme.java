/*
 * Uses the GDTI-96 segment names but a 58-bit, 17-digit numeric serial, 113 bits in all.
 */
package com.norrelix.tdt;

public class GDTI113Scheme extends TDTScheme {
	public GDTI113Scheme() {
		super(58, "gdti-113", "Global Document Type Identifier (GDTI-113)", 3, 3,
			table(1, 0, 58, 17), GS1_FILTERS, GDTI96Scheme.SEGMENTS, "ppn");
	}
}
