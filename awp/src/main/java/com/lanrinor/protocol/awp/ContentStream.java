package com.lanrinor.protocol.awp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The stream of one file: an InputStream and its size for an upload, or an OutputStream for a
 * download.
 */
public class ContentStream {

    private InputStream inputStream;
    private OutputStream outputStream;
    /**
     * This stays 0 for a download stream, since only the upload constructor sets it.
     */
    private long size;

    /**
     * Construct a <code>ContentStream</code> to upload from.
     * 
     * @param in the content
     * @param size the number of bytes of the content
     */
    public ContentStream(InputStream in, long size) {
        this.inputStream = in;
        this.size = size;
    }

    /**
     * Construct a <code>ContentStream</code> to download to.
     * 
     * @param out the stream the content is written to
     */
    public ContentStream(OutputStream out) {
        this.outputStream = out;
    }

    public InputStream getInputStream() {
        return this.inputStream;
    }

    public OutputStream getOutputStream() {
        return this.outputStream;
    }

    public long getSize() {
        return this.size;
    }

    /**
     * Closes the stream this object holds.
     */
    public void close() throws IOException {
        // Each constructor sets only one of the two streams, so the other is null and skipped
        // here.
        if (this.inputStream != null) {
            this.inputStream.close();
        }
        if (this.outputStream != null) {
            this.outputStream.close();
        }
    }
}
