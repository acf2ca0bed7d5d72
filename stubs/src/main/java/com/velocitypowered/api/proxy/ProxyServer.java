// Stand-in for the Velocity proxy API (not served by any registry reached here): called members only.
package com.velocitypowered.api.proxy;

/** The running proxy, handed to a plugin by the host. */
public interface ProxyServer {
}
