// Stand-in for the BungeeCord proxy's own classes (not served by any registry reached here): called members only.
package net.md_5.bungee.connection;

import net.md_5.bungee.api.connection.PendingConnection;

/** The proxy's handler of a connection that is still logging in. */
public abstract class InitialHandler implements PendingConnection {
}
