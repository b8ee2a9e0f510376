/*
 * Shares SGLN-96's table: 41 bits for prefix plus document type and a 41-bit integer serial, 96
 * bits with header, filter and partition.
 */
package com.norrelix.tdt;

public class GDTI96Scheme extends TDTScheme {
	static final String SEGMENTS[] = { "Company Prefix", "Document Type", "Serial Number" };

	public GDTI96Scheme() {
		super(44, "gdti-96", "Global Document Type Identifier (GDTI-96)", 3, 3,
			SGLN96Scheme.TABLE, GS1_FILTERS, SEGMENTS, "ppi");
	}
}
