package com.prisarel.login;

import javax.annotation.Nullable;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class LazyProfileHolder {
    @Nullable
    public final PlayerAccount value;

    public PlayerAccount getOrCreate(String name) {
        return this.value != null ? this.value : PlayerAccount.create(name);
    }
}
