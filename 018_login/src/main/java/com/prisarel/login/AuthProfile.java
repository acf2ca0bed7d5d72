package com.prisarel.login;

public class AuthProfile {
    public final String username;
    public final String password;
    public final String accountName;
    public final String salt;
    public final String hostName;
    public final String baseUrl;
    public final String databaseUrl;
    public final int port;
    public final AuthSettings settings;
    public final boolean enabled;

    public AuthProfile(
            String username,
            String password,
            String accountName,
            String salt,
            String hostName,
            String baseUrl,
            String databaseUrl,
            int port,
            AuthSettings settings,
            boolean enabled
    ) {
        this.username = username;
        this.password = password;
        this.accountName = accountName;
        this.salt = salt;
        this.hostName = hostName;
        this.baseUrl = baseUrl;
        this.databaseUrl = databaseUrl;
        this.port = port;
        this.settings = settings;
        this.enabled = enabled;
    }
}
