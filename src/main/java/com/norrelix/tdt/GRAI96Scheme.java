/*
 * Like SGTIN-96's table, but segment 1 starts at 0 digits, so prefix and asset type always total
 * 12 digits.
 */
package com.norrelix.tdt;

public class GRAI96Scheme extends TDTScheme {
	static final String SEGMENTS[] = { "Company Prefix", "Asset Type", "Serial Number" };

	public GRAI96Scheme() {
		super(51, "grai-96", "Global Returnable Asset Identifier (GRAI-96)", 3, 3,
			table(4, 0, 38, 12), GS1_FILTERS, SEGMENTS, "ppi");
	}
}
