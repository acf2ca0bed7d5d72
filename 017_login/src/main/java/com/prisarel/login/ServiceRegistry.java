package com.prisarel.login;

public class ServiceRegistry {

	private static PluginInstance service;
	private static Software settings;

	/**
	 * Resolves the player sender for the given object through the plugin instance
	 * stored in {@link ServiceHolder}.
	 *
	 * @param playerAccount the player account
	 * @return the player sender
	 */
	public static PlayerSender resolveService(Object playerAccount) {
		// This reads ServiceHolder.service, so setup must run first. Before that, the call throws
		// NullPointerException.
		return ServiceHolder.service.getAccountByObject(playerAccount);
	}

	/**
	 * Returns the message callback of the plugin instance stored in
	 * {@link ServiceHolder}.
	 * 
	 * @param playerAccount Not used.
	 * @return The message callback of the stored plugin instance.
	 */
	public static MessageCallback getState(Object playerAccount) {
		// Every call returns the same stored instance's settings, whatever argument is passed, and
		// setup must have run first.
		return ServiceHolder.service.getSettings();
	}

	/**
	 * Stores the settings and the plugin instance in {@link ServiceHolder}.
	 * 
	 * @param settings The settings to store.
	 * @param service  The plugin instance to store.
	 */
	public static void setup(Software settings, PluginInstance service) {
		ServiceHolder.settings = settings;
		ServiceHolder.service = service;
	}
}
