// Stand-in for the Velocity proxy API (not served by any registry reached here): called members only.
package com.velocitypowered.api.command;

import net.kyori.adventure.text.Component;

/** Whoever runs a command: a player or the console. */
public interface CommandSource {

    void sendMessage(Component message);

    boolean hasPermission(String permission);
}
