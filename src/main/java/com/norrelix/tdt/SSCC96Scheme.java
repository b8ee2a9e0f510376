/*
 * Prefix and serial reference total 58 bits and 17 digits, segment 2 is 24 reserved bits, and only
 * filters 0, 2 and 6 have their own names.
 */
package com.norrelix.tdt;

import java.util.List;

public class SSCC96Scheme extends TDTScheme {
	static final List<TDTPartitionEntry> TABLE = table(18, 5, 24, 0);

	public SSCC96Scheme() {
		super(49, "sscc-96", "Serial Shipping Container Code", 3, 3, TABLE,
			filters(8, "All Others", "Reserved", "Full Case for Transport", "Reserved", "Reserved",
				"Reserved", "Unit Load"),
			new String[] { "Company Prefix", "Serial Reference", "Reserved" }, "ppr");
	}
}
