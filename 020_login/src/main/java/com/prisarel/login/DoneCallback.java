/*
 * Functional interface that hands one value of type T to a callback and returns nothing.
 */
package com.prisarel.login;

@FunctionalInterface
public interface DoneCallback<T> {
    void done(T t);
}
