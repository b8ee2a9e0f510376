/*
 * Builds AI 01 with the item reference's first digit moved ahead of the prefix and a check digit
 * added, then AI 21 with the serial.
 */
package com.norrelix.tdt;

public class SGTIN96Tag extends EPCTagEngineModule {
	public SGTIN96Tag(EPCTagEngine engine) {
		super(engine);
	}

	public String buildBarcode(boolean startingBracket, boolean endingBracket, boolean explicitAI)
		throws Exception {
		StringBuilder sb = new StringBuilder();
		String item = seg(1);
		ai(sb, "01", startingBracket, endingBracket, explicitAI)
			.append(withCheck(item.substring(0, 1) + seg(0) + item.substring(1)));
		return ai(sb, "21", startingBracket, endingBracket, explicitAI).append(seg(2)).toString();
	}
}
