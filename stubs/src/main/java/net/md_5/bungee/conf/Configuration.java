// Stand-in for the BungeeCord proxy's own classes (not served by any registry reached here): called members only.
package net.md_5.bungee.conf;

/** The proxy's own settings, as read from its configuration file. */
public abstract class Configuration {
    public abstract boolean isPreventProxyConnections();
}
