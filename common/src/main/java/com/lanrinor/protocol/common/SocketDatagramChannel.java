package com.lanrinor.protocol.common;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

/**
 * DatagramChannel implementation that uses a DatagramSocket.
 */
class SocketDatagramChannel implements DatagramChannel {
    // our UDP socket
    private DatagramSocket datagramSocket;

    /**
     * Creates a SocketDatagramChannel connected to the given address.
     * 
     * @param socketAddress the address to connect the socket to.
     */
    public SocketDatagramChannel(SocketAddress socketAddress)
        throws SocketException {

        // The socket binds to an ephemeral local port, and connect then limits it to the one
        // remote address.
        datagramSocket = new DatagramSocket();
        // Connecting a UDP socket does not contact the peer; it only fixes the default destination
        // used by send.
        datagramSocket.connect(socketAddress.getHost(), 
                socketAddress.getPort());
    }

    /**
     * Blocks until data is available to be received.
     * 
     * @param buffer the byte buffer in which to store the data
     * @return the number of bytes stored in the buffer
     * @throws IOException
     */
    public int receive(byte[] buffer)
        throws IOException {
        // create a datagramPacket for this buffer
        DatagramPacket datagramPacket = new DatagramPacket(buffer, 
                buffer.length);

        // receive into the datagramPacket
        datagramSocket.receive(datagramPacket); 

        // The received length is at most buffer.length; longer datagrams are silently truncated to
        // fit the buffer.
        return datagramPacket.getLength();
    }

    /**
     * Sends the given data to the default receiver of this
     * datagram channel.
     * 
     * @param data the byte data to send
     * @throws IOException
     */
    public void send(byte[] data)
        throws IOException {
        // create a datagramPacket with this buffer
        DatagramPacket datagramPacket = new DatagramPacket(data, data.length,
                datagramSocket.getInetAddress(), datagramSocket.getPort());

        // send data via the datagramPacket
        datagramSocket.send(datagramPacket);
    }

    /**
     * Closes the DatagramSocket.
     */
    public void close() {
        // Closing unblocks any thread waiting in receive, which then throws an exception.
        datagramSocket.close();
    }
}
