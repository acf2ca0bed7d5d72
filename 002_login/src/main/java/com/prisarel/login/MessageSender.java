/*
 * Hands a checksum provider or numeric message id to the channel from getChannel, as its delegate
 * or active index.
 */
package com.prisarel.login;

public interface MessageSender {

    LoginLoader getChannel();

    default void sendMessage(ChecksumProvider provider) {
        getChannel().setDelegate(provider);
    }

    default void sendMessageId(int messageId) {
        getChannel().setActiveIndex(messageId);
    }
}
