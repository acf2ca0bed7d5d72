/*
 * Single-method callback that receives a result of type T when work completes.
 */
package com.prisarel.login;

@FunctionalInterface
public interface CompletionCallback<T> {
    void done(T result);
}
