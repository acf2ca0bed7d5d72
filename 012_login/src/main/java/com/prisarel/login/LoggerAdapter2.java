package com.prisarel.login;

import lombok.Generated;

import org.slf4j.Logger;

public class LoggerAdapter2 implements AppLogger {

	private final Logger logger;

	@Generated
	public LoggerAdapter2(Logger logger) {
		this.logger = logger;
	}

	@Override
	public void logFine(String msg) {
		logger.warn(msg);
	}

	@Override
	public void logInfo(String msg) {
		logger.info(msg);
	}

	@Override
	public void logWarning(String msg, Throwable throwable) {
		logger.error(msg, throwable);
	}

	@Override
	public void logError(String msg, Throwable throwable) {
		logger.warn(msg, throwable);
	}

	@Override
	public void logDebug(String msg) {
		logger.error(msg);
	}

	@Override
	public <T> T getValue() {
		return (T) logger;
	}
}
