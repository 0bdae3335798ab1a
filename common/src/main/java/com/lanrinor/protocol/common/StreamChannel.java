package com.lanrinor.protocol.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Generic channel mechanism for stream-based data transfer in the AWP.
 */
public interface StreamChannel extends Channel {
	/**
	 * Gets an InputStream for reading input from the StreamChannel.
	 * The stream should not be cached.
	 * 
	 * @return an InputStream for reading input from the StreamChannel.
	 * @throws IOException
	 */
	public InputStream getInputStream() 
	throws IOException;
	
	/**
	 * Gets an OutputStream for sending output via the StreamChannel.
	 * The stream should not be cached.
	 * 
	 * @return an OutputStream for sending output via the StreamChannel.
	 * @throws IOException
	 */
	public OutputStream getOutputStream() 
	throws IOException;
}
