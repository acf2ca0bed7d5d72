package com.prisarel.login;

/**
 * Interface that declares no methods.
 */
public interface StatusListener {
}
