package com.prisarel.login;

/**
 * An extension of the {@link CommandSender2} interface to include a {@code send} method.
 */
public interface MessageSender extends CommandSender2 {

    /**
     * Sends a message to the client.
     *
     * @param msg
     *         the message to send
     */
    void send(String msg);

}
