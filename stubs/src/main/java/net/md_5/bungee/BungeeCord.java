// Stand-in for the BungeeCord proxy's own classes (not served by any registry reached here): called members only.
package net.md_5.bungee;

import net.md_5.bungee.api.ProxyServer;

/** The proxy itself, as the proxy's implementation of its API. */
public abstract class BungeeCord extends ProxyServer {

    public static BungeeCord getInstance() {
        return (BungeeCord) ProxyServer.getInstance();
    }
}
