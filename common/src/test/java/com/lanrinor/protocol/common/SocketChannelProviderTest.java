/*
 * Exercises SocketChannelProvider over loopback. A stream channel and a datagram channel each
 * exchange bytes with a real peer socket in both directions. Addresses that lack a colon, or whose
 * port is not numeric, are refused with IllegalArgumentException.
 */
package com.lanrinor.protocol.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class SocketChannelProviderTest {

	private final SocketChannelProvider provider = new SocketChannelProvider();

	@Test(timeout = 10000)
	public void streamChannelExchangesBytesBothWays() throws Exception {
		// Port 0 takes a free port; the connect below completes through the listen backlog of 1
		// before accept is called.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("localhost"))) {
			StreamChannel channel = provider.getStreamChannel("localhost:" + server.getLocalPort());
			try (Socket peer = server.accept()) {
				channel.getOutputStream().write(new byte[] { 1, 2, 3 });
				// Flushing makes the bytes leave the channel before the peer blocks reading them.
				channel.getOutputStream().flush();
				byte[] received = new byte[3];
				new DataInputStream(peer.getInputStream()).readFully(received);
				assertArrayEquals(new byte[] { 1, 2, 3 }, received);

				peer.getOutputStream().write(42);
				InputStream in = channel.getInputStream();
				// read returns the byte as an int from 0 to 255, so 42 compares directly.
				assertEquals(42, in.read());
			} finally {
				channel.close();
			}
		}
	}

	@Test(timeout = 10000)
	public void datagramChannelSendsAndReceives() throws Exception {
		try (DatagramSocket peer = new DatagramSocket(0, InetAddress.getByName("localhost"))) {
			DatagramChannel channel = provider.getDatagramChannel("localhost:" + peer.getLocalPort());
			try {
				channel.send("ping".getBytes("US-ASCII"));
				DatagramPacket packet = new DatagramPacket(new byte[16], 16);
				peer.receive(packet);
				assertEquals("ping", new String(packet.getData(), 0, packet.getLength(), "US-ASCII"));

				// The reply goes to the sender's address taken from the received packet, which is
				// the channel's own socket.
				peer.send(new DatagramPacket("pong".getBytes("US-ASCII"), 4, packet.getSocketAddress()));
				byte[] buffer = new byte[16];
				// receive fills the buffer and returns the datagram's length, here 4.
				int length = channel.receive(buffer);
				assertEquals("pong", new String(buffer, 0, length, "US-ASCII"));
			} finally {
				channel.close();
			}
		}
	}

	@Test(expected = IllegalArgumentException.class)
	public void addressWithoutColonIsRefused() throws Exception {
		provider.getStreamChannel("nocolon");
	}

	@Test(expected = IllegalArgumentException.class)
	public void addressWithNonNumericPortIsRefused() throws Exception {
		provider.getDatagramChannel("localhost:port");
	}
}
