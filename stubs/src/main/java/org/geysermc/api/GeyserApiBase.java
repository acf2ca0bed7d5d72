// Stand-in for the Geyser API (not served by any registry reached here): called members only.
package org.geysermc.api;

import java.util.UUID;
import org.geysermc.api.connection.Connection;

/** What Geyser tells of the Bedrock players it has let in. */
public interface GeyserApiBase {
    /** The Bedrock connection of the player with this id, or null for a Java player. */
    Connection connectionByUuid(UUID uuid);
}
