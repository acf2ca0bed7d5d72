// Stand-in for the BungeeCord proxy's own classes (not served by any registry reached here): called members only.
package net.md_5.bungee;

import com.google.gson.Gson;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.conf.Configuration;

/** The proxy itself, as the proxy's implementation of its API. */
public abstract class BungeeCord extends ProxyServer {
    /** The proxy's JSON reader and writer. */
    public Gson gson;
    /** The proxy's own settings. */
    public Configuration config;


    public static BungeeCord getInstance() {
        return (BungeeCord) ProxyServer.getInstance();
    }
}
