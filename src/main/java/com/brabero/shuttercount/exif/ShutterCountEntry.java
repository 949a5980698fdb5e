/*
 * Holds one shutter-count reading: camera maker, model, serial number, the original capture time,
 * the count itself, a database id and the time it was queried, plus an optional thumbnail
 * drawable. The extractors fill it from image metadata, and DatabaseManager stores and reloads it;
 * the thumbnail is not stored. initializeEntry sets the capture time in epoch milliseconds, or 0
 * when the photo has no date.
 */
package com.brabero.shuttercount.exif;

import android.graphics.drawable.Drawable;

public class ShutterCountEntry {

    /**
     * Zero until DatabaseManager.insert or getRecord assigns the row id.
     */
    private long id;
    private String cameraMaker;   // EXIF - Make
    private String cameraModel;     // EXIF - Model
    private String serialNumber;
    private long timestamp;         // EXIF - Date/Time Original
    private int shutterCount;
    /**
     * DatabaseManager.update rewrites only this value, and getAll sorts on it, newest first.
     */
    private long queried;
    private Drawable thumbnail;

    public ShutterCountEntry() { }

    public ShutterCountEntry(String cmaker, String cmodel, long timestamp) {
        this.cameraMaker = cmaker;
        this.cameraModel = cmodel;
        this.timestamp = timestamp;
    }

    public ShutterCountEntry(String cmaker, String cmodel, String serial, long timestamp, int count) {
        this.cameraMaker = cmaker;
        this.cameraModel = cmodel;
        this.serialNumber = serial;
        this.timestamp = timestamp;
        this.shutterCount = count;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setCameraMaker(String cameraMaker) {
        this.cameraMaker = cameraMaker;
    }

    public void setCameraModel(String cameraModel) {
        this.cameraModel = cameraModel;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setShutterCount(int shutterCount) {
        this.shutterCount = shutterCount;
    }

    public void setQueried(long queried) {
        this.queried = queried;
    }

    public void setThumbnail(Drawable thumbnail) {
        this.thumbnail = thumbnail;
    }

    public long getId() {
        return id;
    }

    public String getCameraMaker() {
        return this.cameraMaker;
    }

    public String getCameraModel() {
        return this.cameraModel;
    }

    public String getSerialNumber() {
        return this.serialNumber;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public int getShutterCount() {
        return this.shutterCount;
    }

    public long getQueried() {
        return this.queried;
    }

    public Drawable getThumbnail() { return this.thumbnail; }

    /**
     * A reading is valid only with a positive count, the same threshold the extractors use to
     * reject a model.
     */
    public boolean isValid() { return this.shutterCount > 0; }

    @Override
    public boolean equals(Object object) {
        boolean result = false;
        if (object instanceof ShutterCountEntry) {
            ShutterCountEntry other = (ShutterCountEntry) object;
            // Compares maker, model, serial, capture time and count, and ignores id, queried and
            // thumbnail, so the same photo read twice compares equal. A null maker, model or
            // serial in the other entry throws NullPointerException.
            if (other.getCameraMaker().equals(this.cameraMaker) &&
                other.getCameraModel().equals(this.cameraModel) &&
                other.getSerialNumber().equals(this.serialNumber) &&
                other.getTimestamp() == this.timestamp &&
                other.getShutterCount() == this.shutterCount) {
                result = true;
            }
        }
        return result;
    }
}
