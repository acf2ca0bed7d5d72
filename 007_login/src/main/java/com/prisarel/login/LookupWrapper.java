package com.prisarel.login;

import javax.annotation.Nullable;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LookupWrapper {
    @Nullable public final Account fallback;

    public Account resolve(String loginName) {
        return fallback != null ? fallback : Account.fromName(loginName);
    }
}
