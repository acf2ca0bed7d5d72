/*
 * Functional interface that takes one value of type T and returns nothing, so a lambda can
 * implement it.
 */
package com.prisarel.login;

@FunctionalInterface
public interface Callback<T> {
    void done(T result);
}
