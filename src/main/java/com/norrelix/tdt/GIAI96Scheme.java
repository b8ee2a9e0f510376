/*
 * Has no third segment: table(42, 13, 0, 0) gives segment 2 no bits or digits, and its name is
 * empty.
 */
package com.norrelix.tdt;

public class GIAI96Scheme extends TDTScheme {
	static final String SEGMENTS[] = { "Company Prefix", "Individual Asset Reference", "" };

	public GIAI96Scheme() {
		super(52, "giai-96", "Global Individual Asset Identifier (GIAI-96)", 3, 3,
			table(42, 13, 0, 0), GS1_FILTERS, SEGMENTS, "pii");
	}
}
