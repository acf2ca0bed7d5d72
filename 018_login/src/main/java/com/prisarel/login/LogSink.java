/*
 * Logging contract with error, warn and info levels; error and warn also accept a throwable.
 */
package com.prisarel.login;

public interface LogSink extends Unwrappable {

	void error(String message);

	void error(String message, Throwable throwable);

	void warn(String message);

	void warn(String message, Throwable exception);

	void info(String message);

}
