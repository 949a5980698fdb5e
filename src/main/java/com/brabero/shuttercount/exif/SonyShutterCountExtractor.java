/*
 * Reads a Sony shutter count from raw makernote byte arrays, choosing a byte layout by camera
 * model. Models in the V1 list read three plain bytes from tag 0x0020. The V2A and V2B lists are
 * recognized but return 0, so extract reports those models as unsupported. Any other model reads
 * three bytes from tag 0x9050 and maps each one through SONY_DECIPHER_MAP. The three bytes are
 * then combined low byte first into the count, and the serial number is always empty.
 */
package com.brabero.shuttercount.exif;

import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.makernotes.SonyType1MakernoteDirectory;

import java.io.InputStream;

public class SonyShutterCountExtractor extends ShutterCountExtractor {

    /**
     * Model names are matched as substrings in the order V1, then V2A, then V2B, so a model name
     * matching entries in several lists uses the first list that contains a match.
     */
    private static final String[] SONY_V1_MODELS = { "A230", "A290", "A330", "A380", "A390", "A850", "A900" };
    private static final String[] SONY_V2A_MODELS = { "A450", "A500", "A550" };
    /**
     * Substring matching overlaps here: A33 is contained in A330, and A55 is contained in A550.
     * Because A330 is in V1 and A550 is in V2A, and both are checked earlier, those earlier lists
     * win.
     */
    private static final String[] SONY_V2B_MODELS = { "A33", "A35", "A55", "A560", "A580", "NEX-3", "NEX-C3", "NEX-5" };

    /**
     * Lookup table with 256 entries, indexed by an unsigned byte value 0 to 255. Each entry is
     * also 0 to 255, so sumBytes receives values in byte range.
     */
    private static final int[] SONY_DECIPHER_MAP = {
        0, 1, 50, 177, 10, 14, 135, 40, 2, 204,
        202, 173, 27, 220, 8, 237, 100, 134, 240, 79,
        140, 108, 184, 203, 105, 196, 44, 3, 151, 182,
        147, 124, 20, 243, 226, 62, 48, 142, 215, 96,
        28, 161, 171, 55, 236, 117, 190, 35, 21, 106,
        89, 63, 208, 185, 150, 181, 80, 39, 136, 227,
        129, 148, 224, 192, 4, 92, 198, 232, 95, 75,
        112, 56, 159, 130, 128, 81, 43, 197, 69, 73,
        155, 33, 82, 83, 84, 133, 11, 93, 97, 218,
        123, 85, 38, 36, 7, 110, 54, 91, 71, 183,
        217, 74, 162, 223, 191, 18, 37, 188, 30, 127,
        86, 234, 16, 230, 207, 103, 77, 60, 145, 131,
        225, 49, 179, 111, 244, 5, 138, 70, 200, 24,
        118, 104, 189, 172, 146, 42, 19, 233, 15, 163,
        122, 219, 61, 212, 231, 58, 26, 87, 175, 32,
        66, 178, 158, 195, 139, 242, 213, 211, 164, 126,
        31, 152, 156, 238, 116, 165, 166, 167, 216, 94,
        176, 180, 52, 206, 168, 121, 119, 90, 193, 137,
        174, 154, 17, 51, 157, 245, 57, 25, 101, 120,
        22, 113, 210, 169, 68, 99, 64, 41, 186, 160,
        143, 228, 214, 59, 132, 13, 194, 78, 88, 221,
        153, 34, 107, 201, 187, 23, 6, 229, 125, 102,
        67, 98, 246, 205, 53, 144, 46, 65, 141, 109,
        170, 9, 115, 149, 12, 241, 29, 222, 76, 47,
        45, 247, 209, 114, 235, 239, 72, 199, 248, 249,
        250, 251, 252, 253, 254, 255
    };

    public static ShutterCountEntry extract(InputStream in) throws Exception {
        Metadata metadata = ImageMetadataReader.readMetadata(in);
        return extract(metadata);
    }

    public static ShutterCountEntry extract(Metadata metadata) throws Exception {

        ShutterCountEntry entry = initializeEntry(metadata);

        SonyType1MakernoteDirectory sonyDirectory = metadata.getDirectory(SonyType1MakernoteDirectory.class);

        String serialNumber = "";
        // The model string decides the byte layout; a null model would throw NullPointerException
        // inside listContainsModel.
        int shutterCount = decodeShutterCount(entry.getCameraModel(), sonyDirectory);

        if (shutterCount <= 0) {
            throw new CameraNotSupportedException(
                "Unsupported " + entry.getCameraMaker() + " camera model: " + entry.getCameraModel());
        }

        entry.setSerialNumber(serialNumber);
        entry.setShutterCount(shutterCount);

        return entry;
    }

    private static int decodeShutterCount(String cameraModel, SonyType1MakernoteDirectory sonyDirectory) {

        int shutterCount;
        if (listContainsModel(SONY_V1_MODELS, cameraModel)) {
            shutterCount = extractV1(sonyDirectory);
        } else if (listContainsModel(SONY_V2A_MODELS, cameraModel)) {
            shutterCount = extractV2A(sonyDirectory);
        } else if (listContainsModel(SONY_V2B_MODELS, cameraModel)) {
            shutterCount = extractV2B(sonyDirectory);
        } else {
            shutterCount = extractV3(sonyDirectory);
        }
        return shutterCount;
    }

    private static int extractV1(SonyType1MakernoteDirectory sonyDirectory) {
        byte[] byteArray = sonyDirectory.getByteArray(0x0020);
        // Reads the unsigned bytes at offsets 2118 to 2120 of the tag's array, lowest byte first.
        // An array shorter than 2121 bytes throws ArrayIndexOutOfBoundsException.
        int b0 = byteArray[2118] & 0xFF;
        int b1 = byteArray[2119] & 0xFF;
        int b2 = byteArray[2120] & 0xFF;
        return sumBytes(b0, b1, b2);
    }

    // Not supported; 0 makes extract() report the model as unsupported.
    private static int extractV2A(SonyType1MakernoteDirectory sonyDirectory) {
        return 0;
    }

    // Not supported; 0 makes extract() report the model as unsupported.
    private static int extractV2B(SonyType1MakernoteDirectory sonyDirectory) {
        return 0;
    }

    private static int extractV3(SonyType1MakernoteDirectory sonyDirectory) {
        byte[] byteArray = sonyDirectory.getByteArray(0x9050);
        // Each raw byte is masked to 0 to 255 before indexing, because Java bytes are signed; a
        // raw byte of -1 would be an invalid index, and masking turns it into 255.
        int b0 = SONY_DECIPHER_MAP[byteArray[0x32] & 0xFF];
        int b1 = SONY_DECIPHER_MAP[byteArray[0x33] & 0xFF];
        int b2 = SONY_DECIPHER_MAP[byteArray[0x34] & 0xFF];
        return sumBytes(b0, b1, b2);
    }

    private static boolean listContainsModel(String[] array, String modelName) {

        boolean result = false;

        // Returns true if the model name contains any listed entry as a substring, so a model
        // string ending in A900 matches the V1 list.
        for (String entry : array) {
            if (modelName.contains(entry)) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * The first argument becomes the lowest byte. sumBytes(0x10, 0x27, 0x00) is 0x002710, which
     * is 10000. The result is at most 0xFFFFFF, so it is never negative.
     */
    private static int sumBytes(int b0, int b1, int b2) {
        return (b2&0xff)<<16 | (b1&0xff)<<8 | (b0&0xff);
    }


}
