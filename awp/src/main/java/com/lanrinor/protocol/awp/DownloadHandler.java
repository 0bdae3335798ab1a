package com.lanrinor.protocol.awp;

import java.io.IOException;

/**
 * Receives the content of a download; implemented by the device application.
 */
public interface DownloadHandler {

    /**
     * Gets the stream the named file is written to.
     * 
     * @param fileName the name of the file, or null
     * @return a ContentStream holding an OutputStream
     * @throws IOException if the file cannot be opened
     */
    ContentStream onNextItem(String fileName) throws IOException;

    /**
     * Tells the handler that the download ended.
     * 
     * @param success whether the whole file was received
     */
    void onComplete(boolean success);
}
