/*
 * Base for components that keep a shared reference to the AuthPlayer plugin.
 */
package com.prisarel.login;

abstract class ComponentBase {

    final AuthPlayer plugin;

    public ComponentBase(AuthPlayer plugin) {
        this.plugin = plugin;
    }
}
