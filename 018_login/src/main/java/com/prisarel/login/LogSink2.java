/*
 * Declares a message target that can also accept a log line as text.
 */
package com.prisarel.login;

public interface LogSink2 extends MessageTarget {

    void logMessage(String message);

}
