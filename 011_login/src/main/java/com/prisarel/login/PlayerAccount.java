/*
 * Plain immutable record of one player's stored login data, with all fields set through the
 * generated all-arguments constructor.
 */
package com.prisarel.login;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class PlayerAccount {

    public final String username, password, email;
    public final String uuid, ipAddress, token, salt;
    public final int loginAttempts;
    public final SessionState session;
    public final boolean premium;

}
