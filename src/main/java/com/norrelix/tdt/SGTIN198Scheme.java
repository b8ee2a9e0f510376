/*
 * Makes the serial a 20-character 7-bit string of 140 bits, 198 in all.
 */
package com.norrelix.tdt;

public class SGTIN198Scheme extends TDTScheme {
	public SGTIN198Scheme() {
		super(54, "sgtin-198", "Serialised Global Trade Item Number (SGTIN-198)", 3, 3,
			table(4, 1, 140, 20), SGTIN96Scheme.FILTERS, SGTIN96Scheme.SEGMENTS, "pp7");
	}
}
