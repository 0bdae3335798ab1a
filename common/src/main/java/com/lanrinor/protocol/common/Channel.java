package com.lanrinor.protocol.common;

/**
 * Generic channel mechanism for data transfer in the AWP.
 */
public interface Channel {
	/**
	 * Closes the channel.
	 */
	public void close();

}
