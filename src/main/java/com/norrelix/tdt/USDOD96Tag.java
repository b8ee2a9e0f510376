/*
 * Fixes the header at 47, for which no barcode is built.
 */
package com.norrelix.tdt;

public class USDOD96Tag extends GENEPCTag {
	public USDOD96Tag(EPCTagEngine engine) {
		super(engine, (byte)47);
	}
}
