/*
 * Builds AI 00 with the serial reference's first digit moved ahead of the prefix and a check digit
 * added.
 */
package com.norrelix.tdt;

public class SSCC96Tag extends EPCTagEngineModule {
	public SSCC96Tag(EPCTagEngine engine) {
		super(engine);
	}

	public String buildBarcode(boolean startingBracket, boolean endingBracket, boolean explicitAI)
		throws Exception {
		StringBuilder sb = new StringBuilder();
		String serial = seg(1);
		return ai(sb, "00", startingBracket, endingBracket, explicitAI)
			.append(withCheck(serial.substring(0, 1) + seg(0) + serial.substring(1))).toString();
	}
}
