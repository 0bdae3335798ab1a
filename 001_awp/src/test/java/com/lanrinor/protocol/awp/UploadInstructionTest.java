package com.lanrinor.protocol.awp;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class UploadInstructionTest {

    @Test
    public void roundTripsWithClientIDAndNonDefaultValues() throws Exception {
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

        assertEquals(instruction, decoded);
        assertEquals(null, decoded.getClientID());
        assertEquals(UploadInstruction.DEFAULT_POSITION, decoded.getPosition());
    }
}
