package com.prisarel.login;

import javax.annotation.Nullable;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class FallbackHolder {

    @Nullable
    public final Account value;

    public Account resolve(String def) {
        return value != null ? value : Account.of(def);
    }
}
