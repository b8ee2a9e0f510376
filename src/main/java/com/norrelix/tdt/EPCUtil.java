/*
 * Converts segment text: decimal and hex strings to long, and 7-bit strings to their URI form.
 */
package com.norrelix.tdt;

public class EPCUtil {
	//	The leading decimal digits as a number; stops at the first non-digit and saturates at
	//	Long.MAX_VALUE, so it is never negative.
	public static long strtou64(StringBuilder str) {
		long val = 0;
		for (int i = 0; i < str.length() && str.charAt(i) >= '0' && str.charAt(i) <= '9'; i++)
			val = val > (Long.MAX_VALUE - 9) / 10 ? Long.MAX_VALUE : val * 10 + str.charAt(i) - '0';
		return val;
	}

	public static long hexstrtol(StringBuilder str) {
		// Long.parseLong throws NumberFormatException on an empty string, non-hex characters or a
		// value above Long.MAX_VALUE.
		return Long.parseLong(str.toString(), 16);
	}

	//	Escape the characters a URI can't hold, e.g. "ab/1%" becomes "ab%2F1%25".
	public static StringBuilder escapeString7Bit(StringBuilder str) {
		StringBuilder ret = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if ("\"%&/<>?".indexOf(c) >= 0)
				ret.append(String.format("%%%02X", (int)c));
			else
				ret.append(c);
		}
		return ret;
	}
}
