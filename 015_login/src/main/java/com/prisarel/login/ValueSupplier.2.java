package com.prisarel.login;

/**
 * The type is inferred by the caller, so a mismatch fails with ClassCastException there.
 */
public interface ValueSupplier {

    /**
     * Get a value
     *
     * @param <T> The type of value
     */
    <T> T get();
}
