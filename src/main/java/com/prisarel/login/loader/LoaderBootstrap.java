package com.prisarel.login.loader;

/**
 * The plugin's main class as its loader sees it: the loader creates it by name and passes the
 * host's load, enable and disable on to it.
 */
public interface LoaderBootstrap {

    void load();

    void enable();

    void disable();
}
