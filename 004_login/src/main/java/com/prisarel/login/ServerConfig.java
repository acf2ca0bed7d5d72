package com.prisarel.login;

import lombok.Generated;

public class ServerConfig {
    public final String name;
    public final String label;
    public final String portLabel;
    public final String realm;
    public final String hashAlgorithm;
    public final String salt;
    public final String sessionToken;
    public final int maxAttempts;
    public final LoginPolicy policy;
    public final boolean enabled;

    @Generated
    public ServerConfig(String name, String label, String portLabel, String realm, String hashAlgorithm, String salt, String sessionToken, int maxAttempts, LoginPolicy policy, boolean enabled) {
        this.name = name;
        this.label = label;
        this.portLabel = portLabel;
        this.realm = realm;
        this.hashAlgorithm = hashAlgorithm;
        this.salt = salt;
        this.sessionToken = sessionToken;
        this.maxAttempts = maxAttempts;
        this.policy = policy;
        this.enabled = enabled;
    }
}
