package com.lanrinor.protocol.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * StreamChannel implementation that uses a TCP Socket.
 */
class SocketStreamChannel implements StreamChannel {
	// our TCP socket
	private Socket socket;

	/**
	 * Creates a SocketStreamChannel connected to the given address.
	 * 
	 * @param socketAddress the address to connect the socket to
	 * @throws IOException if the connection fails, such as a ConnectException when it is refused
	 */
	public SocketStreamChannel(SocketAddress socketAddress) 
	throws IOException {
		// Connects at once and blocks until the connection is made or fails; no timeout is set
		// here.
		socket = new Socket(socketAddress.getHost(), socketAddress.getPort());
	}

	public InputStream getInputStream() 
	throws IOException {
		return socket.getInputStream();
	}

	public OutputStream getOutputStream() 
	throws IOException {
		return socket.getOutputStream();
	}

	/**
	 * Closes the Socket.
	 */
	public void close() {
		// Closing the socket also closes both streams the getters handed out.
		try {
			socket.close();
		}
		catch (IOException e) {
			// Nothing to do if the socket fails to close.
		}
	}
}
