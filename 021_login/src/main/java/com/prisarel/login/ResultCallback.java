package com.prisarel.login;

/**
 * Having a single method lets a lambda receive the value passed to done.
 */
@FunctionalInterface
public interface ResultCallback<T> {

  void done(T object);
}
