// Stand-in for the Velocity proxy API (not served by any registry reached here): called members only.
package com.velocitypowered.api.proxy;

import java.net.InetSocketAddress;

/** A connection to the proxy from a client. */
public interface InboundConnection {
    InetSocketAddress getRemoteAddress();
}
