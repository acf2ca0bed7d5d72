/*
 * Wraps an optional player account and supplies a new one for a name when none is held.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a constructor taking delegate, which may be null.
 */
@RequiredArgsConstructor
public class PlayerAccountHolder {

    @Nullable
    public final PlayerAccount delegate;

    /**
     * The created account is not kept, since delegate is final, so each call with a null delegate
     * calls create again.
     */
    public PlayerAccount getOrCreate(String name) {
        return delegate != null ? delegate : PlayerAccount.create(name);
    }
}
