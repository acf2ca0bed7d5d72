/*
 * Callback contract for setting one boolean flag against a plugin context.
 */
package com.prisarel.login;

public interface FlagSetter {

    void setFlag(PluginContext authType, boolean authState);
}
