/*
 * Tests UploadInstruction's encoding round trip, with and without its optional values, and its
 * execution against ScriptedProcessor, whose queued server streams script the FileChunkResponses.
 * The execution tests decode what the client wrote on each channel and compare chunk positions and
 * contents. They cover a two-file upload, an empty item list, a connection reset before the last
 * response and a refused first connection.
 */
package com.lanrinor.protocol.awp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Test;

import com.lanrinor.protocol.common.ChannelProvider;
import com.lanrinor.protocol.common.StreamChannel;

public class UploadInstructionTest {

    @Test
    public void roundTripsWithClientIDAndNonDefaultValues() throws Exception {
        // Every optional value is set, so each one's encoding is exercised.
        UploadInstruction instruction = new UploadInstruction("server.example", 1301, "upload-1", 1,
                Arrays.asList(new Upload("/logs/a.log"), new Upload("/logs/b.log")), 7L, 10L, 20L, 30L,
                1024L, 512L, "client-9");

        assertEquals(instruction, Encodable.decode(UploadInstruction.class, instruction.encode()));
    }

    @Test
    public void roundTripsWithNulls() throws Exception {
        UploadInstruction instruction = new UploadInstruction("server.example", 1301, "upload-2", 0,
                Arrays.asList(new Upload("/logs/a.log"), new Upload("/logs/b.log")), null, null, null, null,
                null, null, null);

        UploadInstruction decoded = (UploadInstruction) Encodable.decode(UploadInstruction.class,
                instruction.encode());

        // Unset values must still decode to an equal instruction; a null client ID stays null and
        // the position reads as DEFAULT_POSITION.
        assertEquals(instruction, decoded);
        assertEquals(null, decoded.getClientID());
        assertEquals(UploadInstruction.DEFAULT_POSITION, decoded.getPosition());
    }

    /**
     * The address is never dialled: ScriptedProcessor's provider ignores it and hands out scripted
     * streams.
     */
    private static UploadInstruction instruction() {
        return new UploadInstruction("localhost", 1301, "upload", 0,
                Arrays.asList(new Upload("/logs/a.log"), new Upload("/logs/b.log")), null, null, null, null,
                null, null, null);
    }

    // the server's side: one response a chunk, the last one closing
    private static byte[] responses(boolean... close) throws Exception {
        // Each flag becomes one FileChunkResponse with status 0; for example, responses(false,
        // true) acknowledges two chunks and asks to close after the second.
        ByteArrayOutputStream server = new ByteArrayOutputStream();
        for (boolean closeConnection : close) {
            new FileChunkResponse(0, closeConnection).encode(server);
        }
        return server.toByteArray();
    }

    private static void addItem(ScriptedProcessor processor, String content) {
        // The given length is the character count, which equals the byte count for these ASCII
        // strings.
        processor.items.add(new ContentStream(new ByteArrayInputStream(content.getBytes()), content.length()));
    }

    // reads what the client sent on one channel: the session header, then each chunk checked by
    // MD5, given as "position:bytes"
    private static String received(ByteArrayOutputStream clientSide) throws Exception {
        InputStream client = new ByteArrayInputStream(clientSide.toByteArray());
        FileSessionHeader header = (FileSessionHeader) Encodable.decode(FileSessionHeader.class, client);
        // An upload's session header must carry a false download flag.
        assertFalse(header.getDownload());
        StringBuilder content = new StringBuilder();
        // ByteArrayInputStream reports exactly the bytes left, so chunks are read until the
        // recorded output is used up.
        while (client.available() > 0) {
            FileChunkHeader chunk = FileChunkHeader.decode(client);
            byte[] data = new byte[(int) chunk.getChunkSize()];
            // readFully waits for the whole chunk; a record that is too short makes it throw
            // EOFException.
            new DataInputStream(client).readFully(data);
            assertArrayEquals(MessageDigest.getInstance("MD5").digest(data), chunk.getChunkChecksum());
            content.append(" " + chunk.getPosition() + ":" + new String(data));
        }
        return content.toString().trim();
    }

    @Test
    public void uploadOfTwoFilesSendsTheirChunks() throws Exception {
        ScriptedProcessor processor = new ScriptedProcessor();
        addItem(processor, "abcdef");
        addItem(processor, "xyz");
        // At chunk size 4, the first file's chunks "abcd" and "ef" get a keep-open response and
        // then a closing one. The second file gets its own channel, whose single response closes
        // it.
        processor.serverSides.add(new ByteArrayInputStream(responses(false, true)));
        processor.serverSides.add(new ByteArrayInputStream(responses(true)));
        UploadInstruction instruction = instruction();

        instruction.execute(processor, 2);

        assertEquals(ErrorCode.ERROR_OK, instruction.getErrorCode());
        assertTrue(processor.completed);
        assertEquals("0:abcd 4:ef", received(processor.clientSides.get(0)));
        assertEquals("0:xyz", received(processor.clientSides.get(1)));
    }

    @Test
    public void handlerWithoutItemGivesReadError() {
        ScriptedProcessor processor = new ScriptedProcessor();
        UploadInstruction instruction = instruction();

        instruction.execute(processor, 2);

        // Having no item at all is a read error, and assertFalse unboxes completed, so
        // onComplete(false) must have been called.
        assertEquals(ErrorCode.ERROR_READ, instruction.getErrorCode());
        assertFalse(processor.completed);
    }

    /**
     * The timeout stops a retry loop that never ends from hanging the build.
     */
    @Test(timeout = 30000)
    public void socketFailureOnLastResponseIsResentAfterReconnect() throws Exception {
        ScriptedProcessor processor = new ScriptedProcessor();
        addItem(processor, "abcdef");
        // The first response is read normally, then the next read throws SocketException, as if
        // the connection were reset before the closing response.
        processor.serverSides.add(new SequenceInputStream(new ByteArrayInputStream(responses(false)),
                new InputStream() {
                    public int read() throws SocketException {
                        throw new SocketException("Connection reset");
                    }
                }));
        processor.serverSides.add(new ByteArrayInputStream(responses(true)));
        UploadInstruction instruction = instruction();

        instruction.execute(processor, 2);

        assertEquals(ErrorCode.ERROR_OK, instruction.getErrorCode());
        assertTrue(processor.completed);
        assertEquals("0:abcd 4:ef", received(processor.clientSides.get(0)));
        // After reconnecting, the client sends a fresh session header and resends only the
        // unacknowledged chunk at 4.
        assertEquals("4:ef", received(processor.clientSides.get(1)));
    }

    @Test
    public void refusedConnectionIsRetriedBeforeAnyChunk() throws Exception {
        final ScriptedProcessor processor = new ScriptedProcessor();
        addItem(processor, "abcdef");
        processor.serverSides.add(new ByteArrayInputStream(responses(false, true)));
        final ChannelProvider channels = processor.channelProvider;
        // Throws ConnectException on the first call only and delegates afterwards; the refused
        // attempt takes no scripted stream, so channel 0 is the successful one.
        processor.channelProvider = new ChannelProvider() {
            boolean refused;

            public StreamChannel getStreamChannel(String address) throws IOException {
                if (!refused) {
                    refused = true;
                    throw new ConnectException("Connection refused");
                }
                return channels.getStreamChannel(address);
            }
        };
        UploadInstruction instruction = instruction();

        instruction.execute(processor, 2);

        assertEquals(ErrorCode.ERROR_OK, instruction.getErrorCode());
        assertTrue(processor.completed);
        assertEquals("0:abcd 4:ef", received(processor.clientSides.get(0)));
    }
}
