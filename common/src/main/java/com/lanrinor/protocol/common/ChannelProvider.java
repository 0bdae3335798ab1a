package com.lanrinor.protocol.common;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Provides stream and/or datagram channels based on the address.  Some
 * address formats may not be capable of providing both types of channels.
 */
public abstract class ChannelProvider {
	/**
	 * Gets a StreamChannel given the specified address.  The address parameter
	 * must be in one of several possible formats.  For instance, it could be
	 * an IP address (192.168.8.90:1300) or a full URL (goat://nubian).
	 * 
	 * @param address the IP address in "host:port" format or a full URL
	 * @return a StreamChannel for the given address
	 * @throws IOException if an error occured while creating the StreamChannel
	 */
	public abstract StreamChannel getStreamChannel(String address) 
	throws IOException;

	/**
	 * Parses a socket address in the form "host:port" for later use by
	 * subclasses.
	 * 
	 * @param address the socket address in the form "host:port"
	 * @return a SocketAddress built from the given String
	 * @throws IOException if an error occured while creating the SocketAddress
	 */
	protected SocketAddress getSocketAddress(String address) 
	throws IOException {
		// parse the address
		int colonIndex = address.indexOf(":");
		// Only the first colon splits host from port, so "host:12:34" fails the port parse rather
		// than being read as an IPv6 host.
		if (colonIndex == -1) {
			throw new IllegalArgumentException("Bad address");
		}
		// An empty host, as in ":1300", is passed on as is to InetAddress.getByName.
		String host = address.substring(0, colonIndex);
		int port = 0;
		try {
			// The port is only checked for being an integer here; "host:1300" yields 1300, and a
			// missing or non-numeric port raises IllegalArgumentException, not IOException.
			port = Integer.parseInt(address.substring(colonIndex + 1));
		}
		catch (NumberFormatException e) {
			throw new IllegalArgumentException("Bad port number");
		}
		// Host name resolution happens here, so this call may block on a DNS lookup.
		InetAddress inetAddress = InetAddress.getByName(host);
		return new SocketAddress(inetAddress, port);
	}
}
