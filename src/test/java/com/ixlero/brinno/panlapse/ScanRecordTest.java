/*
 * Checks the advertisement rules through the classes that parse it. Records follow the layout
 * MotionHead.advertise writes: a length byte that counts the type and the value, a type byte, then
 * the value. Type 9 holds the name, and type 22 holds the version, the status and the four
 * signature bytes.
 */
package com.ixlero.brinno.panlapse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The rules that decide which advertising heads are listed and how they are keyed.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanRecordTest {
	private static CommandResponse response(int version, int status, char lastSignatureByte) {
		byte[] data = { 3, 9, 'A', 'B', 7, 22, (byte) version, (byte) status, 's', 'h', 's', (byte) lastSignatureByte };
		return new CommandResponse(TlvRecord.parse(data), "00:11:22:33:44:55", 0);
	}

	@Test
	public void parseReadsEachRecordAndStopsAtTheEndMarkers() {
		// The length 0 in the third record ends parsing, so the trailing 9 and 'X' are ignored.
		List<TlvRecord> records = TlvRecord.parse(new byte[] { 3, 9, 'A', 'B', 2, 22, 6, 0, 9, 'X' });
		assertEquals(2, records.size());
		assertEquals("AB", TlvRecord.valueAsString(records.get(0)));
		assertEquals(1, TlvRecord.parse(new byte[] { 3, 9, 'A', 'B', 2, 0, 3 }).size());
		// A length running past the end of the data gives no record.
		assertEquals(1, TlvRecord.parse(new byte[] { 3, 9, 'A', 'B', 5 }).size());
	}

	@Test
	public void versionMustBeAMultipleOfThreeAndStatusTellsIdleFromRunning() {
		// As asserted, checkVersion gives 1 for an idle version 3, 0 for a running version 6, and
		// -1 for version 4.
		assertEquals(1, response(3, 0, '!').checkVersion());
		assertEquals(0, response(6, 1, '!').checkVersion());
		assertEquals(-1, response(4, 0, '!').checkVersion());
	}

	@Test
	public void everySignatureByteMustMatch() {
		assertTrue(response(3, 0, '!').isSignatureValid());
		assertFalse(response(3, 0, '?').isSignatureValid());
	}

	@Test
	public void scanDataWithNoRecordIsUnsupported() {
		ScanResult result = new ScanResult();
		// The first length byte is 0, so no record is read and the status falls back to 0.
		result.setRawData(new byte[] { 0, 9, 'A' });
		assertEquals(0, result.getStatus());
		assertFalse(result.isSupported());
	}
}
