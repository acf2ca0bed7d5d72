/*
 * Keeps one LoginPlugin8 and SoftwareType in static fields, and adapt and getSettings forward to
 * that stored server.
 */
package com.prisarel.login;

public class SharedServerHolder {

	private static SoftwareType plugin;
	private static LoginPlugin8 server;

	public static LoginPlugin8 getSharedServer() {
		return server;
	}

	/**
	 * Must run before adapt or getSettings, because until then server is null and both calls would
	 * throw a NullPointerException.
	 */
	public static void initialize(SoftwareType plugin, LoginPlugin8 server) {
		SharedServerHolder.plugin = plugin;
		SharedServerHolder.server = server;
	}

	public static PlayerSender adapt(Object p) {
		return server.getAccountByObject(p);
	}

	public static MessageCallback getSettings(Object p) {
		return server.getSettings();
	}
}
