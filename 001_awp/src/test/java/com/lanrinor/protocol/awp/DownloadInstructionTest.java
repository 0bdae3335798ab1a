package com.lanrinor.protocol.awp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DownloadInstructionTest {

    @Test
    public void roundTripsWithEveryFieldSet() throws Exception {
        DownloadInstruction instruction = new DownloadInstruction("server.example", 1300, "session-1", 2,
                100000L, new byte[] { 1, 2, 3, 4 }, 1, "/data", "file.bin", 5L, 20L, 300L, 4L, 4096L,
                Boolean.TRUE);

        assertEquals(instruction, Encodable.decode(DownloadInstruction.class, instruction.encode()));
    }

    @Test
    public void roundTripsWithOptionalFieldsAbsentAndDefaults() throws Exception {
        DownloadInstruction instruction = new DownloadInstruction("server.example", 1300, "session-2", 0,
                0L, new byte[0], 0, null, null, null, null, null, null, null, null);

        DownloadInstruction decoded = (DownloadInstruction) Encodable.decode(DownloadInstruction.class,
                instruction.encode());

        assertEquals(instruction, decoded);
        assertEquals(null, decoded.getDestinationPath());
        assertEquals(DownloadInstruction.DEFAULT_CHUNK_SIZE, decoded.getChunkSize());
        assertEquals(Boolean.FALSE, decoded.getDeviceRelative());
    }
}
