// Stand-in for the Floodgate API (not served by any registry reached here): called members only.
package org.geysermc.floodgate.api.player;

/** A Bedrock player let in through Floodgate. */
public interface FloodgatePlayer {

    String getUsername();

    /** The player's name as the Java server knows it, the prefix included. */
    String getCorrectUsername();
}
