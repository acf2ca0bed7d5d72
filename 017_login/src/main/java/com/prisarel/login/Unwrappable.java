package com.prisarel.login;

/**
 * Base classes can implement this interface to declare that they can store the original class as an internal value and
 * return it after calling the {@link #original()} method.
 */
public interface Unwrappable {

    <T> T original();

    /**
     * Throws ClassCastException when original() is not an instance of the given class.
     */
    default <T> T getOriginalAs(final Class<T> object) {
        return object.cast(original());
    }
}
