/*
 * Reuses SGTIN96Tag's barcode for the 198-bit scheme.
 */
package com.norrelix.tdt;

public class SGTIN198Tag extends SGTIN96Tag {
	public SGTIN198Tag(EPCTagEngine engine) {
		super(engine);
	}
}
