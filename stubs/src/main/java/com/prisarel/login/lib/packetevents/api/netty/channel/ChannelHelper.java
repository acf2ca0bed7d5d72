// Stand-in for the packet library the code imports under a relocated name (not served by any
// registry reached here, and no part of the first commit holds it): called members only. It
// intercepts no real connection: events reach its listeners only when someone calls them.
package com.prisarel.login.lib.packetevents.api.netty.channel;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;

/** Netty channel helpers taking the channel as an Object. */
public final class ChannelHelper {
    private ChannelHelper() {
    }

    public static boolean isOpen(Object channel) {
        return ((Channel) channel).isOpen();
    }

    public static void close(Object channel) {
        if (channel != null) {
            ((Channel) channel).close();
        }
    }

    /** Reads the message into the pipeline from the named handler on (from its head when none is named or found). */
    public static void fireChannelReadInContext(Object channel, String handlerName, Object message) {
        Channel netty = (Channel) channel;
        ChannelHandlerContext context = handlerName == null ? null : netty.pipeline().context(handlerName);
        if (context != null) {
            context.fireChannelRead(message);
        } else {
            netty.pipeline().fireChannelRead(message);
        }
    }
}
