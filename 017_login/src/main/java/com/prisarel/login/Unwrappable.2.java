package com.prisarel.login;

/**
 * Exposes the original object that an implementation wraps.
 */
public interface Unwrappable {

    /**
     * <p>returns the internal original object reference</p>
     *
     * @param <T> the expected type
     * @return the internal original object
     */
    <T> T original();
}
