// Stand-in for the Paper server API (not served by any registry reached here): called members only.
package io.papermc.paper.connection;

import com.destroystokyo.paper.profile.PlayerProfile;
import io.netty.channel.Channel;
import net.kyori.adventure.text.Component;

/** A player's connection while it is in the configuration phase, before the player is in the world. */
public interface PlayerConfigurationConnection {
    PlayerProfile getProfile();

    /** Closes the connection, showing the player the message. */
    void disconnect(Component message);

    /**
     * The connection's network channel, which the server's connection holds (the packet library
     * reads it there); given by whoever makes the connection, null while it has none.
     */
    Channel getChannel();
}
