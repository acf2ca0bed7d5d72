/*
 * A ListenerInjector subclass that only adds a private nLogin field.
 */
package com.prisarel.login;

public class PluginWrapper extends ListenerInjector {
    private nLogin plugin;
}
