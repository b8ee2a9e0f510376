/*
 * Builds the same barcode as GDTI96Tag; only the scheme differs.
 */
package com.norrelix.tdt;

public class GDTI113Tag extends GDTI96Tag {
	public GDTI113Tag(EPCTagEngine engine) {
		super(engine);
	}
}
