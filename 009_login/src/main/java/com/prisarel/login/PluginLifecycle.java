/*
 * Two callbacks for enabling and disabling a component; nothing here enforces their order.
 */
package com.prisarel.login;

public interface PluginLifecycle {
    void onEnable();
    void onDisable();
}
