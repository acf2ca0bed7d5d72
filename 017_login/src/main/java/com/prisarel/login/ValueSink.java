/*
 * Accepts a value of any type; implementations decide what happens to it.
 */
package com.prisarel.login;

public interface ValueSink {

    <T> void accept(T value);

}
