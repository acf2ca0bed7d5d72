/*
 * Immutable record of one player's login data, filled once by the constructor; all fields are
 * public and final, so callers read them directly and can never change them.
 */
package com.prisarel.login;

public class PlayerProfile3 {

    public final String name;
    public final String password;
    public final String address;
    public final String token;
    public final String displayName;
    public final ConnectionState flags;
    public final String loginHint;
    public final String secondaryName;
    public final int level;
    public final boolean premium;

    /**
     * Arguments are not in field order: flags comes ninth, after level, and eaPassword is stored
     * in password.
     */
    public PlayerProfile3(String name, String eaPassword, String address, String token, String displayName, String loginHint, String secondaryName, int level, ConnectionState flags, boolean premium) {
        this.name = name;
        this.password = eaPassword;
        this.address = address;
        this.token = token;
        this.displayName = displayName;
        this.loginHint = loginHint;
        this.secondaryName = secondaryName;
        this.level = level;
        this.flags = flags;
        this.premium = premium;
    }
}
