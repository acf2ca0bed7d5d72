/*
 * Functional interface whose single method takes a DialogChannelState and returns nothing.
 */
package com.prisarel.login;

@FunctionalInterface
public interface ResumeCallback {
    void resume(DialogChannelState information);
}
