/*
 * Keeps only the header byte for subclasses such as GID96Tag and USDOD96Tag, so that
 * buildBarcode's refusal can name it.
 */
package com.norrelix.tdt;

public class GENEPCTag extends EPCTagEngineModule {
	private byte mHeader;

	public GENEPCTag(EPCTagEngine engine, byte header) {
		super(engine);
		mHeader = header;
	}

	//	No GS1 element string exists for this header.
	public String buildBarcode(boolean startingBracket, boolean endingBracket, boolean explicitAI)
		throws Exception {
		// Code 0, since the one-argument constructor is used.
		throw new EPCTagEngineException("No barcode for EPC header " + mHeader);
	}
}
