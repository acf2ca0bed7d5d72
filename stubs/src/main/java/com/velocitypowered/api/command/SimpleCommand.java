// Stand-in for the Velocity proxy API (not served by any registry reached here): called members only.
package com.velocitypowered.api.command;

import java.util.List;

/** A command that gets its source, the alias used and the arguments. */
public interface SimpleCommand {

    void execute(Invocation invocation);

    List<String> suggest(Invocation invocation);

    /** One use of the command. */
    interface Invocation extends CommandInvocation<String[]> {

        CommandSource source();

        String alias();

        String[] arguments();
    }
}
