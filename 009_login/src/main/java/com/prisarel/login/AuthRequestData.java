/*
 * Immutable bundle of one request's fields; Lombok generates a constructor taking all ten fields
 * in declaration order.
 */
package com.prisarel.login;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class AuthRequestData {
    public final String token;
    public final String session;
    public final String uuid;
    public final String locale;
    public final String nickname;
    public final String email;
    public final String ipAddress;
    public final int version;
    public final ServerType serverType;
    public final boolean premium;
}
