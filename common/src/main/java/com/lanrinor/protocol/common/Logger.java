package com.lanrinor.protocol.common;

/**
 * This class wraps a <code>ILogger</code> thus allowing the <b>AWP</b> component to work independently from
 * a particular logging package.
 * @see ILogger 
 */
public final class Logger
{
	private static ILogger log = null;
	
	private Logger(){}
	
	/**
	 * Returns the current <code>ILogger</code>.  If one has not been set,
	 * a default implementation is returned. Users can create custom 
	 * implementations and set them by calling <code>setLogger</code>.
	 * @return the current <code>ILogger</code>, or a default <code>ILogger</code> implementation. 
	 */	
	public static ILogger getLogger()
	{
		// Lazy creation with no synchronization; concurrent first calls may each create a separate
		// default logger.
		if(log == null)
			log = new DefaultAWPLogger();
		
		return log;
	}
	
	/**
	 * Sets the <code>ILogger</code> implementation.  Calls to <code>getLogger</code>
	 * will return this <code>ILogger</code> for further processing.
	 * @param _log Object that implements the <code>ILogger</code> interface.
	 */	
	public static void setLogger(ILogger _log)
	{
		// Passing null makes the next getLogger call fall back to a new default logger.
		log = _log;
	}
}
