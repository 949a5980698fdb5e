/*
 * Checks ShutterCountExtractor against small JPEGs built by Photos. Each photo goes through an
 * in-memory stream, and only the shutter count is compared. The two makernote tags of one make are
 * covered, and so is the XOR-based makernote under two makes, with and without a leading header.
 */
package com.brabero.shuttercount;

import static org.junit.Assert.assertEquals;

import com.brabero.shuttercount.exif.ShutterCountExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class ExtractorTest {

	/**
	 * Wraps the bytes in a stream, so the extractor reads a whole JPEG just as it would read one
	 * from a file.
	 */
	private static int count(byte[] photo) throws Exception {
		return ShutterCountExtractor.extract(new ByteArrayInputStream(photo)).getShutterCount();
	}

	@Test
	public void sonyV1ReadsTag0x0020AndOtherModelsTag0x9050ThroughTheByteMap() throws Exception {
		// sonyV1 places the count in bytes 2118..2120 of tag 0x0020, least significant byte first.
		assertEquals(10000, count(Photos.sonyV1("DSLR-A900", 10000)));
		// DSLR-A330 holds A33 of the V2B list too, but the V1 list is tested first.
		assertEquals(10000, count(Photos.sonyV1("DSLR-A330", 10000)));

		// Only bytes 0x32..0x34 of the 0x9050 value are set, and the rest stay zero.
		byte[] v3 = new byte[0x40];
		v3[0x32] = 4;
		v3[0x33] = 2;
		v3[0x34] = 1;
		// Mapped: 4 -> 10, 2 -> 50, 1 -> 1, least significant first.
		assertEquals(10 | 50 << 8 | 1 << 16, count(Photos.sony("ILCE-7M3", 0x9050, v3)));
	}

	@Test
	public void pentaxAndCasioTypeMakernotesGiveTheXorCount() throws Exception {
		byte[] item0 = {0x12, 0x34, 0x56, 0x78};
		byte[] item1 = {(byte) 0xED, (byte) 0xCB, (byte) 0xA9};
		byte[] item2 = {0x00, 0x00, 0x01, 0x00};
		// The 3-byte value is padded at its end: ~0xEDCBA900 = 0x123456FF.
		int expected = 0x12345678 ^ 0x123456FF ^ 0x100;
		// 0x12345678 ^ 0x123456FF gives 0x87, and XOR with 0x100 gives 0x187 (391). All three
		// prefixes must yield this same count.
		assertEquals(expected, count(Photos.pentax("PENTAX", new byte[0], item0, item1, item2)));
		assertEquals(expected, count(Photos.pentax("RICOH", "AOC\0MM".getBytes(), item0, item1, item2)));
		assertEquals(expected, count(Photos.pentax("PENTAX", "AOC\0MM".getBytes(), item0, item1, item2)));
	}
}
