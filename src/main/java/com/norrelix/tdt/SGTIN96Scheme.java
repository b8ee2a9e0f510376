/*
 * Holds the filter and segment names that SGTIN-198 shares; prefix and item reference total 44
 * bits and 13 digits, and the serial is a 38-bit integer.
 */
package com.norrelix.tdt;

public class SGTIN96Scheme extends TDTScheme {
	static final String FILTERS[] = { "All Others", "Point of Sale (POS) Trade Item",
		"Full Case for Transport", "Reserved", "Inner Pack Trade Item Grouping for Handling",
		"Reserved", "Unit Load",
		"Unit inside Trade Item or component inside a product not intended for individual sale" };
	static final String SEGMENTS[] = { "Company Prefix", "Item Reference", "Serial Number" };

	public SGTIN96Scheme() {
		super(48, "sgtin-96", "Serialised Global Trade Item Number (SGTIN-96)", 3, 3,
			table(4, 1, 38, 12), FILTERS, SEGMENTS, "ppi");
	}
}
