// Stand-in for the Velocity proxy API (not served by any registry reached here): called members only.
package com.velocitypowered.api.command;

/** The proxy's commands: plugins register theirs here. */
public interface CommandManager {

    CommandMeta.Builder metaBuilder(String alias);

    void register(CommandMeta meta, SimpleCommand command);

    CommandMeta getCommandMeta(String alias);

    void unregister(CommandMeta meta);
}
