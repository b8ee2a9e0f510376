/*
 * Describes one binary EPC layout for the engine: the header byte, filter and partition widths, a
 * partition table of segment sizes, filter and segment names, and one type letter per segment that
 * the getters decode. The fields are final, but the arrays and lists the getters return are the
 * shared originals, not copies.
 */
package com.norrelix.tdt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

//	One EPC binary encoding. The segment types are one letter per segment: 'p' zero-padded
//	integer, 'i' integer, 'r' reserved, '7' 7-bit string, 'c' 8-bit CAGE, 'n' numeric string.
public class TDTScheme {
	/**
	 * Index 0 is "All Others" and 1 to 7 are "Reserved"; several schemes share this one array.
	 */
	static final String GS1_FILTERS[] = filters(8, "All Others");

	private final byte mHeader;
	private final String mName, mFriendlyName, mTypes;
	private final int mFilterBits, mPartitionBits;
	private final List<TDTPartitionEntry> mTable;
	private final String mFilterNames[], mSegNames[];

	TDTScheme(int header, String name, String friendlyName, int filterBits, int partitionBits,
		List<TDTPartitionEntry> table, String filterNames[], String segNames[], String types) {
		mHeader = (byte)header;
		mName = name;
		mFriendlyName = friendlyName;
		mFilterBits = filterBits;
		mPartitionBits = partitionBits;
		mTable = table;
		mFilterNames = filterNames;
		mSegNames = segNames;
		mTypes = types;
	}

	//	The seven-row GS1 table: segment 0 goes from 40 bits/12 digits down to 20/6 while
	//	segment 1 grows from bits1/digits1 by as much; segment 2 is the same in every row.
	static List<TDTPartitionEntry> table(int bits1, int digits1, int bits2, int digits2) {
		// E.g. in row 5 of table(4, 1, 38, 12), segment 0 has 24 bits and 7 digits, segment 1 has
		// 20 bits and 6 digits, and segment 2 has 38 bits and 12 digits.
		int prefixBits[] = { 40, 37, 34, 30, 27, 24, 20 };
		List<TDTPartitionEntry> t = new ArrayList<TDTPartitionEntry>();
		for (int p = 0; p < 7; p++)
			t.add(new TDTPartitionEntry(new int[] { prefixBits[p], bits1 + 40 - prefixBits[p], bits2 },
				new int[] { 12 - p, digits1 + p, digits2 }));
		return t;
	}

	//	The first names, then "Reserved" up to count.
	static String[] filters(int count, String... first) {
		// copyOf pads with nulls that fill then replaces; first must hold no more than count
		// names, or fill throws IllegalArgumentException.
		String names[] = Arrays.copyOf(first, count);
		Arrays.fill(names, first.length, count, "Reserved");
		return names;
	}

	public byte getHeader() {
		return mHeader;
	}

	public String getName() {
		return mName;
	}

	public String getFriendlyName() {
		return mFriendlyName;
	}

	public int getFilterBits() {
		return mFilterBits;
	}

	public int getPartitionBits() {
		return mPartitionBits;
	}

	public List<TDTPartitionEntry> getPartitionTable() {
		return mTable;
	}

	public int getPartitionTableSize() {
		return mTable.size();
	}

	public String[] getFilterNames() {
		// Writing into the returned array changes every scheme that uses it.
		return mFilterNames;
	}

	public String getSegmentName(int seg) {
		return mSegNames[seg];
	}

	public boolean getSegmentReserved(int seg) {
		return mTypes.charAt(seg) == 'r';
	}

	public boolean getSegmentPad(int seg) {
		return mTypes.charAt(seg) == 'p';
	}

	//	0 integer, 1 7-bit string, 2 8-bit CAGE, 4 numeric string.
	public int getSegmentEnc(int seg) {
		// 'p', 'i', 'r' and any other letter count as integer.
		switch (mTypes.charAt(seg)) {
			case '7': return 1;
			case 'c': return 2;
			case 'n': return 4;
			default: return 0;
		}
	}

	public int getSegmentStrLen(int seg, int partition) {
		// A partition outside the table throws IndexOutOfBoundsException; GID-96 and USDOD-96 have
		// only row 0.
		return mTable.get(partition).segDigits[seg];
	}
}
