/*
 * Contract for a named command that resolves SQL text into a query, executes, registers a user
 * with extra data, and has an optional reset.
 */
package com.prisarel.login;

import javax.annotation.CheckReturnValue;

import lombok.NonNull;

public interface Command2 {

    @CheckReturnValue
    SqlQuery resolve(@NonNull String sql);

    String getName();

    /**
     * The default does nothing, so implementations need to override it only when they hold state
     * to clear.
     */
    default void reset() {
    }

    void execute();

    SqlDatabase2 register(@NonNull String username, @NonNull String... data);

}
