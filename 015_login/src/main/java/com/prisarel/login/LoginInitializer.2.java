package com.prisarel.login;

/**
 * Single-method hook that receives the nLogin plugin instance when initialising.
 */
public interface LoginInitializer {
    void init(nLogin plugin);
}
