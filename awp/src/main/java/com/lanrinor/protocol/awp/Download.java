package com.lanrinor.protocol.awp;

/**
 * Where and how a download is to be stored, handed to PackageProcessor#handleDownload.
 */
public class Download {

    private String destinationPath;
    /**
     * This is a Boolean rather than a boolean and is stored as given, so it may be null.
     */
    private Boolean deviceRelative;
    private int mode;
    private int compression;

    /**
     * Construct <code>Download</code> object with provided args.
     * 
     * @param destinationPath the destination path of the download
     * @param deviceRelative whether the destinationPath is device relative
     * @param mode the deployment download mode
     * @param compression the compression
     */
    public Download(String destinationPath, Boolean deviceRelative, int mode, int compression) {
        // Nothing is checked or defaulted here; every value is kept exactly as passed.
        this.destinationPath = destinationPath;
        this.deviceRelative = deviceRelative;
        this.mode = mode;
        this.compression = compression;
    }

    public String getDestinationPath() {
        return this.destinationPath;
    }

    public Boolean getDeviceRelative() {
        return this.deviceRelative;
    }

    public int getMode() {
        return this.mode;
    }

    public int getCompression() {
        return this.compression;
    }
}
