/*
 * Callback contract with two hooks, one for enabling and one for disabling.
 */
package com.prisarel.login;

public interface LifecycleListener {

    void onEnable();

    void onDisable();

}
