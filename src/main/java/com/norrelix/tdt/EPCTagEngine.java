package com.norrelix.tdt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EPCTagEngine {
	/**
	 * This table is shared by all engines, and mScheme points at one of these instances.
	 * getSchemeForHeader returns the first entry with a matching header.
	 */
	private static TDTScheme gSchemes[] =
	{
		new SGTIN96Scheme(),
		new SGTIN198Scheme(),
		new SSCC96Scheme(),
		new SGLN96Scheme(),
		new SGLN195Scheme(),
		new GRAI96Scheme(),
		new GRAI170Scheme(),
		new GIAI96Scheme(),
		new GIAI202Scheme(),
		new GSRN96Scheme(),
		new GDTI96Scheme(),
		new GDTI113Scheme(),
		new GID96Scheme(),
		new USDOD96Scheme()
	};
	
	private TDTScheme mScheme = null;
	private byte mFilter = 0;
	private byte mPartition = 0;
	private StringBuilder mSegments[] = { new StringBuilder(), new StringBuilder(), new StringBuilder() };
	
	// 	Create an instance of the engine using the specified scheme header. Passing zero
	// 	leaves no scheme set.
	public EPCTagEngine(int header) throws Exception {
		// With header 0, mScheme stays null, so every scheme-dependent getter throws code 2 until
		// a scheme is set.
		mScheme = null;

		if (header != 0) {
			setScheme((byte)header);
		}

	}
	
	// 	Create an instance of the engine and set the provided hexadecimal data string as the value.
	//	<param name="uri"></param>
	public EPCTagEngine(String uri) throws Exception {
		parseStringData(uri);
	}

	//	Create an instance of the engine and set the provided raw data as the value.
	//	The input data has to be raw data and in certain predefined format.
	public EPCTagEngine(byte [] data, int bits) throws Exception {
		parseData(data, bits);
	}

	
	public TDTScheme getSchemeForHeader(byte header) throws Exception {
		for (int i = 0; i < gSchemes.length; i++) {
			if (gSchemes[i].getHeader() == header) {
				return gSchemes[i];
			}
		}

		throw new EPCTagEngineException("Does not match a known GS1 Scheme", 1);	
	}
	
	public String[] getSchemeNameList() {
        List<String> schemeList = new ArrayList<String>();
		for (int i = 0; i < gSchemes.length; i++) {
            schemeList.add(gSchemes[i].getName());
		}
		// Names come in gSchemes order.
		return schemeList.toArray(new String[0]);
	}

    public TDTScheme[] getSchemeList() {
        List<TDTScheme> schemeList = new ArrayList<TDTScheme>();
		for (int i = 0; i < gSchemes.length; i++) {
            schemeList.add(gSchemes[i]);
		}
		// The array is new but holds the shared scheme instances.
		return schemeList.toArray(new TDTScheme[0]);
	}

	//	Return the current scheme.
	//	<returns>(throws exception if no scheme is set)</returns>
	public TDTScheme getScheme() throws Exception {
		if (mScheme == null) {
			throw new EPCTagEngineException("There is no scheme set", 2);			
		}

		return mScheme;
	}

	//	Change the current scheme by its header value.
	//	<param name="newHeader"></param>
	public void setScheme(byte newHeader) throws Exception {
		if (!isValidHeader(newHeader)) {
			throw new EPCTagEngineException("Not valid header");
		}
		mScheme = getSchemeForHeader(newHeader);
	}

	//	Change the current scheme by its name.
	//	<param name="newSchemeName"></param>
	public void setSchemeByName(String newSchemeName) throws Exception {
		for (int i = 0; i < gSchemes.length; i++) {
			if (gSchemes[i].getName().equals(newSchemeName)) {
				setScheme(gSchemes[i].getHeader());
                return;
			}
		}
        
        throw new EPCTagEngineException("Does not match a known GS1 Scheme", 1);
	}

	//	Obtain the current partition table. (Throws exception if no scheme is set)
	public List<TDTPartitionEntry> getPartitionTable() throws Exception {
		TDTScheme scheme = getScheme();
		return scheme.getPartitionTable();
	}

	//	The number of partition values.
	//	<returns>(throws exception if no scheme is set)</returns>
	public int getPartitionTableSize() throws Exception {
		TDTScheme scheme = getScheme();
		return scheme.getPartitionTableSize();
	}

	//	Obtain the current partition entry. Throws exception if no scheme set.
	public TDTPartitionEntry getPartitionTableEntry() throws Exception {
		// setScheme keeps mPartition and mFilter. A partition that fit the previous scheme can
		// exceed the new table and make this throw code 3.
		if (mPartition >= getPartitionTableSize()) {
			throw new EPCTagEngineException("Invalid partition value specified", 3);

		}

		List<TDTPartitionEntry> entries = getPartitionTable();

		return entries.get(mPartition);
	}

	//	Obtain the current scheme name. (Throws exception if no scheme set).
	public String getName() throws Exception {
		return getScheme().getName();
	}

	//	Get the current scheme's header bits.
	//	<returns>The header value. (Throws exception if no scheme set).</returns>
	public byte getHeader() throws Exception {
		return getScheme().getHeader();
	}

	//	<summary>
	//	Change the current scheme.
	//	</summary>
	//	<param name="newHeader">New Header value.</param>
	public void setHeader(byte newHeader) throws Exception {
		setScheme(newHeader);
	}

	//	Get the current filter value.
	public byte getFilter() {
		return mFilter;
	}

	//	<summary>
	//	Set a new filter value.
	//	</summary>
	//	<param name="newFilter">The new filter value.</param>
	public void setFilter(byte newFilter) throws Exception {
		// Values above 7 are rejected whatever the scheme's filter bit count.
		if (newFilter > 7) {
			throw new EPCTagEngineException("Invalid filter value specified", 3);		
		}

		mFilter = newFilter;
	}

	//	<summary>
	//	Obtain the current Partition.
	//	</summary>
	//	<returns>Partition value</returns>
	public byte getPartition() {
		return mPartition;
	}

	//	<summary>
	//	Set the current Partition value. Note that the partition table depends on the
	//	current scheme.
	//	</summary>
	//	<param name="newPartition">New value</param>
	public void setPartition(byte newPartition) throws Exception {
		if (newPartition >= getPartitionTableSize()) {
			throw new EPCTagEngineException("Invalid partition value specified", 3);
		}
		mPartition = newPartition;
	}

	//	<summary>
	//	The number of bits for representing the filter value. (Throws exception if no scheme
	//	is set).
	//	</summary>
	public int getFilterBits() throws Exception {
		return getScheme().getFilterBits();
	}

	//	<summary>
	//	Obtain the number of partition bits. (Throws exception if no scheme is set).
	//	</summary>
	public int getPartitionBits() throws Exception {
		return getScheme().getPartitionBits();
	}

	//	<summary>
	//	Set a segment. The current partition value is not changed.
	//	</summary>
	//	<param name="segment">Segment index (0..2)</param>
	//	<param name="newVal">New segment value.</param>
	public void setSegment(int segment, StringBuilder newVal) throws Exception {
		setSegment(segment, newVal, false);
	}

	//	<summary>
	//	Set a segment. This method can optionally change the current partition value. If
	//	required and the string is too long, this method will throw an exception.
	//	</summary>
	//	<param name="segment">Segment 0..2 to set.</param>
	//	<param name="newVal">The new string value.</param>
	//	<param name="choosePartition">If true, the partition value may change to accommodate the input string.</param>
	public void setSegment(int segment, StringBuilder newVal, boolean choosePartition) throws Exception  {
		boolean gotit = false;

		if (segment > 2)
			throw new EPCTagEngineException("Index out of bounds");

		//	if we need to change the partitioning to accommodate a longer string
		if (choosePartition) {
			// Iterate through in reverse as larger indices,
			// generally speaking, hold longer strings.
			int ii;
			List<TDTPartitionEntry> pt = getPartitionTable();
			// Picks the highest partition index whose digit count for this segment still holds the
			// string. If no entry fits, code 4 is thrown and the partition is left unchanged.
			for (ii = pt.size() - 1; ii != -1; --ii) {
				if (pt.get(ii).segDigits[segment] >= newVal.length()) {
					// The partition is changed before validateInput runs, because validateInput
					// reads the segment bits and digits from the current partition entry. If
					// validation then throws, the new partition stays set while the segment keeps
					// its old text.
					setPartition((byte)ii);
					gotit = true;
					break;
				}
			}
			if (!gotit)
				throw new EPCTagEngineException("String too long", 4);		
		}

		validateInput(newVal, segment);
	}

	//	<summary>
	//	Update an integer segment. This will not change the partition value.
	//	</summary>
	//	<param name="segment">Segment to update.</param>
	//	<param name="intValue">New value.</param>
	public void setSegmentInt(int segment, long intValue) throws Exception {
		// The decimal text of intValue goes through the same validation as text input, and the
		// partition is not changed.
		StringBuilder sb = new StringBuilder(String.valueOf(intValue));
		setSegment(segment, sb);
	}

	//	<summary>
	//	Update an integer segment. This can optionally change the partition if the input string
	//	is too long to accommodate with the current partition value.
	//	</summary>
	//	<param name="segment">Segment to update.</param>
	//	<param name="intValue">New value.</param>
	//	<param name="choosePartition">If true, the partition value may change to accommodate the input string.</param>
	public void setSegmentInt(int segment, long intValue, boolean choosePartition) throws Exception {
		StringBuilder sb = new StringBuilder(String.valueOf(intValue));
		setSegment(segment, sb, choosePartition);
	}

	//	<summary>
	//	Get the segment value as a string.
	//	</summary>
	//	<param name="segment">Segment index (0..2)</param>
	public StringBuilder getSegment(int segment) throws Exception { 
		if (segment > 2)
			throw new EPCTagEngineException("Index out of bounds");

		// This returns the stored builder itself, not a copy, so editing it changes the segment
		// without any validation.
		return mSegments[segment]; 
	}

	//	Get the segment value as an integer.
	//	<param name="segment">The segment index.</param>
	public long getSegmentInt(int segment) throws Exception {
		if (segment > 2)
			throw new EPCTagEngineException("Index out of bounds");

		return EPCUtil.strtou64(mSegments[segment]);
	}

	//	<summary>
	//	Obtain the number of bits for the specified segment.
	//	</summary>
	//	<param name="segment">Segment (index 0..2)</param>
	//	<returns>The number of bits for the segment.</returns>
	public int getSegmentBits(int segment) throws Exception {
		if (segment > 2)
			throw new EPCTagEngineException("Index out of bounds");

		return getPartitionTableEntry().segBits[segment];
	}
	
	//	<summary>
	//	Get the maximum number of digits for the specified segment. For 7 bit (alpha-numeric)
	//	strings, this value will be different than the number of bits.
	//	</summary>
	//	<param name="segment">Segment 0..2</param>
	//	<returns>The maximum number of digits (or characters) that can be stored.</returns>
	public int getSegmentDigits(int segment) throws Exception {
		if (segment > 2)
			throw new EPCTagEngineException("Index out of bounds");

		return getPartitionTableEntry().segDigits[segment];
	}
	
	//	<summary>
	//	Is this segment reserved? (no user data).
	//	</summary>
	//	<param name="segment">Segment 0..2</param>
	//	<returns>True if the segment is reserved.</returns>
	public boolean getSegmentReserved(int segment) throws Exception {
		if (segment > 2)
			throw new EPCTagEngineException("Index out of bounds");

		return getScheme().getSegmentReserved(segment);
	}

	//	<summary>
	//	How is this segment encoded?
	//	</summary>
	public int getSegmentEnc(int segment) throws Exception {
		if (segment > 2)
			throw new EPCTagEngineException("Index out of bounds");

		return getScheme().getSegmentEnc(segment);
	}

	//	<summary>
	//	Does this segment need padding?
	//	</summary>
	public boolean getSegmentPad(int segment) throws Exception {
		if (segment > 2)
			throw new EPCTagEngineException("Index out of bounds");

		return getScheme().getSegmentPad(segment);
	}

	//	<summary>
	//	Obtain a friendly name for the scheme.
	//	</summary>
	public String getFriendlyName() throws Exception {
		return getScheme().getFriendlyName();
	}

	//	<summary>
	//	Get the filter names. (Throws exception if no scheme is set).
	//	</summary>
	public String[] getFilterNames() throws Exception {
		return getScheme().getFilterNames();
	}

	//	<summary>
	//	Get the segment's name.
	//	</summary>
	//	<param name="segment">Segment number (0..2)</param>
	public String getSegmentName(int segment) throws Exception {
		return getScheme().getSegmentName(segment);
	}

	//	<summary>
	//	Get the maximum string representation length for the segment specified taking into account
	//	the current partition value.
	//	</summary>
	//	<param name="segment">Segment 0..2</param>
	public int getSegmentStrLen(int segment) throws Exception {
		return getScheme().getSegmentStrLen(segment, mPartition);
	}

	//	<summary>
	//  Pad a string.
	//	</summary>
	//	<param name="sb">The input string (not modified).</param>
	//	<param name="leftPad">If true, the string to left padded, otherwise right.</param>
	//	<param name="padWith">The character to pad the string with.</param>
	//	<param name="fixedLength">The length to pad the string to.</param>
	//	<returns>A padded or truncated copy.</returns>
	StringBuilder padStringBuilder(StringBuilder sb, boolean leftPad, char padWith,
		int fixedLength) throws Exception  {
			StringBuilder copy = new StringBuilder(sb.toString());
			// This works on a copy. Text longer than fixedLength is cut from the end; shorter text
			// is padded on the chosen side.
			if (copy.length() > fixedLength) {
				copy.setLength(fixedLength);
			}
			else if (copy.length() < fixedLength) {
				StringBuffer pad = new StringBuffer(fixedLength - copy.length());
				for (int ii = 0; ii < fixedLength - copy.length(); ++ii) {
					pad.append(padWith);
				}

				String padStr = pad.toString();
				if (leftPad)
					copy.insert(0, padStr);
				else
					copy.append(padStr);
			}
			return copy;
	}

	//	<summary>
	//	Convert a potential string, into something that a tag might accept. If the string
	//	isn't acceptable, an exception is thrown.
	//	</summary>
	public void validateInput(StringBuilder newStr, int outputSegment) throws Exception {
		StringBuilder ret;

		if (outputSegment > 2) 
			throw new EPCTagEngineException("outputSegment out of bounds");

		// ret starts as the stored builder. The 8-bit and digit-only branches clear and refill it
		// in place, but only after all checks have passed, so a rejected input leaves the segment
		// unchanged.
		ret = mSegments[outputSegment];

		int enc = getSegmentEnc(outputSegment);
		boolean doPad = getSegmentPad(outputSegment);
		int segBits = getSegmentBits(outputSegment);
		int segDigits = getSegmentDigits(outputSegment);

		// encode the string into 7 Bit / escaped bytes
		if (enc == 1) {
			// A 7-bit segment holds segBits / 7 characters; for example, 140 bits give 20
			// characters.
			if (newStr.length() > segBits / 7) {
				throw new EPCTagEngineException("String too long", 4);
			}
			ret = validateString7Bit(newStr);
		}
		// see if the string will fit in a 8 bit cage encoding
		else if(enc == 2) {
			// One byte holds one character, so 48 bits give 6 characters.
			if (newStr.length() > segBits / 8) {
				throw new EPCTagEngineException("String too long", 4);
			}
			for (int ii = 0; ii < newStr.length(); ++ii) {
				char c = newStr.charAt(ii);
				// valid values are space, A-Z, and 0-9. Not I or O
				if (((c < 'A' || c > 'Z') && (c < '0' || c > '9') && c != ' ') || c == 'I' || c == 'O') {
					throw new EPCTagEngineException("String contains un-encodable characters", 5);
				}
			}
			ret.setLength(0);
			ret.append(newStr);
		}
		else if (enc == 4) {
			// serial members are digits only; the leading '1' is added when encoding
			if (newStr.length() > 17) {
				throw new EPCTagEngineException("String too long", 4);
			}
			for (int ii = 0; ii < newStr.length(); ++ii) {
				char c = newStr.charAt(ii);
				if (c < '0' || c > '9') {
					throw new EPCTagEngineException("String contains un-encodable characters", 5);
				}
			}
			ret.setLength(0);
			ret.append(newStr);
		}
		else {
			ret = validateIntString(newStr, ret, segBits);
		}

		// Padding to segDigits uses leading zeros, so "123" with 6 digits becomes "000123". Longer
		// text is cut to its first segDigits characters.
		if (doPad) {
			ret = padStringBuilder(ret, true, '0', segDigits);
		}

		mSegments[outputSegment] = ret;
	}
	
	private StringBuilder validateIntString(StringBuilder newStr, StringBuilder ret,
		int segBits) throws Exception {
				StringBuilder numericOnly = new StringBuilder(ret.toString());
			  // The stored text is the decimal form of the parsed value, not the input text as
			  // given.
			  long val = EPCUtil.strtou64(newStr);
				if (val >= (1L<<segBits)) {
					throw new EPCTagEngineException("Number is too large", 6);
				}
				numericOnly.setLength(0);
				return numericOnly.append(String.valueOf(val));
	}

	private StringBuilder validateString7Bit(StringBuilder newStr)
			throws Exception {
		StringBuilder str7Bit = new StringBuilder();
				for (int ii = 0; ii < newStr.length(); ++ii) {
					char c = newStr.charAt(ii);
					// Characters 33 to 122 are accepted except '#' and '$', so space and control
					// characters are rejected.
					if (c < 33 || c > 122 || c == '#' || c == '$') {
						throw new EPCTagEngineException("String contains un-encodable characters", 5);
					}
				}
				str7Bit.setLength(0);
				return str7Bit.append(newStr);
	}

	//	Shift a byte array left by the given number of bits.
	public byte[] shiftLeft(byte[] data, int bits)
	{
		int len = data.length; // in bytes
		byte[] ret; // set up the return value		
		
		// Whole bytes are dropped first, so the result is bits / 8 bytes shorter than the input.
		// For example, shifting 4 bytes by 12 gives 3 bytes shifted by 4.
		if (bits >= 8)
		{
			int shiftbits = bits/8;
			// first copy the shifted bytes
			ret = Arrays.copyOfRange(data, shiftbits, len);
		}
		else
		{
			ret = Arrays.copyOf(data, len);
		}
		
		int shiftbits = bits%8;
		if (shiftbits != 0)
		{
			for (int i = 0; i < ret.length; i++)
			{
				// this takes the byte and shifts it left by bits amount
				ret[i] = (byte)(ret[i]<<shiftbits);
				// Each byte takes the top bits of the next byte, and the last byte is filled with
				// zero bits.
				if (i < ret.length - 1)
					// this puts the bottom aligned bits to the correct places in previous byte
					ret[i] |= (byte)((ret[i+1] & 0xFF) >> (8-shiftbits));
			}
		}
		
		return ret;
	}
	
	//	<summary>
	//	Construct binary RFID data to program the tag. The partition value MUST match the 
	//	segment values.
	//	</summary>
	EPCBitArray buildData() throws Exception {
		// The layout is an 8-bit header at bit 0, then filter, partition and the three segments
		// back to back. For example, 3 filter bits and 3 partition bits put the partition at bit
		// 11 and the first segment at bit 14.
		int filterPos = 8; // the position of the filter in the array
		int partitionPos = filterPos + getFilterBits(); // should not overlap.
		int segmentPos = partitionPos + getPartitionBits();
		int totalBits = 8 + getFilterBits() + getPartitionBits()
			+ getSegmentBits(0) + getSegmentBits(1) + getSegmentBits(2);

		EPCBitArray data = new EPCBitArray(totalBits);
		data.insertInt(0, getHeader(), 8);
		if (getFilterBits() > 0)
			data.insertInt(filterPos, getFilter(), getFilterBits());
		if (getPartitionBits() > 0)
			data.insertInt(partitionPos, getPartition(), getPartitionBits());
		for (int ii = 0; ii < 3; ++ii) {
			// A reserved segment is written as zeros over its full width, whatever text it holds.
			if (getSegmentReserved(ii)) {
				data.insertInt(segmentPos, 0, getSegmentBits(ii));
				segmentPos += getSegmentBits(ii);
			}
			else if (getSegmentEnc(ii) == 1) {
				// A 7-bit segment advances by the bit count insertString7Bit returns, not by the
				// segment width.
				segmentPos += data.insertString7Bit(segmentPos, mSegments[ii]);
			}
			else if (getSegmentEnc(ii) == 2) {
				StringBuilder str8 = new StringBuilder(mSegments[ii].toString());
				// The 8-bit segment is left-padded with spaces to 6 characters, so "AB12" becomes
				// "  AB12". parseData strips those leading spaces again.
				str8 = padStringBuilder(str8, true, ' ', 6);
				segmentPos += data.insertCage8Bit(segmentPos, str8);
			}
			else if (getSegmentEnc(ii) == 4) {
				// Leading digit of serial number must be 1
				StringBuilder serial = new StringBuilder();
				// The leading '1' preserves leading zeros in the serial. For example, "0042" is
				// written as 10042, and parseData strips the '1' again to get "0042" back.
				serial.append("1").append(mSegments[ii]);
				data.insertInt(segmentPos, Long.parseLong(serial.toString()), getSegmentBits(ii));
				segmentPos += getSegmentBits(ii);
			}
			else {
				// Deal with a numeric segment
				data.insertInt(segmentPos, getSegmentInt(ii), getSegmentBits(ii));
				segmentPos += getSegmentBits(ii);
			}
		}
		
		// now we need to flip the bits so they come out correct when digitized
		for (int i = 0; i < data.getBitData().length; i++)
			data.getBitData()[i] = EPCBitArray.swapBits(data.getBitData()[i]);
			
		return data;
	}

	//	<summary>
	//	Generate raw data input to program the tag in hexadecimal format. Function 
	//	<see cref="buildData"/> is called implicitly.
	//	</summary>
	public String buildDataString() throws Exception {
		StringBuilder ret = new StringBuilder();
		EPCBitArray data = buildData();
		// Each byte becomes two uppercase hex digits. String.format still gives two digits for a
		// negative byte, so -1 becomes "FF".
		ret.ensureCapacity(data.getBitData().length * 2);
		for (int i = 0; i < data.getBitData().length; ++i)
			ret.append(String.format("%02X", data.getBitData()[i]));

		return ret.toString();
	}

	//	<summary>
	//	Generate data ready to be embedded into a tag. The data is represented as
	//	a string containing zero and one characters.
	//	</summary>
	public String buildBitString() throws Exception {
		return buildData().getBitString().toString();
	}

    
	private void parseData(byte [] data, int bitLength) throws Exception {
		// check input first
		if(bitLength < 2)
			throw new EPCTagEngineException("Data content too short", 7);

		// the first byte has to be the header
		setScheme(data[0]);
		EPCBitArray bitArray = new EPCBitArray(0);
        StringBuilder segChars = new StringBuilder();
		int nextSegment = 0;

		// first, populate the bit array.
		bitArray.setData(data, bitLength);

		// filter and partition
		byte theFilter = 0;
		byte thePartition = 0;

		int filterPos = 8;
		int partPos = filterPos + getFilterBits();
		nextSegment = partPos + getPartitionBits();

        if(getFilterBits() > 0) {
		    theFilter = (byte)bitArray.extractInt(filterPos, getFilterBits());
		} else {
		    theFilter = 0;
        }

        if(getPartitionBits() > 0) {
		    thePartition = (byte)bitArray.extractInt(partPos, getPartitionBits());
        } else {
		    thePartition = 0;
        }
			
		// The scheme is already set from data[0], so setPartition checks the value against that
		// scheme's partition table.
		setPartition(thePartition);
		setFilter(theFilter);

		for (int ii = 0; ii < 3; ++ii) {
			int segLength = getSegmentBits(ii);
			if (segLength == 0)
				continue;
			
			// When the data ends early, the remaining segments keep whatever text they held
			// before.
			if (nextSegment >= bitArray.getBitLength()) {
				// end of data reached
				break;
			}

			if (getSegmentEnc(ii) == 1) {
				int maxChars = segLength / 7;
				segChars.setLength(0);
				// Reading stops at the first NUL character, and the 7 bits of that NUL are still
				// consumed. At most segLength / 7 characters are read.
				while (maxChars-- > 0) {
					char c = (char)bitArray.extractInt(nextSegment, 7);
					nextSegment += 7;
					// stop reading after a terminating character
					if (c == '\0')
						break;
					segChars.append(c);
				}
				// setSegment is called without choosePartition, so the partition read from the
				// data is kept and the text is validated against that partition's widths.
				setSegment(ii, segChars);
			}
			else if(getSegmentEnc(ii) == 2) {
				int maxChars = segLength / 8;
				while (maxChars-- > 0) {
					char c = (char)bitArray.extractInt(nextSegment, 8);
					nextSegment += 8;
					// stop reading after a terminating character
					if (c == '\0')
						break;
					segChars.append(c);
				}
				// This undoes the left space padding added by buildData, so a segment read back
				// equals the text that was set.
				if (segChars.length() > 0 && segChars.charAt(0) == ' ') {
					int offset = 0;
					while (offset < segChars.length() && segChars.charAt(offset) == ' ')
						++offset;
					if (offset > 0)
						segChars.delete(0, offset);
				}
				setSegment(ii, segChars);
			}
			else if(getSegmentEnc(ii) == 4) {
				// The value is read as a decimal string so the prepended '1' can be checked and
				// removed.
				String serial = Long.toString(bitArray.extractInt(nextSegment, segLength));
				nextSegment += segLength;
				// Sanity check
				if (!serial.startsWith("1"))
					throw new EPCTagEngineException("Serial number member is invalid", 8);
				StringBuilder serialStr = new StringBuilder();
				serialStr.append(serial);
				// Get rid of the leading one
				serialStr.deleteCharAt(0);
				setSegment(ii, serialStr);
			}
			else {
				long segValue = bitArray.extractInt(nextSegment, segLength);
				nextSegment += segLength;
				// Storing through setSegmentInt checks the value against the segment width and
				// zero-pads it when the scheme asks for padding.
				setSegmentInt(ii, segValue);
			}
		}
	}

    private void parseStringData(String data) throws Exception {
        // Two hex characters make one byte, so "3074" gives the bytes 0x30 and 0x74. An odd length
        // is rejected with code 9.
        if (data.length() % 2 != 0) {
            throw new EPCTagEngineException("Input data length is not an even number", 9);        
        }
        
        int usefulLen = data.length() / 2;
        int si, di;
        
        byte [] udata = new byte[usefulLen];
        StringBuilder charPair = new StringBuilder(); // quick way to convert chars to a byte
        // setLength(2) gives the builder two slots, which setCharAt then overwrites for each pair.
        charPair.setLength(2);
        
        for (si = 0, di = 0; si < data.length(); si += 2, ++di) {
            charPair.setCharAt(0, data.charAt(si));
            charPair.setCharAt(1, data.charAt(si + 1));
            udata[di] = (byte)EPCUtil.hexstrtol(charPair);
        }
        
        parseData(udata, usefulLen * 8);
    }

	//	<summary>
	//	Build the TAG URI, e.g. urn:epc:tag:sgtin-96:4.4432.456829.1234567890
	//	</summary>
	public String buildTagURI() throws Exception {
		StringBuilder sbRet = new StringBuilder();
		sbRet.append("urn:epc:tag:");
		sbRet.append(getName());
		sbRet.append(':');

		boolean hasPrev = false;

		// The filter comes first when the scheme has filter bits. Zero-width and reserved segments
		// are skipped, and the rest are joined with '.'.
		if (getFilterBits() > 0) {
			sbRet.append(getFilter());
			hasPrev = true;
		}

		for (int ii = 0; ii < 3; ++ii) {
			if (getSegmentBits(ii) == 0 || getSegmentReserved(ii))
				continue;

			StringBuilder str;
			// 7-bit text is escaped for the URI; other segments are written as stored.
			if (getSegmentEnc(ii) == 1)
				str = EPCUtil.escapeString7Bit(mSegments[ii]);
			else
				str = mSegments[ii];

			if (hasPrev) sbRet.append('.');
			sbRet.append(str);
			hasPrev = true;
		}

		return sbRet.toString();
	}

	public String buildSegmentForDisplay(int ii) throws Exception {
		// An empty string is returned for zero-width or reserved segments, matching what the URI
		// builders skip.
		if (getSegmentBits(ii) == 0 || getSegmentReserved(ii))
				return "";

			StringBuilder str;
			if (getSegmentEnc(ii) == 1)
				str = EPCUtil.escapeString7Bit(mSegments[ii]);
			else
				str = mSegments[ii];
			
			return str.toString();
	}
    
	//	<summary>
	//	Build the Pure Identity URI, e.g. urn:epc:id:sgtin:4432.456829.1234567890
	//	</summary>
	public String buildPureIdentityURI() throws Exception {
		StringBuilder tmpSb = new StringBuilder();
		String myName = getName();
		// The scheme name is cut at the first '-', so "sgtin-96" becomes "sgtin". The filter is
		// not part of the pure identity URI.
		int idx = myName.indexOf('-');

		if (idx != -1)
			myName = myName.substring(0, idx);

		tmpSb.append("urn:epc:id:");
		tmpSb.append(myName);
		tmpSb.append(':');

		boolean hasPrev = false;

		for (int ii = 0; ii < 3; ++ii) {
			if (getSegmentBits(ii) == 0 || getSegmentReserved(ii))
				continue;

			StringBuilder str;
			if (getSegmentEnc(ii) == 1)
				str = EPCUtil.escapeString7Bit(mSegments[ii]);
			else
				str = mSegments[ii];

			if (hasPrev) tmpSb.append('.');
			tmpSb.append(str);
			hasPrev = true;
		}

		return tmpSb.toString();
	}
    
	// 	Generate barcode representation for the current TDT data.
	// 	<param name="startingBracket">If true, the starting bracket "(" will be used.</param>
	// 	<param name="endingBracket">If true, the ending bracket ")" will be used.</param>
	// 	<param name="explicitAI">If true, explicit Application Indicators will be used.</param>
	//	<returns>A string representing a Barcode representation of the data.</returns>
	public String buildBarcode(boolean startingBracket,
		boolean endingBracket,
		boolean explicitAI) throws Exception {
		EPCTagEngineModule mod;

		// Every header accepted by isValidHeader needs its own branch here. The header comes from
		// the current scheme, so this throws code 2 when no scheme is set.
		if (getHeader() == 48)
			mod = new SGTIN96Tag(this);
		else if (getHeader() == 54)
			mod = new SGTIN198Tag(this);
		else if (getHeader() == 49)
			mod = new SSCC96Tag(this);
		else if (getHeader() == 50)
			mod = new SGLN96Tag(this);
		else if (getHeader() == 57)
			mod = new SGLN195Tag(this);
		else if (getHeader() == 51)
			mod = new GRAI96Tag(this);
		else if (getHeader() == 55)
			mod = new GRAI170Tag(this);
		else if (getHeader() == 52)
			mod = new GIAI96Tag(this);
		else if (getHeader() == 56)
			mod = new GIAI202Tag(this);
		else if (getHeader() == 45)
			mod = new GSRN96Tag(this);
		else if (getHeader() == 44)
			mod = new GDTI96Tag(this);
		else if (getHeader() == 58)
			mod = new GDTI113Tag(this);
		else if (getHeader() == 47)
			mod = new USDOD96Tag(this);
		else if (getHeader() == 53)
			mod = new GID96Tag(this);
		else
			mod = new GENEPCTag(this, getHeader());

		return mod.buildBarcode(startingBracket, endingBracket, explicitAI);
	}

    /**
     * A header must be listed here and also have a scheme in gSchemes. One missing from gSchemes
     * fails with code 1; one missing here is rejected by setScheme.
     */
    private static boolean isValidHeader(byte header) {
        switch (header) {
            case 44:
            case 45:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
                return true;
            default:
                return false;
        }
    }

}
