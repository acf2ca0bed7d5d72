/*
 * Receives one result value through done when an operation finishes.
 */
package com.prisarel.login;

@FunctionalInterface
public interface Callback<T> {
   void done(T value);
}
