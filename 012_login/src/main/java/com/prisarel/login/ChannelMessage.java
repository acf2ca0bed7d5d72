/*
 * Immutable pair of a plugin-message channel name and an optional payload that may be null;
 * Lombok's @Getter generates an accessor for each field.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

import lombok.Getter;

@Getter
public class ChannelMessage {

    private final String channel;
    @Nullable
    private final String payload;

    public ChannelMessage(String channel, @Nullable String payload) {
        this.channel = channel;
        this.payload = payload;
    }
}
