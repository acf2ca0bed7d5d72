/*
 * Immutable value holding one account's stored details: name, password hash, address, contact
 * handles and two long timestamps, all fixed at construction.
 */
package com.prisarel.login.api.account;

public class nLoginAccount {

    public final String realname;
    public final String hashedPassword;
    public final String address;
    public final String discord;
    public final String email;
    public final String twitter;
    /**
     * Both timestamps are plain longs; their unit is whatever the caller supplied, since this
     * class does no conversion.
     */
    public final long registerDate;
    public final long lastLogin;

    /**
     * Every field is final and assigned only here, so an instance never changes. Nulls are kept as
     * given because nothing is checked.
     */
    public nLoginAccount(String realname, String hashedPassword, String address, String discord, String email, String twitter,
                         long registerDate, long lastLogin) {
        this.realname = realname;
        this.hashedPassword = hashedPassword;
        this.address = address;
        this.discord = discord;
        this.email = email;
        this.twitter = twitter;
        this.registerDate = registerDate;
        this.lastLogin = lastLogin;
    }

    public String getRealname() {
        return realname;
    }

    public String getHashedPassword() {
        return hashedPassword;
    }

    public String getAddress() {
        return address;
    }

    public String getDiscord() {
        return discord;
    }

    public String getEmail() {
        return email;
    }

    public String getTwitter() {
        return twitter;
    }

    public long getRegisterDate() {
        return registerDate;
    }

    public long getLastLogin() {
        return lastLogin;
    }
}
