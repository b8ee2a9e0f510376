/*
 * Borrows SSCC-96's table, whose segment 2 is 24 reserved bits with no digits.
 */
package com.norrelix.tdt;

public class GSRN96Scheme extends TDTScheme {
	public GSRN96Scheme() {
		super(45, "gsrn-96", "Global Service Relation Number", 3, 3, SSCC96Scheme.TABLE,
			GS1_FILTERS, new String[] { "Company Prefix", "Service Reference", "Reserved" }, "ppr");
	}
}
