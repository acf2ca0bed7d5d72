package com.prisarel.login;

/**
 * Two lifecycle hooks: onEnable for startup, onDisable for teardown.
 */
public interface CommandRegistration {

    void onEnable();

    void onDisable();

}
