package com.lanrinor.protocol.common;

/**
 * Objects that implement this interface can be used by the <code>Logger</code> as its logger.
 * @see Logger
 */
public interface ILogger
{
	/**
	 * Log at a trace level.
	 * 
	 * @param obj
	 * 
	 * @param message
	 */
	public void trace(Object obj, String message);

	/**
	 * Log at a trace level.
	 * 
	 * @param obj
	 * 
	 * @param t
	 * 
	 * @param message
	 */
	public void trace(Object obj, Throwable t, String message);

	/**
	 * Log at a debug level.
	 * 
	 * @param obj
	 * 
	 * @param message
	 */
	public void debug(Object obj, String message);

	/**
	 * Log at a debug level.
	 * 
	 * @param obj
	 * 
	 * @param t
	 * 
	 * @param message
	 */
	public void debug(Object obj, Throwable t, String message);

	/**
	 * Log at a informational level.
	 * 
	 * @param obj
	 * 
	 * @param message
	 */
	public void info(Object obj, String message);

	/**
	 * Log at a informational level.
	 * 
	 * @param obj
	 * 
	 * @param t
	 * 
	 * @param message
	 */
	public void info(Object obj, Throwable t, String message);

	/**
	 * Log at warning level.
	 * 
	 * @param obj
	 * 
	 * @param message
	 */
	public void warn(Object obj, String message);

	/**
	 * Log at warning level.
	 * 
	 * @param obj
	 * 
	 * @param t
	 * 
	 * @param message
	 */
	public void warn(Object obj, Throwable t, String message);

	/**
	 * Log at error level.
	 * 
	 * @param obj
	 * 
	 * @param message
	 */
	public void error(Object obj, String message);

	/**
	 * Log at error level.
	 * 
	 * @param obj
	 * 
	 * @param t
	 * 
	 * @param message
	 */
	public void error(Object obj, Throwable t, String message);
	
	/**
	 * Check the trace log enabled.
	 * 
	 * @param name
	 * 
	 * @return true/false
	 */
	public boolean isTraceEnabled(String name);

	/**
	 * Check the debug log enabled.
	 * 
	 * @param name
	 * 
	 * @return true/false
	 */
	boolean isDebugEnabled(String name);

	/**
	 * Check the info log enabled.
	 * 
	 * @param name
	 * 
	 * @return true/false
	 */
	boolean isInfoEnabled(String name);

}
