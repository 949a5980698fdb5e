/*
 * Derives a shutter count for Pentax and Ricoh photos by XOR-combining three raw makernote values,
 * each read as a four-byte big-endian number. It reads the Pentax makernote directory and falls
 * back to the Casio Type 2 directory when the Pentax one is missing or has no tags. The serial
 * number is always set to an empty string.
 */
package com.brabero.shuttercount.exif;

import android.util.Log;

import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.makernotes.CasioType2MakernoteDirectory;
import com.drew.metadata.exif.makernotes.PentaxMakernoteDirectory;

import java.io.InputStream;

public class PentaxShutterCountExtractor extends ShutterCountExtractor {

    public static final String TAG = "PentaxShutterCountExtractor";

    public static ShutterCountEntry extract(InputStream in) throws Exception {
        Metadata metadata = ImageMetadataReader.readMetadata(in);
        return extract(metadata);
    }

    public static ShutterCountEntry extract(Metadata metadata) throws Exception {

        ShutterCountEntry entry = initializeEntry(metadata);

        Directory directory = metadata.getDirectory(PentaxMakernoteDirectory.class);
        if (directory == null || directory.getTagCount() == 0 ) {
            // No Pentax makernote tags, fall back to the Casio makernote directory.
            Log.d(TAG, "Pentax makernote tags not found, now use Casio makernote directory.");
            directory = metadata.getDirectory(CasioType2MakernoteDirectory.class);
        }

        String serialNumber = "";
        int shutterCount = decodeShutterCount(directory);

        // A result of zero or less, including any XOR result with the top bit set after the int
        // cast, is reported as an unsupported model.
        if (shutterCount <= 0) {
            throw new CameraNotSupportedException(
                    "Unsupported " + entry.getCameraMaker() + " camera model: " + entry.getCameraModel());
        }

        entry.setSerialNumber(serialNumber);
        entry.setShutterCount(shutterCount);

        return entry;
    }

    private static int decodeShutterCount(Directory directory) {
        byte[] byteArray = directory.getByteArray(0x0006);
        long item0 = getBigEndianLong(byteArray);
        byteArray = directory.getByteArray(0x0007);
        long item1 = getBigEndianLong(byteArray);
        byteArray = directory.getByteArray(0x005d);
        long item2 = getBigEndianLong(byteArray);
        // 0xFFFFFFFF is the int -1, which widens to long -1, so the subtraction equals ~item1, and
        // its low 32 bits are the 32-bit complement of item1. The int cast keeps only those low
        // bits. Example: item0 = 5, item1 = 0xFFFFFFF0, item2 = 0 gives 5 ^ 0x0F ^ 0 = 10.
        return (int)(item0 ^ (0xFFFFFFFF - item1) ^ item2);

    }

    private static long getBigEndianLong(byte[] array) {
        long result;
        // Arrays longer than four bytes yield 0. Shorter ones are copied into the start of a
        // zero-filled four-byte array, so {0x01, 0x02} reads as 0x01020000, not 0x0102.
        if (array.length > 4) {
            result = 0;
        } else if (array.length < 4) {
            byte[] newArray = new byte[]{0, 0, 0, 0};
            for (int i = 0; i < array.length; i++) {
                newArray[i] = array[i];
            }
            result = getBigEndianLong(newArray);
        } else {
            int b0 = array[0] & 0xFF;
            int b1 = array[1] & 0xFF;
            int b2 = array[2] & 0xFF;
            int b3 = array[3] & 0xFF;
            // Bytes are assembled most significant first, so {0x00, 0x00, 0x01, 0x2C} gives 300.
            result = b0 << 24;
            result += b1 << 16;
            result += b2 << 8;
            result += b3;
        }
        return result;
    }


}
