/*
 * Reuses GIAI96Tag's barcode for the 202-bit scheme.
 */
package com.norrelix.tdt;

public class GIAI202Tag extends GIAI96Tag {
	public GIAI202Tag(EPCTagEngine engine) {
		super(engine);
	}
}
