// Stand-in for the Floodgate API (not served by any registry reached here): called members only.
package org.geysermc.floodgate.api;

import java.util.Collection;
import java.util.UUID;
import org.geysermc.floodgate.api.player.FloodgatePlayer;

/** Floodgate's view of the Bedrock players it has let in. */
public interface FloodgateApi {

    Collection<FloodgatePlayer> getPlayers();

    boolean isFloodgatePlayer(UUID uuid);

    /** The text that Floodgate puts before each Bedrock player's name. */
    String getPlayerPrefix();

    /** The Bedrock player of this id, or null for a Java player. */
    FloodgatePlayer getPlayer(UUID uuid);

    /** The running Floodgate's API, or null when Floodgate has not started. */
    static FloodgateApi getInstance() {
        return InstanceHolder.getApi();
    }
}
