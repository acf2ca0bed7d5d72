// Stand-in for the Velocity proxy API (not served by any registry reached here): called members only.
package com.velocitypowered.api.proxy;

import com.velocitypowered.api.command.CommandSource;

/** A player connected to the proxy. */
public interface Player extends CommandSource {
}
