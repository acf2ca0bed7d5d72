package com.prisarel.login;

/**
 * Holds a wrapped object and offers a typed, casting accessor for it.
 */
public interface OriginalHolder {
    <T> T original();

    default <T> T castOriginal(Class<T> type) {
        return type.cast(((Unwrappable) this).original());
    }
}
