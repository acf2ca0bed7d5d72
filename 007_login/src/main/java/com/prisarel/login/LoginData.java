package com.prisarel.login;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class LoginData {

    public final String username;
    public final String password;
    public final String email;
    public final String address;
    public final String uuid;
    public final String token;
    public final String salt;
    public final int maxAttempts;
    public final AccountInfo profile;
    public final boolean enabled;

}
