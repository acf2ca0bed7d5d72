/*
 * Works like PluginEventRegistrar's accept, but first stores the object in the plugin field, typed
 * by the parameter named Plugin.
 */
package com.prisarel.login.ncore.bungee.events;

public abstract class PluginListenerBase<Plugin> implements PluginEventRegistrar {

	public Plugin plugin;

	@Override
	public <T> void accept(T t) {
		this.plugin = (Plugin) t;
		net.md_5.bungee.api.plugin.Plugin proxyPlugin = (net.md_5.bungee.api.plugin.Plugin) t;
		proxyPlugin.getProxy().getPluginManager().registerListener(proxyPlugin, this);
	}
}
