// Stand-in for the BungeeCord proxy's own classes (not served by any registry reached here): called members only.
package net.md_5.bungee;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.protocol.packet.ClientSettings;

/** The proxy's connected player. */
public abstract class UserConnection implements ProxiedPlayer {

    /** The client settings the player's client last sent. */
    public abstract ClientSettings getSettings();
}
