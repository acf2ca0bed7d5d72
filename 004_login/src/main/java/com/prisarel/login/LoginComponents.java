/*
 * Groups the plugin with two helpers. Each helper receives this before plugin is assigned, so the
 * helpers' constructors see plugin as null.
 */
package com.prisarel.login;


import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LoginComponents {

    final nLogin plugin;

    public final PluginMessageListener3 componentHelper = new PluginMessageListener3(this);
    public final PluginMessageListener2 schedulerHelper = new PluginMessageListener2(this);
}
