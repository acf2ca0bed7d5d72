/*
 * Bundles one account's login data into a single object whose fields are public, final and set
 * only by the constructor.
 */
package com.prisarel.login;

public class AccountSnapshot {

    public final String name;

    public final String password;

    public final String email;

    public final String ip;

    public final String registrationIp;

    /**
     * Kept separate from password; nothing here derives one from the other.
     */
    public final String passwordHash;

    public final String lastIp;

    /**
     * Stored as given; the constructor checks no range, so negative counts pass through.
     */
    public final int loginAttempts;

    public final PlayerMode group;

    public final boolean premium;

    /**
     * Copies each argument to the same-named field without checks, so null references are kept as
     * null.
     */
    public AccountSnapshot(String name, String password, String email, String ip, String registrationIp,
                        String passwordHash, String lastIp, int loginAttempts, PlayerMode group, boolean premium) {
        this.name = name;
        this.password = password;
        this.email = email;
        this.ip = ip;
        this.registrationIp = registrationIp;
        this.passwordHash = passwordHash;
        this.lastIp = lastIp;
        this.loginAttempts = loginAttempts;
        this.group = group;
        this.premium = premium;
    }
}
