// Stand-in for the Velocity proxy API (not served by any registry reached here): called members only.
package com.velocitypowered.api.proxy.server;

/** A server that the proxy knows. */
public interface RegisteredServer {

    ServerInfo getServerInfo();
}
