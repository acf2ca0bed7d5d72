// Stand-in for the BungeeCord proxy's own classes (not served by any registry reached here): called members only.
package net.md_5.bungee;

import net.md_5.bungee.api.connection.Server;

/** The proxy's connection to one of its servers. */
public abstract class ServerConnection implements Server {
}
