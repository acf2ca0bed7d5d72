/*
 * Groups a channel, handler and payload for one connection; all three references are fixed at
 * construction.
 */
package com.prisarel.login;

public class ConnectionContext {

    final ArgumentAccessor channel;
    final TokenEntry handler;
    final Object payload;

    ConnectionContext(ArgumentAccessor channel, TokenEntry handler, Object payload) {
        this.channel = channel;
        this.handler = handler;
        this.payload = payload;
    }
}
