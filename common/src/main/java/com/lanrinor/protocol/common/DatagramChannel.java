package com.lanrinor.protocol.common;

import java.io.IOException;

/**
 * Package level interface provides common functions for use with
 * a datagram channel.
 */
interface DatagramChannel extends Channel {
    /**
     * Blocks until data is available to be received.
     * 
     * @param buffer the byte buffer in which to store the data
     * @return the number of bytes stored in the buffer
     * @throws IOException
     */
    int receive(byte[] buffer) throws IOException;

    /**
     * Sends the given data to the default receiver of this
     * datagram channel.
     * 
     * @param data the byte data to send
     * @throws IOException
     */
    void send(byte[] data) throws IOException;
}
