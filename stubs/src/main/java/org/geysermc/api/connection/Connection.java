// Stand-in for the Geyser API (not served by any registry reached here): called members only.
package org.geysermc.api.connection;

/** A Bedrock player's connection through Geyser. */
public interface Connection {
}
