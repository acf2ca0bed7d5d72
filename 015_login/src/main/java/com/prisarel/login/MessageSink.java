package com.prisarel.login;

/**
 * A named receiver that text messages can be delivered to.
 */
public interface MessageSink extends Nameable {
    /**
     * Hands one message string to this sink.
     */
    void deliverMessage(String msg);
}
