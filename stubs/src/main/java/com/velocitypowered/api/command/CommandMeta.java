// Stand-in for the Velocity proxy API (not served by any registry reached here): called members only.
package com.velocitypowered.api.command;

/** A command's name and aliases, as it is registered. */
public interface CommandMeta {

    /** Builds a {@link CommandMeta}. */
    interface Builder {

        Builder aliases(String... aliases);

        CommandMeta build();
    }
}
