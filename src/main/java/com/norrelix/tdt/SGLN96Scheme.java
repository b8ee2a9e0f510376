/*
 * Holds the table that GDTI-96 shares and the names that SGLN-195 shares; prefix and location
 * reference total 41 bits and 12 digits.
 */
package com.norrelix.tdt;

import java.util.List;

public class SGLN96Scheme extends TDTScheme {
	static final List<TDTPartitionEntry> TABLE = table(1, 0, 41, 13);
	static final String SEGMENTS[] = { "Company Prefix", "Location Reference", "Extension" };

	public SGLN96Scheme() {
		super(50, "sgln-96", "Global Location Number (SGLN-96)", 3, 3, TABLE, GS1_FILTERS,
			SEGMENTS, "ppi");
	}
}
