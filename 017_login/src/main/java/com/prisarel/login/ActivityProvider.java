/*
 * Declares a plugin component that reports a count and whether it is currently active.
 */
package com.prisarel.login;

public interface ActivityProvider extends PluginBase {

    public int count();

    public boolean isActive();

}
