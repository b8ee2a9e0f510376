/*
 * Fixes the header at 53, for which no barcode is built.
 */
package com.norrelix.tdt;

public class GID96Tag extends GENEPCTag {
	public GID96Tag(EPCTagEngine engine) {
		super(engine, (byte)53);
	}
}
