package com.prisarel.login;

/**
 * A {@link MessageSender} that can also receive messages.
 */
public interface MessageReceiver extends MessageSender {

    void receive(String message);

}
