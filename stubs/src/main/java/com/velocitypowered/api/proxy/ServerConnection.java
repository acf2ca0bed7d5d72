// Stand-in for the Velocity proxy API (not served by any registry reached here): called members only.
package com.velocitypowered.api.proxy;

/** A player's connection from the proxy to one of its servers. */
public interface ServerConnection {
}
