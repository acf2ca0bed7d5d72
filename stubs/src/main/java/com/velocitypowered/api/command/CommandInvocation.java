// Stand-in for the Velocity proxy API (not served by any registry reached here): called members only.
package com.velocitypowered.api.command;

/** One use of a command: its source and its arguments. */
public interface CommandInvocation<T> {
    CommandSource source();

    T arguments();
}
