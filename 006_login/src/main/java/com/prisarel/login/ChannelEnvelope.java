/*
 * Holds an origin Account, a channel string and a ChannelTarget in final fields; the with-methods
 * return new instances that replace the origin, and optionally the channel, while sharing the same
 * target.
 */
package com.prisarel.login;

public class ChannelEnvelope {

    public final Account origin;
    public final String channel;
    public final ChannelTarget target;

    public ChannelEnvelope(Account origin, String channel, ChannelTarget target) {
        this.origin = origin;
        this.channel = channel;
        this.target = target;
    }

    public ChannelEnvelope withOriginAndChannel(Account origin, String channel) {
        return new ChannelEnvelope(origin, channel, target);
    }

    /**
     * Keeps the current channel as well as the target.
     */
    public ChannelEnvelope withOrigin(Account origin) {
        return new ChannelEnvelope(origin, channel, target);
    }
}
