/*
 * Makes the serial a 16-character 7-bit string of 112 bits, 170 in all.
 */
package com.norrelix.tdt;

public class GRAI170Scheme extends TDTScheme {
	public GRAI170Scheme() {
		super(55, "grai-170", "Global Returnable Asset Identifier (GRAI-170)", 3, 3,
			table(4, 0, 112, 16), GS1_FILTERS, GRAI96Scheme.SEGMENTS, "pp7");
	}
}
