// Stand-in for the Velocity proxy API (not served by any registry reached here): called members only.
package com.velocitypowered.api.event.proxy;

/** Fired when the proxy shuts down: plugins end their work here. */
public final class ProxyShutdownEvent {
}
