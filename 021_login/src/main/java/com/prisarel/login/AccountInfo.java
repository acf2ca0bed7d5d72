package com.prisarel.login;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class AccountInfo {
    public final String host;
    public final String username;
    public final String token;
    public final String salt;
    public final String hash;
    public final String nonce;
    public final String label;
    public final int level;
    public final Policy policy;
    public final boolean enabled;
}
