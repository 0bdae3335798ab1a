/*
 * Carries one upload job decoded from an ASN.1 sequence and, when executed, streams each file
 * supplied by the processor's upload handler to a socket server in MD5-checked chunks. The nested
 * ASN1 coder maps the twelve sequence slots onto the constructor and getters in the same order.
 * The constructor fills any absent retry, delay, chunk size or position value with the class
 * defaults. execute asks the processor for an UploadHandler, pulls content streams from it one at
 * a time and passes each to send, stopping at the first stream that send reports as unsuccessful.
 * send opens a channel, writes a file session header and then sends chunks, each as a header, the
 * bytes and a decoded server response, reconnecting and resending the failed chunk on socket
 * errors up to the retry count; failures are recorded through setErrorCode and setException rather
 * than thrown.
 */
package com.lanrinor.protocol.awp;

import com.lanrinor.protocol.awp.asn1.ASN1Enum32;
import com.lanrinor.protocol.awp.asn1.ASN1Int64;
import com.lanrinor.protocol.common.Logger;
import com.lanrinor.protocol.common.StreamChannel;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collection;

import org.apache.harmony.security.asn1.ASN1Explicit;
import org.apache.harmony.security.asn1.ASN1Sequence;
import org.apache.harmony.security.asn1.ASN1SequenceOf;
import org.apache.harmony.security.asn1.ASN1StringType;
import org.apache.harmony.security.asn1.ASN1Type;
import org.apache.harmony.security.asn1.BerInputStream;

public class UploadInstruction extends Instruction {

    /**
     * Defaults the constructor substitutes for null arguments, also registered with the ASN.1
     * coder for slots 5 to 10; the chunk size works out as 64 << 10 = 65536 bytes.
     */
    public static Long
            DEFAULT_RETRY_COUNT = new Long(3),
            DEFAULT_MIN_DELAY = new Long(1000),
            DEFAULT_MAX_DELAY = new Long(10000),
            DEFAULT_CHUNK_DELAY = new Long(0),
            DEFAULT_CHUNK_SIZE = new Long(64 << 10),
            DEFAULT_POSITION = new Long(0);

    /**
     * Slot order here must match the indexes used in getDecodedObject and getValues; the explicit
     * tags 1 to 7 mark the trailing fields, which may be absent from an encoding.
     */
    static final ASN1Sequence ASN1 = new ASN1Sequence(new ASN1Type[]{
            ASN1StringType.IA5STRING,     // Server Host
            ASN1Int64.ASN1,                // Server Port
            ASN1StringType.IA5STRING,     // Session ID
            ASN1Enum32.ASN1,              // Compression
            new ASN1SequenceOf(Upload.ASN1), // Files
            new ASN1Explicit(1, ASN1Int64.ASN1), // Retry Count
            new ASN1Explicit(2, ASN1Int64.ASN1), // Retry Minimum Delay
            new ASN1Explicit(3, ASN1Int64.ASN1), // Retry Maximum Delay
            new ASN1Explicit(4, ASN1Int64.ASN1), // Chunk Delay
            new ASN1Explicit(5, ASN1Int64.ASN1), // Chunk Size
            new ASN1Explicit(6, ASN1Int64.ASN1), // Position
            new ASN1Explicit(7, ASN1StringType.IA5STRING) // Client ID
    }) {{
        // The index passed to setDefault is the zero-based slot, so 5 to 10 are the retry count
        // through the position, and slot 11, the client ID, is optional with no default.
        setDefault(DEFAULT_RETRY_COUNT, 5);
        setDefault(DEFAULT_MIN_DELAY, 6);
        setDefault(DEFAULT_MAX_DELAY, 7);
        setDefault(DEFAULT_CHUNK_DELAY, 8);
        setDefault(DEFAULT_CHUNK_SIZE, 9);
        setDefault(DEFAULT_POSITION, 10);
        setOptional(11);
    }

        // Builds the instruction from the decoded slot values; the port arrives as a 64-bit Long
        // and is narrowed with intValue, and the Integer compression value is unboxed into the int
        // constructor parameter.
        protected Object getDecodedObject(BerInputStream in) {
            final Object[] values = (Object[]) in.content;
            return new UploadInstruction(
                    (String) values[0],
                    ((Long) values[1]).intValue(),
                    (String) values[2],
                    (Integer) values[3],
                    (Collection) values[4],
                    (Long) values[5],
                    (Long) values[6],
                    (Long) values[7],
                    (Long) values[8],
                    (Long) values[9],
                    (Long) values[10],
                    (String) values[11]);
        }

        // Mirror of getDecodedObject used when encoding: the int port and compression are boxed
        // back into Long and Integer so each slot holds the type its ASN.1 component expects.
        protected void getValues(Object object, Object[] values) {
            final UploadInstruction instruction = (UploadInstruction) object;
            values[0] = instruction.getServerHost();
            values[1] = new Long(instruction.getServerPort());
            values[2] = instruction.getSessionID();
            values[3] = new Integer(instruction.getCompression());
            values[4] = instruction.getFiles();
            values[5] = instruction.getRetryCount();
            values[6] = instruction.getRetryMinDelay();
            values[7] = instruction.getRetryMaxDelay();
            values[8] = instruction.getChunkDelay();
            values[9] = instruction.getChunkSize();
            values[10] = instruction.getPosition();
            values[11] = instruction.getClientID();
        }
    };


    // instruction variables.
    private String serverHost;
    /**
     * Stored as a Long to match the 64-bit integer slot, while the constructor and getServerPort
     * expose it as an int.
     */
    private Long serverPort;
    private String sessionID;
    private Integer compression;
    /**
     * Raw collection as decoded; getUploadFiles copies it into an Upload array, so each element
     * has to be an Upload.
     */
    private Collection files;
    private Long retryCount, retryMinDelay, retryMaxDelay;
    private Long chunkDelay;
    private Long chunkSize;
    private Long position;
    private String clientID;
    /**
     * Protocol version written into every file session header.
     */
    static long AWP_VERSION = 1L;

    /**
     * Any null Long among the retry, delay, chunk size and position arguments is replaced by the
     * matching default, so those getters return non-null values for instructions built here; host,
     * session ID, files and client ID are kept exactly as given.
     */
    public UploadInstruction(final String serverHost, final int serverPort,
                             final String sessionID, final int compression, final Collection files,
                             final Long retryCount, final Long retryMinDelay,
                             final Long retryMaxDelay, final Long chunkDelay,
                             final Long chunkSize, final Long position, final String clientID) {
        super();
        this.serverHost = serverHost;
        this.serverPort = new Long(serverPort);
        this.sessionID = sessionID;
        this.compression = new Integer(compression);
        this.files = files;
        this.retryCount = retryCount == null ? DEFAULT_RETRY_COUNT : retryCount;
        this.retryMinDelay = retryMinDelay == null ? DEFAULT_MIN_DELAY : retryMinDelay;
        this.retryMaxDelay = retryMaxDelay == null ? DEFAULT_MAX_DELAY : retryMaxDelay;
        this.chunkDelay = chunkDelay == null ? DEFAULT_CHUNK_DELAY : chunkDelay;
        this.chunkSize = chunkSize == null ? DEFAULT_CHUNK_SIZE : chunkSize;
        this.position = position == null ? DEFAULT_POSITION : position;
        this.clientID = clientID;
    }

    /**
     * Copies the collection into a new array of its size; toArray throws ArrayStoreException if an
     * element is not an Upload.
     */
    public Upload[] getUploadFiles() {
        return (Upload[]) files.toArray(new Upload[files.size()]);
    }

    public String getServerHost() {
        return serverHost;
    }

    public int getServerPort() {
        return serverPort.intValue();
    }

    public String getSessionID() {
        return sessionID;
    }

    public Long getPosition() {
        return position;
    }

    public String getClientID() {
        return clientID;
    }

    public int getCompression() {
        return compression;
    }

    public Long getRetryCount() {
        return retryCount;
    }

    public Long getRetryMaxDelay() {
        return retryMaxDelay;
    }

    public Long getRetryMinDelay() {
        return retryMinDelay;
    }

    public Collection getFiles() {
        return files;
    }

    public Long getChunkDelay() {
        return chunkDelay;
    }

    public Long getChunkSize() {
        return chunkSize;
    }

    /**
     * The handler supplies one ContentStream per call, send uploads it, and the loop stops at a
     * null stream or at the first unsuccessful send. Errors are recorded on the instruction;
     * nothing is thrown to the caller.
     */
    public void execute(PackageProcessor processor, long packageId) {
        ContentStream stream = null;
        UploadHandler handler = null;
        boolean success = false;
        int fileCount = 0;
        try {
            handler = processor.handleUpload(packageId, getUploadFiles(), getClientID());
            do {
                // A null stream ends the loop; the number of non-null streams seen decides whether
                // the no-content error below is raised.
                stream = handler.onNextItem();
                if (stream != null) {
                    // send returns false for a zero-length stream, for a failed upload, and when
                    // every chunk went out but the server never asked to close, so any of these
                    // ends the loop after this file.
                    success = send(processor, stream.getInputStream(), stream.getSize());
                    fileCount++;
                } else
                    break;
            } while (success);
            // No item at all is reported as ERROR_READ, yet onComplete is still called
            // with the current success flag.
            if (fileCount == 0) {
                setException(new IOException("ContentStream Object is null, check UploadHandler#onNextItem() method"));
                setErrorCode(ErrorCode.ERROR_READ);
            }
            // Because the loop stops at the first false, success is true here only when every
            // stream handed out was sent successfully.
            handler.onComplete(success);
        } catch (Exception exception) {
            // The order matters: SocketException and FileNotFoundException are IOException
            // subclasses, so they must be tested before the IOException branch or they would map
            // to ERROR_READ.
            if (exception instanceof NoSuchAlgorithmException) {
                setErrorCode(ErrorCode.ERROR_CHUNK_CHECKSUM);
            } else if (exception instanceof SocketException) {
                setErrorCode(ErrorCode.ERROR_CONNECTION);
            } else if (exception instanceof FileNotFoundException) {
                setErrorCode(ErrorCode.ERROR_NO_FILES);
            } else if (exception instanceof IOException) {
                setErrorCode(ErrorCode.ERROR_READ);
            } else {
                setErrorCode(ErrorCode.ERROR_GENERAL);
            }
            // handler is still null when handleUpload itself threw, so onComplete is only called
            // on a handler that was actually created.
            if (handler != null) {
                handler.onComplete(false);
            }
            setException(exception);
        } finally {
            // stream is reassigned on each pass of the loop, so this refers to the one returned by
            // the most recent onNextItem call.
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception exception) {
                    // Nothing to do if failed to close stream.
                }
            }
        }
    }

    public String getName() {
        return "Upload";
    }

    /**
     * Uploads one stream and returns true only when the server answered a chunk with a
     * close-connection request. The local position starts at the instruction's position and
     * advances by bytesRead only after sendBytes returns, so after a socket error it still points
     * at the failed chunk, and uploadBytes and bytesRead still hold that chunk for the resend.
     */
    private boolean send(PackageProcessor processor, InputStream inputStream,
                         long length) throws Exception {
        boolean sendCompleted = false;
        boolean success = false;
        // Counts reconnect attempts from 1; the catch compares it with getRetryCount(), and it is
        // reset to 1 after a successful resend.
        int retryCount = 1;
        boolean processBytes = false;
        long position = getPosition().longValue(); // A new upload or resume.
        byte[] uploadBytes = null;
        long bytesRead = 0;
        StreamChannel channel = null;
        while (!sendCompleted) {
            try {
                // A fresh channel is opened on every pass of the outer loop, both the first time
                // and after each reconnect.
                String url = getServerHost() + ":" + String.valueOf(getServerPort());
                channel = processor.getChannelProvider().getStreamChannel(url);

                // Send the file session header.
                sendFileSessionHeader(processor, channel);
                // processBytes is true only when the catch below saw a socket error while a chunk
                // was held in uploadBytes.
                if (processBytes) {
                    // Resend the chunk that failed before the reconnect.
                    sendCompleted = sendBytes(uploadBytes, bytesRead, position, length, channel);
                    // Either way this channel is done with: the upload ends, or the next pass
                    // reconnects.
                    channel.close();
                    if (sendCompleted) {
                        success = true;
                        break;
                    }
                    if (!sendCompleted) {
                        // Reseat the pointers in order to send the next chunk, which is not
                        // read yet.
                        position += bytesRead;
                        uploadBytes = null;
                    }
                    // After a resend the pass ends with continue, so the next pass reconnects,
                    // writes a new session header and takes the reading branch for the next chunk;
                    // resetting retryCount gives later chunks the full retry budget again.
                    processBytes = false;
                    retryCount = 1;
                    continue;
                } else {
                    if (length != 0) { // A zero byte file is not uploaded.
                        // Send all byte[] for this upload.
                        while (position < length) { // Make sure that we read the last bit of data.
                            // If the remaining bytes is less than a chunk then set bytes to that
                            // otherwise set bytes to a chunk.
                            bytesRead = Math.min(processor.getChunkSize(), (length - position));
                            uploadBytes = new byte[(int) bytesRead];
                            // Fill the whole chunk, the stream may return fewer bytes per read.
                            int offset = 0;
                            while (offset < (int) bytesRead) {
                                int count = inputStream.read(uploadBytes, offset, (int) bytesRead - offset);
                                // read returns -1 at end of stream, which ends the fill early.
                                if (count < 0) {
                                    break;
                                }
                                offset += count;
                            }
                            // If sendBytes throws, position is not advanced and uploadBytes still
                            // holds this chunk, which lets the catch arrange a resend of exactly
                            // these bytes.
                            sendCompleted = sendBytes(uploadBytes, bytesRead, position, length, channel);
                            // The server signals the end of the upload by asking to close the
                            // connection. Success is set here and when a resent chunk ends it.
                            if (sendCompleted) {
                                position += bytesRead;
                                success = true;
                                break;
                            }
                            // Reseat the pointers in order to send the next chunk.
                            position += bytesRead;
                            processBytes = false;
                        }
                        // Nothing additional to do. The send has been completed.
                        if (sendCompleted) {
                            channel.close();

                            // The server closed the connection before all bytes were sent.
                            if (position < length) {
                                success = false;
                                setException(new IllegalStateException("Server closes the connection before upload is complete"));
                                setErrorCode(ErrorCode.ERROR_CONNECTION);
                            }
                            break;
                        }
                        // Every chunk was sent but no response asked to close the connection; the
                        // channel is closed and the pass ends with success still false.
                        if (position == length) {
                            channel.close();
                            break;
                        }
                        continue;
                    } else {
                        // A zero-length stream sends only the session header; falling through ends
                        // the pass with success false, which also stops the loop in execute.
                        if (Logger.getLogger().isDebugEnabled(UploadInstruction.class.getName()))
                            Logger.getLogger().debug("Uploaded file size cannot be of zero size", UploadInstruction.class.getName());
                    }
                }
            } catch (Exception exception) {
                success = false;
                // SocketTimeoutException is not a SocketException subclass, so it is listed
                // separately to receive retry handling rather than ERROR_READ.
                if (exception instanceof SocketException || exception instanceof SocketTimeoutException) {
                    // With the default retry count of 3, reconnects happen while retryCount is 1,
                    // 2 and 3; a fourth socket failure in a row records ERROR_CONNECTION and send
                    // returns false.
                    if (retryCount <= getRetryCount().longValue()) {
                        if (Logger.getLogger().isDebugEnabled(UploadInstruction.class.getName()))
                            Logger.getLogger().debug("Connection closed retrying " + retryCount + " times of "
                                    + getRetryCount(), UploadInstruction.class.getName());
                        // A chunk is resent only if one was being sent; a failure before any chunk
                        // was read just reconnects.
                        processBytes = uploadBytes != null;
                        retryCount++;
                        // Thread.sleep takes milliseconds, so each reconnect waits a fixed five
                        // seconds, but only when a channel reference exists; if no channel was
                        // ever opened the retry starts immediately.
                        if (channel != null) {
                            channel.close();
                            Thread.sleep(5000);
                        }
                        continue;
                    } else {
                        // Retries are used up, so the last socket exception is kept as the
                        // instruction's exception.
                        setErrorCode(ErrorCode.ERROR_CONNECTION);
                        setException(exception);
                    }
                } else if (exception instanceof IOException) {
                    // Other I/O errors, such as a failing read of the content stream, are not
                    // retried and end the upload of this stream.
                    setErrorCode(ErrorCode.ERROR_READ);
                    setException(exception);
                } else {
                    // Anything else, including NoSuchAlgorithmException from the digest lookup,
                    // also ends the attempt here without a retry.
                    setErrorCode(ErrorCode.ERROR_GENERAL);
                    setException(exception);
                }
            }
            // Every path that does not reach a continue ends the attempt here, including the error
            // branches above, and closes its channel.
            if (channel != null) {
                channel.close();
            }
            break;
        }
        return success;
    }

    /**
     * Sends one chunk and blocks on the server's reply; returns true only when that reply asks to
     * close the connection, and any I/O or decode failure propagates to the catch in send.
     */
    private boolean sendBytes(byte[] uploadBytes, long bytesRead, long position,
                              long length, StreamChannel channel) throws Exception {
        boolean sendCompleted = false;

        // Calculate the MD5 Hash for the bytes.
        // A fresh digest per chunk. The MD5 covers the whole array, which is exactly bytesRead
        // long, and travels in the chunk header so the server can check the bytes.
        MessageDigest md5Digest = MessageDigest.getInstance("MD5");
        md5Digest.update(uploadBytes);

        // Send a chunk to the server.
        sendChunkHeader(position, bytesRead, length, md5Digest.digest(), channel);
        sendChunkBytes(uploadBytes, (int) bytesRead, channel);

        // Read the server's response for this chunk.
        FileChunkResponse response = getChunkResponse(channel);
        if (Logger.getLogger().isDebugEnabled(UploadInstruction.class.getName()))
            Logger.getLogger().debug("Uploading [ " + (position + bytesRead) + " of "
                    + length + " ] bytes", UploadInstruction.class.getName());
        if (response.getCloseConnection()) {
            if (Logger.getLogger().isDebugEnabled(UploadInstruction.class.getName()))
                Logger.getLogger().debug("Upload complete", UploadInstruction.class.getName());
            sendCompleted = true;
        }
        return sendCompleted;
    }

    private void sendChunkBytes(byte[] uploadBytes, int bytesRead,
                                StreamChannel channel) throws IOException {
        // Flushing pushes the chunk out before sendBytes goes on to the blocking read of the
        // server's response.
        channel.getOutputStream().write(uploadBytes, 0, bytesRead);
        channel.getOutputStream().flush();
    }

    private FileChunkResponse getChunkResponse(StreamChannel channel) throws Exception {
        // Decodes one response straight from the channel's input stream, so it blocks until the
        // server has replied to the chunk just written.
        return FileChunkResponse.decode(channel.getInputStream());
    }

    private void sendChunkHeader(long position, long bytesRead, long length,
                                 byte[] digest, StreamChannel channel) throws Exception {
        // Arguments follow the constructor's order: position, chunk size, digest, total length,
        // and a final null.
        FileChunkHeader fileChunkHeader = new FileChunkHeader(position,
                bytesRead, digest, length, null);
        fileChunkHeader.encode(channel.getOutputStream());
    }

    /**
     * Called once for each channel that send opens, so every reconnect repeats the device and
     * session identification before any chunk is written.
     */
    private void sendFileSessionHeader(PackageProcessor processor,
                                       StreamChannel channel) throws Exception {
        FileSessionHeader header = new FileSessionHeader(AWP_VERSION,
                new DeviceID(processor.getModel(), processor.getSerial(), processor.getOwner()),
                getSessionID(), false, getPosition(), new Integer(0));
        header.encode(channel.getOutputStream());
    }

    /**
     * Lists only the endpoint, session ID, files, compression and position; the retry, chunk and
     * client ID values are left out.
     */
    public String toString() {
        final StringBuffer buffer = new StringBuffer();
        buffer.append("UploadInstruction").append("=[");
        buffer.append("endpoint").append("=[");
        buffer.append(getServerHost()).append(":").append(getServerPort());
        buffer.append("]");
        buffer.append(",sessionId").append("=");
        buffer.append(getSessionID());
        buffer.append(",files").append("=");
        buffer.append(getFiles());
        buffer.append(",compression").append("=");
        buffer.append(getCompression());
        buffer.append(",position").append("=");
        buffer.append(getPosition());
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Compares all twelve fields null-safely, which matters because host, session ID, files and
     * client ID are stored exactly as given and may be null.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        UploadInstruction other = (UploadInstruction) obj;
        if (chunkDelay == null) {
            if (other.chunkDelay != null) {
                return false;
            }
        } else if (!chunkDelay.equals(other.chunkDelay)) {
            return false;
        }
        if (chunkSize == null) {
            if (other.chunkSize != null) {
                return false;
            }
        } else if (!chunkSize.equals(other.chunkSize)) {
            return false;
        }
        if (clientID == null) {
            if (other.clientID != null) {
                return false;
            }
        } else if (!clientID.equals(other.clientID)) {
            return false;
        }
        if (compression == null) {
            if (other.compression != null) {
                return false;
            }
        } else if (!compression.equals(other.compression)) {
            return false;
        }
        if (files == null) {
            if (other.files != null) {
                return false;
            }
        } else if (!files.equals(other.files)) {
            return false;
        }
        if (position == null) {
            if (other.position != null) {
                return false;
            }
        } else if (!position.equals(other.position)) {
            return false;
        }
        if (retryCount == null) {
            if (other.retryCount != null) {
                return false;
            }
        } else if (!retryCount.equals(other.retryCount)) {
            return false;
        }
        if (retryMaxDelay == null) {
            if (other.retryMaxDelay != null) {
                return false;
            }
        } else if (!retryMaxDelay.equals(other.retryMaxDelay)) {
            return false;
        }
        if (retryMinDelay == null) {
            if (other.retryMinDelay != null) {
                return false;
            }
        } else if (!retryMinDelay.equals(other.retryMinDelay)) {
            return false;
        }
        if (serverHost == null) {
            if (other.serverHost != null) {
                return false;
            }
        } else if (!serverHost.equals(other.serverHost)) {
            return false;
        }
        if (serverPort == null) {
            if (other.serverPort != null) {
                return false;
            }
        } else if (!serverPort.equals(other.serverPort)) {
            return false;
        }
        if (sessionID == null) {
            if (other.sessionID != null) {
                return false;
            }
        } else if (!sessionID.equals(other.sessionID)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Built from the fields that equals compares, so equal instructions hash alike.
        return Arrays.hashCode(new Object[]{chunkDelay, chunkSize, clientID, compression, files, position,
                retryCount, retryMaxDelay, retryMinDelay, serverHost, serverPort, sessionID});
    }

    /**
     * Returns the shared static coder, so every instance encodes and decodes through the same ASN1
     * object.
     */
    ASN1Type getCoder() {
        return ASN1;
    }
}
