/*
 * Builds the AI 8004 string as prefix then asset reference, with no check digit and no use of
 * segment 2.
 */
package com.norrelix.tdt;

public class GIAI96Tag extends EPCTagEngineModule {
	public GIAI96Tag(EPCTagEngine engine) {
		super(engine);
	}

	public String buildBarcode(boolean startingBracket, boolean endingBracket, boolean explicitAI)
		throws Exception {
		StringBuilder sb = new StringBuilder();
		return ai(sb, "8004", startingBracket, endingBracket, explicitAI)
			.append(seg(0)).append(seg(1)).toString();
	}
}
