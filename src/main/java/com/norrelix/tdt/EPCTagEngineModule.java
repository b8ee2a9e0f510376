/*
 * Base of the per-scheme barcode builders: each subclass reads the engine's segments through seg
 * and assembles the element string with ai and withCheck.
 */
package com.norrelix.tdt;

//	Builds the GS1 element string (barcode) of the engine's current data.
public abstract class EPCTagEngineModule {
	protected EPCTagEngine mEngine;

	EPCTagEngineModule(EPCTagEngine engine) {
		mEngine = engine;
	}

	public abstract String buildBarcode(boolean startingBracket, boolean endingBracket,
		boolean explicitAI) throws Exception;

	protected String seg(int segment) throws Exception {
		return mEngine.getSegment(segment).toString();
	}

	//	Append an AI such as "(01)" as the flags ask; nothing at all without explicitAI.
	protected static StringBuilder ai(StringBuilder sb, String ai, boolean startingBracket,
		boolean endingBracket, boolean explicitAI) {
		if (explicitAI)
			sb.append(startingBracket ? "(" : "").append(ai).append(endingBracket ? ")" : "");
		return sb;
	}

	//	The digits followed by their GS1 mod-10 check digit (weights 3, 1, 3, ... from the right).
	protected static String withCheck(String digits) {
		int sum = 0;
		for (int i = digits.length() - 1, w = 3; i >= 0; i--, w = 4 - w)
			sum += (digits.charAt(i) - '0') * w;
		// E.g. 8061414112345 sums to 102, so its check digit is 8; the final % 10 gives 0 rather
		// than 10 when the sum ends in 0, and an empty string gives just 0.
		return digits + (10 - sum % 10) % 10;
	}
}
