/*
 * Carries the stored details of one account: username, email, IP, UUID, password hash with its
 * salt, registration date, attempt limit, account type and premium flag. Every field is public and
 * final, so it is set once in the constructor and cannot be reassigned. The constructor performs
 * no validation or null checks.
 */
package com.prisarel.login;

public class ProfileData {

    public final String username;
    public final String email;
    public final String ip;
    public final String uuid;
    public final String passwordHash;
    public final String registrationDate;
    public final String salt;
    public final int maxAttempts;
    public final AccountType2 type;
    public final boolean premium;

    public ProfileData(String username, String email, String ip,
                       String uuid, String passwordHash, String registrationDate,
                       String salt, int maxAttempts, AccountType2 type, boolean premium) {
        this.username = username;
        this.email = email;
        this.ip = ip;
        this.uuid = uuid;
        this.passwordHash = passwordHash;
        this.registrationDate = registrationDate;
        this.salt = salt;
        this.maxAttempts = maxAttempts;
        this.type = type;
        this.premium = premium;
    }
}
