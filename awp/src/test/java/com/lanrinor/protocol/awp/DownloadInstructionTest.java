/*
 * Tests DownloadInstruction's ASN.1 round trip and its execution against a ScriptedProcessor. Each
 * download test first builds the server's byte stream as chunks, each a FileChunkHeader followed
 * by that chunk's bytes. It then runs execute and checks the error code, whether the processor was
 * completed, and what the instruction wrote on the client side: a FileSessionHeader followed by
 * FileChunkResponses.
 */
package com.lanrinor.protocol.awp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.lanrinor.protocol.common.ILogger;
import com.lanrinor.protocol.common.Logger;
import com.lanrinor.protocol.common.SocketChannelProvider;

import org.junit.Test;

public class DownloadInstructionTest {

    /**
     * Ten bytes, so every instruction here declares a file size of 10, and the two-chunk test
     * splits it into 6 + 4.
     */
    private static final byte[] FILE = "0123456789".getBytes();

    @Test
    public void roundTripsWithEveryFieldSet() throws Exception {
        DownloadInstruction instruction = new DownloadInstruction("server.example", 1300, "session-1", 2,
                100000L, new byte[] { 1, 2, 3, 4 }, 1, "/data", "file.bin", 5L, 20L, 300L, 4L, 4096L,
                Boolean.TRUE);

        // The result is compared with DownloadInstruction.equals, so that method must cover every
        // field for this round trip to mean anything.
        assertEquals(instruction, Encodable.decode(DownloadInstruction.class, instruction.encode()));
    }

    @Test
    public void roundTripsWithOptionalFieldsAbsentAndDefaults() throws Exception {
        // Every optional argument is null, and the checksum is an empty array.
        DownloadInstruction instruction = new DownloadInstruction("server.example", 1300, "session-2", 0,
                0L, new byte[0], 0, null, null, null, null, null, null, null, null);

        DownloadInstruction decoded = (DownloadInstruction) Encodable.decode(DownloadInstruction.class,
                instruction.encode());

        assertEquals(instruction, decoded);
        assertEquals(null, decoded.getDestinationPath());
        // An absent chunk size decodes to DEFAULT_CHUNK_SIZE and an absent deviceRelative decodes
        // to FALSE. An absent destination path stays null.
        assertEquals(DownloadInstruction.DEFAULT_CHUNK_SIZE, decoded.getChunkSize());
        assertEquals(Boolean.FALSE, decoded.getDeviceRelative());
    }

    /**
     * Only the port varies between tests; the session ID "file.bin" is what the session header is
     * later checked for.
     */
    private static DownloadInstruction instruction(int port) {
        return new DownloadInstruction("localhost", port, "file.bin", 0, FILE.length, null, 0, "/data",
                "file.bin", null, null, null, null, null, null);
    }

    // the server's side of one chunk: its header and its bytes
    private static void chunk(ByteArrayOutputStream server, int position, int length, byte[] checksum)
            throws Exception {
        // For example, position 6 and length 4 copy indexes 6 to 9, that is "6789".
        byte[] data = Arrays.copyOfRange(FILE, position, position + length);
        // A null checksum means the correct MD5 of the chunk. A caller passes its own bytes to
        // force a checksum failure.
        if (checksum == null) {
            checksum = MessageDigest.getInstance("MD5").digest(data);
        }
        // The header is written before the bytes, the order in which the instruction reads a
        // chunk.
        new FileChunkHeader(position, length, checksum, FILE.length, null).encode(server);
        server.write(data);
    }

    private static ScriptedProcessor processor(ByteArrayOutputStream server) {
        ScriptedProcessor processor = new ScriptedProcessor();
        // The processor is given one scripted server stream, built from everything written so far.
        processor.serverSides.add(new ByteArrayInputStream(server.toByteArray()));
        return processor;
    }

    @Test
    public void downloadOfTwoChunksWritesTheFileAndAcknowledges() throws Exception {
        ByteArrayOutputStream server = new ByteArrayOutputStream();
        chunk(server, 0, 6, null);
        chunk(server, 6, 4, null);
        ScriptedProcessor processor = processor(server);
        DownloadInstruction instruction = instruction(1300);

        instruction.execute(processor, 1);

        assertEquals(ErrorCode.ERROR_OK, instruction.getErrorCode());
        assertTrue(processor.completed);
        assertArrayEquals(FILE, processor.downloaded.toByteArray());
        InputStream client = new ByteArrayInputStream(processor.clientSides.get(0).toByteArray());
        FileSessionHeader header = (FileSessionHeader) Encodable.decode(FileSessionHeader.class, client);
        assertTrue(header.getDownload());
        assertEquals("file.bin", header.getSessionID());
        // There is one response per chunk, both keeping the connection open. A third response then
        // asks to close it.
        assertFalse(FileChunkResponse.decode(client).getCloseConnection());
        assertFalse(FileChunkResponse.decode(client).getCloseConnection());
        assertTrue(FileChunkResponse.decode(client).getCloseConnection());
        // Nothing follows the closing response.
        assertEquals(-1, client.read());
    }

    @Test
    public void chunkWithWrongChecksumFailsTheDownload() throws Exception {
        ByteArrayOutputStream server = new ByteArrayOutputStream();
        // A 16-byte checksum that the test expects not to match the chunk.
        chunk(server, 0, 6, new byte[16]);
        ScriptedProcessor processor = processor(server);
        DownloadInstruction instruction = instruction(1300);

        instruction.execute(processor, 1);

        assertEquals(ErrorCode.ERROR_CHUNK_CHECKSUM, instruction.getErrorCode());
        assertFalse(processor.completed);
        InputStream client = new ByteArrayInputStream(processor.clientSides.get(0).toByteArray());
        Encodable.decode(FileSessionHeader.class, client);
        FileChunkResponse response = FileChunkResponse.decode(client);
        // The failed chunk is answered with status 2, and the connection is closed at once.
        assertEquals(2, response.getStatus());
        assertTrue(response.getCloseConnection());
    }

    @Test
    public void failuresGiveTheirErrorCodes() throws Exception {
        ScriptedProcessor processor = new ScriptedProcessor();
        // When the handler cannot open the file, the instruction reports ERROR_NO_FILES and the
        // processor is not completed.
        processor.itemFailure = new FileNotFoundException("/data/file.bin");
        DownloadInstruction instruction = instruction(1300);
        instruction.execute(processor, 1);
        assertEquals(ErrorCode.ERROR_NO_FILES, instruction.getErrorCode());
        assertFalse(processor.completed);

        int closedPort;
        // An ephemeral port is bound and then closed, so a later connection attempt to it fails
        // and yields ERROR_CONNECTION.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        processor = new ScriptedProcessor();
        processor.channelProvider = new SocketChannelProvider();
        instruction = instruction(closedPort);
        instruction.execute(processor, 1);
        assertEquals(ErrorCode.ERROR_CONNECTION, instruction.getErrorCode());
        assertFalse(processor.completed);
    }

    @Test
    public void debugLoggerIsToldTheDownloadCompleted() throws Exception {
        final List<String> messages = new ArrayList<String>();
        Logger.setLogger((ILogger) Proxy.newProxyInstance(ILogger.class.getClassLoader(),
                new Class<?>[] { ILogger.class }, (proxy, method, args) -> {
                    // Every boolean query on the logger answers true. The arguments of every other
                    // call are recorded as text.
                    if (method.getReturnType() == boolean.class) {
                        return true;
                    }
                    messages.add(Arrays.toString(args));
                    return null;
                }));
        try {
            ByteArrayOutputStream server = new ByteArrayOutputStream();
            chunk(server, 0, 10, null);
            // A single 10-byte chunk, so the download finishes in one step.
            instruction(1300).execute(processor(server), 1);
        } finally {
            // Runs in finally so that the recording logger does not outlive this test, even on
            // failure.
            Logger.setLogger(null);
        }
        assertTrue(messages.toString(), messages.toString().contains("file.bin download is completed"));
    }
}
