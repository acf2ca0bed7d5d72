/*
 * Forwards each logging call unchanged to an SLF4J Logger given through the Lombok-generated
 * constructor. unwrap exposes that logger.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;

@RequiredArgsConstructor
public class SlfLogAdapter implements LoginPluginApi {

	private final Logger logger;

	@SuppressWarnings("unchecked")
	@Override
	public <T> T unwrap() {
		// The cast is unchecked, so asking for the wrong type fails with ClassCastException at the
		// caller's assignment, not here.
		return (T) logger;
	}

	@Override
	public void error(String message) {
		logger.error(message);
	}

	@Override
	public void error(String message, Throwable throwable) {
		logger.error(message, throwable);
	}

	@Override
	public void warn(String message) {
		logger.warn(message);
	}

	@Override
	public void warn(String message, Throwable exception) {
		logger.warn(message, exception);
	}

	@Override
	public void info(String message) {
		logger.info(message);
	}
}
