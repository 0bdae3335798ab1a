package com.lanrinor.protocol.common;

import java.io.IOException;

/**
 * ChannelProvider implementation that uses sockets to produce stream
 * and datagram channels.
 */
public class SocketChannelProvider extends ChannelProvider {
	/**
	 * Gets a StreamChannel given the specified address.  This implementation
	 * uses sockets to produce a SocketStreamChannel.
	 * 
	 * @param address the IP address in "host:port" format
	 * @return a StreamChannel for the given address
	 * @throws IOException
	 */
	public StreamChannel getStreamChannel(String address) 
	throws IOException {
		// Parsing and name resolution happen before any channel exists, so a bad address fails
		// without opening a socket.
		SocketAddress socketAddress = getSocketAddress(address);
		return new SocketStreamChannel(socketAddress);
	}
	
	/**
	 * Gets a DatagramChannel for the given address.  This implementation
	 * uses sockets to produce a SocketDatagramChannel.
	 * 
	 * @param address the IP address in "host:port" format
	 * @return a DatagramChannel for the given address
	 * @throws IOException
	 */
	public DatagramChannel getDatagramChannel(String address) 
	throws IOException {
		// Returns the package-level DatagramChannel type, so only classes in this package can use
		// the result.
		SocketAddress socketAddress = getSocketAddress(address);
		return new SocketDatagramChannel(socketAddress);
	}
}
