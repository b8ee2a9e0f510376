/*
 * Reuses SGLN96Tag's barcode for the 195-bit scheme.
 */
package com.norrelix.tdt;

public class SGLN195Tag extends SGLN96Tag {
	public SGLN195Tag(EPCTagEngine engine) {
		super(engine);
	}
}
