package com.prisarel.login;

/**
 * Declares a generic accessor whose return type the caller picks through inference.
 */
public interface OriginalProvider {

    <T> T original();
}
