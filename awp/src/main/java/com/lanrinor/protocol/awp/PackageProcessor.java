package com.lanrinor.protocol.awp;

import com.lanrinor.protocol.common.ChannelProvider;

/**
 * Implemented by the device application and handed to Instruction#execute: it supplies the
 * handlers for the content, the channels and the device's identity.
 */
public interface PackageProcessor {

    /**
     * Gets the handler that receives the content of a download.
     * 
     * @param downloadId the id of the download
     * @param download where and how the content is to be stored
     * @return the handler of this download
     */
    DownloadHandler handleDownload(long downloadId, Download download);

    /**
     * Gets the handler that supplies the content of an upload.
     * 
     * @param packageId the id of the upload
     * @param files the files asked for
     * @param clientID the client ID of the instruction, or null
     * @return the handler of this upload
     */
    UploadHandler handleUpload(long packageId, Upload[] files, String clientID);

    /**
     * @return the provider of the channels to the server
     */
    ChannelProvider getChannelProvider();

    /**
     * @return the device model
     */
    String getModel();

    /**
     * @return the device serial number
     */
    String getSerial();

    /**
     * @return the device owner, or null
     */
    String getOwner();

    /**
     * @return the size in bytes of an upload's chunks
     */
    long getChunkSize();
}
