/*
 * Entry point that picks a maker-specific extractor from the EXIF Make tag and returns the
 * ShutterCountEntry it fills. A missing or unrecognized maker throws CameraNotSupportedException.
 * The subclasses call initializeEntry first to get maker, model and capture time, then add their
 * own serial number and count. Each class offers an InputStream overload that parses the metadata
 * and a Metadata overload that does the work.
 */
package com.brabero.shuttercount.exif;

import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.ExifIFD0Directory;
import com.drew.metadata.exif.ExifSubIFDDirectory;

import java.io.InputStream;
import java.util.Date;
import java.util.Locale;

public class ShutterCountExtractor {

    public static ShutterCountEntry extract(InputStream in) throws Exception {
        Metadata metadata = ImageMetadataReader.readMetadata(in);
        return extract(metadata);
    }

    public static ShutterCountEntry extract(Metadata metadata) throws Exception {

        Directory ifd0dir = metadata.getDirectory(ExifIFD0Directory.class);
        // A missing IFD0 directory is treated the same as a missing Make.
        String cameraMaker = ifd0dir != null ? ifd0dir.getString(ExifIFD0Directory.TAG_MAKE) : null;

        ShutterCountEntry entry = null;

        // The test is a case-insensitive substring match, so any Make containing the name in any
        // case selects that maker. RICOH shares the Pentax extractor. No Make is unsupported too.
        if (cameraMaker == null) {
            throw new CameraNotSupportedException("No camera maker");
        } else if (cameraMaker.toUpperCase(Locale.getDefault()).contains("NIKON")) {
            entry = NikonShutterCountExtractor.extract(metadata);
        } else if (cameraMaker.toUpperCase(Locale.getDefault()).contains("SONY")) {
            entry = SonyShutterCountExtractor.extract(metadata);
        } else if (cameraMaker.toUpperCase(Locale.getDefault()).contains("PENTAX")) {
            entry = PentaxShutterCountExtractor.extract(metadata);
        } else if (cameraMaker.toUpperCase(Locale.getDefault()).contains("RICOH")) {
            entry = PentaxShutterCountExtractor.extract(metadata);
        } else {
            throw new CameraNotSupportedException("Unsupported camera maker: " + cameraMaker);
        }

        return entry;

    }


    public static ShutterCountEntry initializeEntry(Metadata metadata) {

        Directory ifd0dir = metadata.getDirectory(ExifIFD0Directory.class);
        // Unlike extract, this does not check ifd0dir for null; it relies on the caller having
        // already found a Make in IFD0.
        String cameraMaker = ifd0dir.getString(ExifIFD0Directory.TAG_MAKE);
        String cameraModel = ifd0dir.getString(ExifIFD0Directory.TAG_MODEL);

        Directory subIfddir = metadata.getDirectory(ExifSubIFDDirectory.class);
        Date timestamp = subIfddir != null ? subIfddir.getDate(ExifSubIFDDirectory.TAG_DATETIME_ORIGINAL) : null;
        // A photo without an original capture date, or without a Sub-IFD directory, gets timestamp
        // 0.
        long millis = timestamp != null ? timestamp.getTime() : 0L;

        return new ShutterCountEntry(cameraMaker, cameraModel, millis);

    }
}
