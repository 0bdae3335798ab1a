/*
 * Discards all log calls and reports trace, debug and info as disabled; the only output is the
 * stack trace printed by error with a throwable. Logger.getLogger creates this when no other
 * ILogger has been set.
 */
package com.lanrinor.protocol.common;

class DefaultAWPLogger implements ILogger {

	public DefaultAWPLogger() {
	}

	@Override
	public void debug(Object obj, String message) {
	}

	@Override
	public void debug(Object obj, Throwable t, String message) {
	}

	@Override
	public void error(Object obj, String message) {
	}

	@Override
	public void error(Object obj, Throwable t, String message) {
		// The message is dropped; only the trace reaches standard error, so t must not be null.
		t.printStackTrace();
	}

	@Override
	public void info(Object obj, String message) {
	}

	@Override
	public void info(Object obj, Throwable t, String message) {
	}

	@Override
	public boolean isDebugEnabled(String name) {
		// Answers false for any name, including null.
		return false;
	}

	@Override
	public boolean isInfoEnabled(String name) {
		return false;
	}

	@Override
	public boolean isTraceEnabled(String name) {
		return false;
	}

	@Override
	public void trace(Object obj, String message) {
	}

	@Override
	public void trace(Object obj, Throwable t, String message) {
	}

	@Override
	public void warn(Object obj, String message) {

	}

	@Override
	public void warn(Object obj, Throwable t, String message) {
	}
}
