/*
 * Immutable holder that pairs a channelKind, a name and a FloodgateSessionState handler; the with
 * methods return changed copies that keep the same routeHandler.
 */
package com.prisarel.login;

public class ChannelRoute {
    public final AuthPlayer channelKind;
    public final String name;
    public final FloodgateSessionState routeHandler;

    public ChannelRoute(AuthPlayer channelKind, String name, FloodgateSessionState routeHandler) {
        this.channelKind = channelKind;
        this.name = name;
        this.routeHandler = routeHandler;
    }

    /**
     * Builds a new instance instead of changing this one, so existing references still see the old
     * channelKind.
     */
    public ChannelRoute withChannel(AuthPlayer channelKind) {
        return new ChannelRoute(channelKind, this.name, this.routeHandler);
    }

    public ChannelRoute withChannelAndName(AuthPlayer channelKind, String name) {
        return new ChannelRoute(channelKind, name, this.routeHandler);
    }
}
