/*
 * Splits scan data into length-type-value records and converts single values. Each record starts
 * with a length byte that counts the type byte plus the value, then the type byte, then length-1
 * value bytes; parsing stops at a zero length, a zero type or the end of the data.
 */
package com.ixlero.brinno.panlapse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TlvRecord {

	public TlvRecord(int length, int type, byte[] value) {
		this.length = length;
		this.type = type;
		this.value = value;
	}

	private int length;
	private int type;
	private byte[] value;

	public static String valueAsString(TlvRecord record) {
		// Decodes with the platform default charset.
		return new String(record.value);
	}

	public static List<TlvRecord> parse(byte[] rawData) {
		List<TlvRecord> result = new ArrayList<TlvRecord>();
		int dataLength = rawData.length;
		for (int index = 0; index < dataLength;) {
			int recordLength = rawData[index++] & 0xff;
			if (recordLength == 0x00) {
				break;
			}
			if (index >= dataLength) {
				break;
			}
			// The type byte is read as signed, so values above 127 come out negative.
			int recordType = rawData[index++];
			if (recordType == 0) {
				break;
			}
			int recordValueStartIndex = index;
			// Example: bytes 3, 9, 'P', 'L' give a record of length 3, type 9 and a two-byte
			// value; the next record starts 4 bytes later.
			int recordValueEndIndex = index + recordLength -1;
			// If a record's length runs past the data, copyOfRange pads the value with zeros.
			byte[] recordValue = Arrays.copyOfRange(rawData,
					recordValueStartIndex, recordValueEndIndex);
			result.add(new TlvRecord(recordLength, recordType, recordValue));
			index += recordLength - 1;
		}
		return result;
	}

	// Records of type 2 hold an unsigned 16-bit little-endian value
	public static int toUnsignedShort(TlvRecord record) {
		// Example: value bytes 0x34, 0x12 give 0x1234, which is 4660; a record that is not type 2,
		// or a value shorter than 2 bytes, gives -1.
		if (record.type != 2 || record.value.length < 2) {
			return -1;
		}
		return 0x0000ffff & ((record.value[1] & 0xff) << 8) + (0x0000ffff & (record.value[0] & 0xff));
	}

	public static byte[] toBytes(TlvRecord record) {
		if (record.type != 22) {
			return null;
		}
		// Returns a copy, so changes to it do not touch the record.
		return Arrays.copyOfRange(record.value, 0, record.value.length);
	}

	public int getType(){
        return this.type;
    }
}
