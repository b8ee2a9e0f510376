/*
 * Builds the AI 8018 string from prefix and service reference plus their check digit; the reserved
 * segment is left out.
 */
package com.norrelix.tdt;

public class GSRN96Tag extends EPCTagEngineModule {
	public GSRN96Tag(EPCTagEngine engine) {
		super(engine);
	}

	public String buildBarcode(boolean startingBracket, boolean endingBracket, boolean explicitAI)
		throws Exception {
		StringBuilder sb = new StringBuilder();
		return ai(sb, "8018", startingBracket, endingBracket, explicitAI)
			.append(withCheck(seg(0) + seg(1))).toString();
	}
}
