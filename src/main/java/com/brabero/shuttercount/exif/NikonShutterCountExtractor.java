/*
 * Reads a Nikon photo's shutter count from the Type 2 makernote's exposure sequence number, and
 * its serial number from the same directory. These are added to the maker, model and capture time
 * that initializeEntry fills in. The InputStream overload parses the metadata and hands it to the
 * Metadata overload, which ShutterCountExtractor.extract calls directly.
 */
package com.brabero.shuttercount.exif;

import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.makernotes.NikonType2MakernoteDirectory;

import java.io.InputStream;

public class NikonShutterCountExtractor extends ShutterCountExtractor {

    public static ShutterCountEntry extract(InputStream in) throws Exception {
        Metadata metadata = ImageMetadataReader.readMetadata(in);
        return extract(metadata);
    }

    public static ShutterCountEntry extract(Metadata metadata) throws Exception {

        ShutterCountEntry entry = initializeEntry(metadata);

        Directory nikonDirectory = metadata.getDirectory(NikonType2MakernoteDirectory.class);

        String serialNumber = nikonDirectory.getString(NikonType2MakernoteDirectory.TAG_CAMERA_SERIAL_NUMBER);
        int shutterCount = nikonDirectory.getInt(NikonType2MakernoteDirectory.TAG_EXPOSURE_SEQUENCE_NUMBER);

        // A count of zero or less is reported as an unsupported model rather than returned as a
        // reading.
        if (shutterCount <= 0) {
            throw new CameraNotSupportedException(
                    "Unsupported " + entry.getCameraMaker() + " camera model: " + entry.getCameraModel());
        }

        entry.setSerialNumber(serialNumber);
        entry.setShutterCount(shutterCount);

        return entry;
    }
}
