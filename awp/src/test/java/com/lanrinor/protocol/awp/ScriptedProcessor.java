/*
 * Scripts the server end of the transfer tests. Each channel request takes the next queued server
 * input stream and records the client's bytes in a new buffer, kept in request order. One object
 * serves as processor, download handler and upload handler. Uploads draw their items from a queue,
 * and downloads write every item into one shared buffer.
 */
package com.lanrinor.protocol.awp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import com.lanrinor.protocol.common.ChannelProvider;
import com.lanrinor.protocol.common.StreamChannel;

/**
 * A PackageProcessor and its handlers for the transfer tests: each channel asked for reads the
 * server's side from a scripted stream and records what the client writes.
 */
class ScriptedProcessor implements PackageProcessor, DownloadHandler, UploadHandler {

    /**
     * Consumed from the front, one per channel; when the script runs out, remove throws
     * NoSuchElementException.
     */
    final Deque<InputStream> serverSides = new ArrayDeque<InputStream>();
    final List<ByteArrayOutputStream> clientSides = new ArrayList<ByteArrayOutputStream>();
    final Deque<ContentStream> items = new ArrayDeque<ContentStream>();
    final ByteArrayOutputStream downloaded = new ByteArrayOutputStream();
    IOException itemFailure;
    /**
     * Null until onComplete runs; assertions unbox it, so a test fails if the handler was never
     * told the outcome.
     */
    Boolean completed;

    /**
     * Not final, so a test can wrap it, for example to refuse the first connection.
     */
    ChannelProvider channelProvider = new ChannelProvider() {
        public StreamChannel getStreamChannel(String address) {
            final InputStream in = serverSides.remove();
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            clientSides.add(out);
            return new StreamChannel() {
                public InputStream getInputStream() {
                    return in;
                }

                public OutputStream getOutputStream() {
                    return out;
                }

                // Does nothing, so the recorded client bytes stay readable after the transfer
                // ends.
                public void close() {
                }
            };
        }
    };

    public DownloadHandler handleDownload(long downloadId, Download download) {
        return this;
    }

    public UploadHandler handleUpload(long packageId, Upload[] files, String clientID) {
        return this;
    }

    public ContentStream onNextItem(String fileName) throws IOException {
        if (itemFailure != null) {
            throw itemFailure;
        }
        return new ContentStream(downloaded);
    }

    public ContentStream onNextItem() {
        // poll gives null once the queue is empty, the signal that no further item follows.
        return items.poll();
    }

    public void onComplete(boolean success) {
        completed = success;
    }

    public ChannelProvider getChannelProvider() {
        return channelProvider;
    }

    public String getModel() {
        return "model";
    }

    public String getSerial() {
        return "serial";
    }

    public String getOwner() {
        return null;
    }

    public long getChunkSize() {
        // With 4, the six-byte item in the upload tests goes out as chunks at positions 0 and 4.
        return 4;
    }
}
