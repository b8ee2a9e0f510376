/*
 * Makes the extension a 20-character 7-bit string of 140 bits, 195 in all.
 */
package com.norrelix.tdt;

public class SGLN195Scheme extends TDTScheme {
	public SGLN195Scheme() {
		super(57, "sgln-195", "Global Location Number (SGLN-195)", 3, 3, table(1, 0, 140, 20),
			GS1_FILTERS, SGLN96Scheme.SEGMENTS, "pp7");
	}
}
