// Stand-in for the Velocity proxy API (not served by any registry reached here): called members only.
package com.velocitypowered.api.event.proxy;

/** Fired once the proxy has started: plugins begin their work here. */
public final class ProxyInitializeEvent {
}
