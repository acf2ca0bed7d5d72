package com.prisarel.login;

/**
 * Value provider that can also deliver a text message to its target.
 */
public interface MessageSender extends ValueProvider {

	void sendMessage(String message);
}
