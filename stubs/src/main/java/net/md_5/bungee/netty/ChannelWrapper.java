// Stand-in for the BungeeCord proxy's own classes (not served by any registry reached here): called members only.
package net.md_5.bungee.netty;

import io.netty.channel.Channel;

/** The proxy's wrapper around a connection's netty channel. */
public abstract class ChannelWrapper {

    public abstract Channel getHandle();
}
