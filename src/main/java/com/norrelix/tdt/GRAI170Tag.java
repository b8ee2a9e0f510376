/*
 * Reuses GRAI96Tag's barcode for the 170-bit scheme.
 */
package com.norrelix.tdt;

public class GRAI170Tag extends GRAI96Tag {
	public GRAI170Tag(EPCTagEngine engine) {
		super(engine);
	}
}
