/*
 * Groups a player's name, password and email with private attempt and status fields.
 */
package com.prisarel.login;

class PlayerSession {
	public String playerName;
	public String password;
	public String email;
	private int loginAttempts;
	private boolean authenticated;
	private boolean registered;
}
