package com.prisarel.login;

@FunctionalInterface
public interface Callback<T> {

    void done(T t);
}
