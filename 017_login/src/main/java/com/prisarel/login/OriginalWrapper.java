/*
 * Exposes a wrapped object and casts it. castTo needs the implementor to also be Unwrappable, or
 * it throws ClassCastException.
 */
package com.prisarel.login;

public interface OriginalWrapper {

    <T> T original();

    default <T> T castTo(Class<T> clazz) {
        return clazz.cast(((Unwrappable) this).original());
    }
}
