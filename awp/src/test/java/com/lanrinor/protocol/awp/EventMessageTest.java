/*
 * Checks that an EventMessage survives encoding and decoding through the generic Message type, and
 * that an over-long event name is refused at construction.
 */
package com.lanrinor.protocol.awp;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

public class EventMessageTest {

    @Test
    public void eventMessageRoundTripsThroughMessage() throws Exception {
        Date timestamp = new Date(1765555555123L);
        byte[] bytes = new EventMessage("battery", "level is low", timestamp, 77).encode();

        // Decoding as the generic Message and then wrapping it checks that the
        // EventMessage(Message) constructor recovers every field.
        EventMessage decoded = new EventMessage((Message) Encodable.decode(Message.class, bytes));

        assertEquals(77, decoded.getMessageID());
        assertEquals("battery", decoded.getName());
        assertEquals("level is low", decoded.getDescription());
        assertEquals(timestamp, decoded.getTimestamp());
    }

    @Test(expected = IllegalArgumentException.class)
    public void nameOver255CharactersIsRefused() {
        // 256 copies of 'a', so the name is the only oversized argument; the description is empty
        // and the timestamp null.
        new EventMessage(new String(new char[256]).replace('\0', 'a'), "", null, 1);
    }
}
