/*
 * Checked exception that the extractors throw when a photo's maker or model yields no usable
 * shutter count.
 */
package com.brabero.shuttercount.exif;

public class CameraNotSupportedException extends Exception {

    public CameraNotSupportedException() {
        super();
    }

    public CameraNotSupportedException(String detailMessage) {
        super(detailMessage);
    }

}
