/*
 * Declares the two callbacks a component receives when it is enabled and when it is disabled.
 */
package com.prisarel.login;

public interface LifecycleHooks {

    void onEnable();

    void onDisable();
}
