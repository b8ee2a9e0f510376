/*
 * Builds the AI 8003 string: a 0, prefix, asset type and check digit, then the serial.
 */
package com.norrelix.tdt;

public class GRAI96Tag extends EPCTagEngineModule {
	public GRAI96Tag(EPCTagEngine engine) {
		super(engine);
	}

	public String buildBarcode(boolean startingBracket, boolean endingBracket, boolean explicitAI)
		throws Exception {
		StringBuilder sb = new StringBuilder();
		// The leading 0 adds nothing to the weighted sum, so it only sets the length.
		return ai(sb, "8003", startingBracket, endingBracket, explicitAI)
			.append(withCheck("0" + seg(0) + seg(1))).append(seg(2)).toString();
	}
}
