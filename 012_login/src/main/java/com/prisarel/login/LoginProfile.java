/*
 * Holds one login profile's identity, credentials, origin, attempt count and status in public
 * final fields, set once through a Lombok constructor taking all ten in declaration order.
 */
package com.prisarel.login;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class LoginProfile {

    public final String username;
    public final String uuid;
    public final String email;
    public final String password;
    public final String ip;
    public final String token;
    public final String serverName;
    public final int attempts;
    public final ProfileStatus status;
    public final boolean premium;
}
