// Stand-in for the Velocity proxy API (not served by any registry reached here): called members only.
package com.velocitypowered.api.command;

/** Whoever runs a command: a player or the console. */
public interface CommandSource {
}
