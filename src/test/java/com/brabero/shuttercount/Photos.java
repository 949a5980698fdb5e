package com.brabero.shuttercount;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Builds small JPEG photos whose EXIF (big-endian TIFF) holds Make, Model, DateTimeOriginal and a
 * makernote.
 */
final class Photos {

	static final int ASCII = 2;
	static final int LONG = 4;
	static final int UNDEFINED = 7;

	static final String TAKEN = "2016:05:04 12:34:56";

	private static final int SUB_IFD_AT = 256;
	/**
	 * The makernote is the first value after the two entries of the sub-IFD. Offsets that count
	 * from the TIFF header (as in Sony's makernote) count from here.
	 */
	static final int MAKERNOTE_AT = SUB_IFD_AT + 2 + 2 * 12 + 4;

	private Photos() {
	}

	static byte[] ascii(String text) {
		return (text + "\0").getBytes(StandardCharsets.US_ASCII);
	}

	static byte[] u32(int value) {
		return ByteBuffer.allocate(4).putInt(value).array();
	}

	/**
	 * prefix, then an IFD of entries given as (tag, type, value bytes) triples; a value longer than
	 * four bytes follows the IFD, at an offset that is its place in the result plus shift.
	 */
	static byte[] ifd(byte[] prefix, int shift, Object... entries) {
		int count = entries.length / 3;
		ByteBuffer out = ByteBuffer.allocate(prefix.length + 6 + count * 12 + 8192);
		out.put(prefix).putShort((short) count);
		int data = out.position() + count * 12 + 4;
		for (int i = 0; i < entries.length; i += 3) {
			int type = (Integer) entries[i + 1];
			byte[] value = (byte[]) entries[i + 2];
			out.putShort(((Integer) entries[i]).shortValue()).putShort((short) type).putInt(type == LONG ? value.length / 4 : value.length);
			if (value.length <= 4) {
				out.put(Arrays.copyOf(value, 4));
			} else {
				out.putInt(data + shift);
				System.arraycopy(value, 0, out.array(), data, value.length);
				data += value.length;
			}
		}
		out.putInt(0);
		return Arrays.copyOf(out.array(), data);
	}

	static byte[] jpeg(String make, String model, byte[] makernote) {
		byte[] ifd0 = ifd("MM\0*\0\0\0\b".getBytes(StandardCharsets.US_ASCII), 0,
				0x010f, ASCII, ascii(make), 0x0110, ASCII, ascii(model), 0x8769, LONG, u32(SUB_IFD_AT));
		byte[] tiff = ifd(Arrays.copyOf(ifd0, SUB_IFD_AT), 0,
				0x927c, UNDEFINED, makernote, 0x9003, ASCII, ascii(TAKEN));
		ByteBuffer jpeg = ByteBuffer.allocate(tiff.length + 14);
		jpeg.putShort((short) 0xffd8).putShort((short) 0xffe1).putShort((short) (tiff.length + 8));
		jpeg.put("Exif\0\0".getBytes(StandardCharsets.US_ASCII)).put(tiff).putShort((short) 0xffd9);
		return jpeg.array();
	}

	static byte[] nikon(String serial, int count) {
		byte[] header = "Nikon\0\2\20\0\0MM\0*\0\0\0\b".getBytes(StandardCharsets.ISO_8859_1);
		return jpeg("NIKON CORPORATION", "NIKON D750", ifd(header, -10, 0x001d, ASCII, ascii(serial), 0x00a7, LONG, u32(count)));
	}

	static byte[] sony(String model, int tag, byte[] value) {
		byte[] header = "SONY DSC \0\0\0".getBytes(StandardCharsets.US_ASCII);
		return jpeg("SONY", model, ifd(header, MAKERNOTE_AT, tag, UNDEFINED, value));
	}

	/**
	 * A V1 model's photo: the count in bytes 2118..2120 of tag 0x0020, least significant first.
	 */
	static byte[] sonyV1(String model, int count) {
		byte[] value = new byte[2200];
		value[2118] = (byte) count;
		value[2119] = (byte) (count >> 8);
		value[2120] = (byte) (count >> 16);
		return sony(model, 0x0020, value);
	}

	/**
	 * A makernote IFD right after prefix, its offsets counted from the makernote's start, with the
	 * three values whose XOR (the middle one inverted) gives the count.
	 */
	static byte[] pentax(String make, byte[] prefix, byte[] item0, byte[] item1, byte[] item2) {
		return jpeg(make, make + " K-5", ifd(prefix, 0, 0x0006, UNDEFINED, item0, 0x0007, UNDEFINED, item1, 0x005d, UNDEFINED, item2));
	}
}
