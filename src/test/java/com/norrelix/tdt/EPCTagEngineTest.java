/*
 * Checks the engine against one SGTIN-96 vector in all three output forms. It then builds tags
 * segment by segment, decodes each built hex again and compares, and finally checks the error
 * codes.
 */
package com.norrelix.tdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class EPCTagEngineTest {
	private static final String HEX = "3074257BF7194E4000001A85";

	private static void assertVector(EPCTagEngine e) throws Exception {
		assertEquals("urn:epc:tag:sgtin-96:3.0614141.812345.6789", e.buildTagURI());
		assertEquals("urn:epc:id:sgtin:0614141.812345.6789", e.buildPureIdentityURI());
		assertEquals("(01)80614141123458(21)6789", e.buildBarcode(true, true, true));
	}

	//	Decode the built hex and compare it with the engine that built it.
	private static EPCTagEngine roundTrip(EPCTagEngine e, String tagURI) throws Exception {
		assertEquals(tagURI, e.buildTagURI());
		// The decoder sees only the hex string, so any state the builder keeps outside the bits
		// shows up here as a mismatch.
		EPCTagEngine d = new EPCTagEngine(e.buildDataString());
		assertEquals(tagURI, d.buildTagURI());
		assertEquals(e.buildPureIdentityURI(), d.buildPureIdentityURI());
		return d;
	}

	private static EPCTagEngine engine(String scheme) throws Exception {
		EPCTagEngine e = new EPCTagEngine(0);
		e.setSchemeByName(scheme);
		return e;
	}

	@Test
	public void testVector() throws Exception {
		assertVector(new EPCTagEngine(HEX));
		byte data[] = new byte[12];
		for (int i = 0; i < 12; i++)
			data[i] = (byte)Integer.parseInt(HEX.substring(2 * i, 2 * i + 2), 16);
		assertVector(new EPCTagEngine(data, 96));
		assertEquals(HEX, new EPCTagEngine(data, 96).buildDataString());
	}

	@Test
	public void testIntegerChoosePartition() throws Exception {
		EPCTagEngine e = new EPCTagEngine(48);
		e.setFilter((byte)3);
		e.setSegment(0, new StringBuilder("0614141"), true);
		e.setSegmentInt(1, 812345);
		e.setSegmentInt(2, 6789);
		// Row 5 is the one whose prefix has 12 - 5 = 7 digits, the length of 0614141.
		assertEquals(5, e.getPartition());
		assertEquals(HEX, e.buildDataString());
		// Header 48 is 00110000, filter 3 is 011 and partition 5 is 101.
		assertEquals("00110000011101", e.buildBitString().substring(0, 14));
		roundTrip(e, "urn:epc:tag:sgtin-96:3.0614141.812345.6789");
	}

	@Test
	public void testStringSegments() throws Exception {
		EPCTagEngine e = engine("sgtin-198");
		e.setSegment(0, new StringBuilder("0614141"), true);
		e.setSegment(1, new StringBuilder("812345"));
		e.setSegment(2, new StringBuilder("ab/1%"));
		// Header, filter, partition, 44 and 140 segment bits make 198.
		assertEquals(198, e.buildBitString().length());
		// The URI escapes / and % while the barcode below keeps them; filter 0 is what a new
		// engine has.
		EPCTagEngine d = roundTrip(e, "urn:epc:tag:sgtin-198:0.0614141.812345.ab%2F1%25");
		assertEquals("(01)80614141123458(21)ab/1%", d.buildBarcode(true, true, true));

		// The same engine switches scheme; USDOD-96 has only partition 0.
		e.setSchemeByName("usdod-96");
		e.setPartition((byte)0);
		e.setFilter((byte)2);
		e.setSegment(0, new StringBuilder("1ABC5"));
		e.setSegmentInt(1, 5678);
		assertEquals("2F220314142433500000162E", e.buildDataString());
		roundTrip(e, "urn:epc:tag:usdod-96:2.1ABC5.5678");

		e.setSchemeByName("gdti-113");
		e.setSegment(0, new StringBuilder("0614141"), true);
		e.setSegment(1, new StringBuilder("12345"));
		e.setSegment(2, new StringBuilder("0042"));
		// Filter 2, set for USDOD-96, survives the scheme change, as the URI shows.
		d = roundTrip(e, "urn:epc:tag:gdti-113:2.0614141.12345.0042");
		assertEquals("(253)06141411234520042", d.buildBarcode(true, true, true));
	}

	@Test
	public void testErrors() throws Exception {
		// Three hex digits make an odd length, code 9.
		assertEquals(9, assertThrows(EPCTagEngineException.class, () -> new EPCTagEngine("307")).getCode());
		// An empty string and a one-bit array are both too short, code 7.
		assertEquals(7, assertThrows(EPCTagEngineException.class, () -> new EPCTagEngine("")).getCode());
		assertEquals(7, assertThrows(EPCTagEngineException.class, () -> new EPCTagEngine(new byte[] { 48 }, 1)).getCode());
		// Only the exception type is checked here, not its code.
		assertThrows(EPCTagEngineException.class, () -> new EPCTagEngine("FF00"));
		// 21 characters where the sgtin-198 serial allows 20 give code 4.
		assertEquals(4, assertThrows(EPCTagEngineException.class, () -> engine("sgtin-198").setSegment(2,
			new StringBuilder("ABCDEFGHIJKLMNOPQRSTU"))).getCode());
		// A space makes the string un-encodable, code 5.
		assertEquals(5, assertThrows(EPCTagEngineException.class, () -> engine("sgtin-198").setSegment(2, new StringBuilder("a b"))).getCode());
		assertEquals(5, assertThrows(EPCTagEngineException.class, () -> engine("usdod-96").setSegment(0, new StringBuilder("1IBC5"))).getCode());
		// 2^38 = 274877906944 is one more than the 38-bit serial holds, code 6.
		assertEquals(6, assertThrows(EPCTagEngineException.class, () -> engine("sgtin-96").setSegmentInt(2, 1L << 38)).getCode());
	}
}
