package com.lanrinor.protocol.common;

import java.net.InetAddress;

/**
 * A host and port pair, as parsed by ChannelProvider from a "host:port" address.
 */
public class SocketAddress {
	/**
	 * Neither value is checked here; a port outside 0-65535 makes the Socket constructor throw.
	 */
	private InetAddress host;
	private int port;

	/**
	 * Creates a SocketAddress.
	 * 
	 * @param host the resolved host
	 * @param port the port number
	 */
	public SocketAddress(InetAddress host, int port) {
		this.host = host;
		this.port = port;
	}

	/**
	 * @return the host
	 */
	public InetAddress getHost() {
		return host;
	}

	/**
	 * @return the port number
	 */
	public int getPort() {
		return port;
	}
}
