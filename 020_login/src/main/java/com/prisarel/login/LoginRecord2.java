package com.prisarel.login;

import lombok.Generated;

public class LoginRecord2 {
    public final String token;
    public final String username;
    public final String password;
    public final String email;
    public final String ipAddress;
    public final String uuid;
    public final String sessionId;
    public final int maxAttempts;
    public final AuthSettings settings;
    public final boolean rememberMe;

    @Generated
    public LoginRecord2(String username, String password, String email, String ipAddress, String uuid, String token, String sessionId, int maxAttempts, AuthSettings settings, boolean rememberMe) {
        this.username = username;
        this.password = password;
        this.email = email;
        this.ipAddress = ipAddress;
        this.uuid = uuid;
        this.token = token;
        this.sessionId = sessionId;
        this.maxAttempts = maxAttempts;
        this.settings = settings;
        this.rememberMe = rememberMe;
    }
}
