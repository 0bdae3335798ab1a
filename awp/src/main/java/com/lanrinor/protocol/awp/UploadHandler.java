package com.lanrinor.protocol.awp;

import java.io.IOException;

/**
 * Supplies the content of an upload; implemented by the device application.
 */
public interface UploadHandler {

    /**
     * Gets the next file to upload.
     * 
     * @return a ContentStream holding an InputStream and its size, or null when no file is left
     * @throws IOException if the file cannot be opened
     */
    ContentStream onNextItem() throws IOException;

    /**
     * Tells the handler that the upload ended.
     * 
     * @param success whether every file was sent
     */
    void onComplete(boolean success);
}
