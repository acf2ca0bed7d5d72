/*
 * Immutable holder for one account's stored login data: name, password, IP, email, salt, token,
 * hash, attempt count, hashing scheme and premium flag, all fixed once by the constructor.
 */
package com.prisarel.login;

public class AccountRecord2 {
    public final String username, password, ip, email, salt, token, hash;
    public final int attempts;
    public final HashType hashType;
    public final boolean premium;

    /**
     * Parameter order differs from field order (email comes third and ip fifth), so positional
     * callers must follow this list, not the field declarations.
     */
    public AccountRecord2(String username, String password, String email, String salt, String ip, String token, String hash, int attempts, HashType hashType, boolean premium) {
        this.username = username;
        this.password = password;
        this.email = email;
        this.salt = salt;
        this.ip = ip;
        this.token = token;
        this.hash = hash;
        this.attempts = attempts;
        this.hashType = hashType;
        this.premium = premium;
    }
}
