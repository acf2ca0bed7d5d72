package com.prisarel.login;

/**
 * Implementers get tick() calls; no rate or thread is fixed here.
 */
public interface Tickable {

    void tick();

}
