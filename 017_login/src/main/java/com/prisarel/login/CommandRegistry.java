package com.prisarel.login;

import javax.annotation.CheckReturnValue;

import lombok.NonNull;

/**
 * onEnable defaults to a no-op; onDisable must be implemented.
 */
public interface CommandRegistry {

    /**
     * @return registry name
     */
    String getName();

    DatabaseCallback create(@NonNull String main, @NonNull String... rest);

    /**
     * Callers must use the lookup result.
     */
    @CheckReturnValue
    SqlQuery lookup(@NonNull String name);

    default void onEnable() {
    }

    void onDisable();
}
