/*
 * Holds an EPC as bits addressed by position: setData loads tag bytes, the insert methods write
 * integers or characters from a bit offset, and extractInt reads them back, each most significant
 * bit first. The array always has (bitLength + 7) / 8 bytes, set by setData, and writes past it
 * throw ArrayIndexOutOfBoundsException.
 */
package com.norrelix.tdt;

//	Bit i lives in byte i / 8 at bit i % 8 counted from the least significant end; buildData
//	swaps every byte at the end so the EPC comes out most significant bit first.
public class EPCBitArray {
	private byte mData[];
	private int mBitLength;

	public EPCBitArray(int bitLength) {
		setData(new byte[0], bitLength);
	}

	//	Write the low `bits` bits of value, most significant first, from bit pos on.
	public void insertInt(int pos, long value, int bits) {
		// E.g. insertInt(0, 5, 3) sets bits 0 and 2 and clears bit 1, so byte 0 holds 5, which
		// swapBits turns into 0xA0.
		for (int i = 0; i < bits; i++, pos++) {
			if (((value >>> (bits - 1 - i)) & 1) != 0)
				mData[pos / 8] |= 1 << (pos % 8);
			else
				mData[pos / 8] &= ~(1 << (pos % 8));
		}
	}

	//	Write the characters 7 bits each; returns the number of bits written.
	public int insertString7Bit(int pos, StringBuilder str) {
		return insertChars(pos, str, 7);
	}

	//	Write the characters 8 bits each; returns the number of bits written.
	public int insertCage8Bit(int pos, StringBuilder str) {
		return insertChars(pos, str, 8);
	}

	private int insertChars(int pos, StringBuilder str, int bits) {
		for (int i = 0; i < str.length(); i++)
			insertInt(pos + i * bits, str.charAt(i), bits);
		return str.length() * bits;
	}

	//	Bits past the end read as zero.
	public long extractInt(int pos, int bits) {
		long val = 0;
		for (int i = pos; i < pos + bits; i++)
			val = val << 1 | (i < mBitLength ? (mData[i / 8] >> (i % 8)) & 1 : 0);
		return val;
	}

	public static byte swapBits(byte b) {
		// The & 0xFF stops sign extension, reverse puts the reversed byte in the top eight bits,
		// and >>> 24 brings it down, so 0x01 becomes 0x80.
		return (byte)(Integer.reverse(b & 0xFF) >>> 24);
	}

	public byte[] getBitData() {
		return mData;
	}

	public int getBitLength() {
		return mBitLength;
	}

	//	The bytes as they are, most significant bit first: the EPC once buildData has swapped them.
	public StringBuilder getBitString() {
		StringBuilder ret = new StringBuilder(mBitLength);
		for (int i = 0; i < mBitLength; i++)
			ret.append((mData[i / 8] >> (7 - i % 8)) & 1);
		return ret;
	}

	//	Take EPC bytes as read from a tag (most significant bit first) and store them swapped.
	public void setData(byte data[], int bitLength) {
		mBitLength = bitLength;
		// Surplus input bytes are dropped and missing ones stay zero; 96 bits take 12 bytes, 198
		// take 25.
		mData = new byte[(bitLength + 7) / 8];
		for (int i = 0; i < mData.length && i < data.length; i++)
			mData[i] = swapBits(data[i]);
	}
}
