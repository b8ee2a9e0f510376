/*
 * Builds AI 414 from prefix, location reference and check digit, and adds AI 254 with the
 * extension only when there is one.
 */
package com.norrelix.tdt;

public class SGLN96Tag extends EPCTagEngineModule {
	public SGLN96Tag(EPCTagEngine engine) {
		super(engine);
	}

	public String buildBarcode(boolean startingBracket, boolean endingBracket, boolean explicitAI)
		throws Exception {
		StringBuilder sb = new StringBuilder();
		// E.g. 0614141 and 12345 give 0614141123452.
		ai(sb, "414", startingBracket, endingBracket, explicitAI).append(withCheck(seg(0) + seg(1)));
		//	An extension of 0 means there is none.
		if (seg(2).length() > 0 && !seg(2).equals("0"))
			ai(sb, "254", startingBracket, endingBracket, explicitAI).append(seg(2));
		return sb.toString();
	}
}
