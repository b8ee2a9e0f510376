/*
 * Builds the AI 253 string: prefix, document type, their check digit, then the serial.
 */
package com.norrelix.tdt;

public class GDTI96Tag extends EPCTagEngineModule {
	public GDTI96Tag(EPCTagEngine engine) {
		super(engine);
	}

	public String buildBarcode(boolean startingBracket, boolean endingBracket, boolean explicitAI)
		throws Exception {
		StringBuilder sb = new StringBuilder();
		// E.g. 0614141, 12345 and 0042 give 0614141123452 followed by 0042.
		return ai(sb, "253", startingBracket, endingBracket, explicitAI)
			.append(withCheck(seg(0) + seg(1))).append(seg(2)).toString();
	}
}
