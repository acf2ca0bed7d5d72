/*
 * Exposes a player's name, optional profile pair, account settings, writable properties and active
 * state.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public interface PlayerSession {

    @Nullable KeyValuePair getProfile();

    String getName();

    PlayerAccount getSettings();

    void setProperty(String key, @Nullable String value);

    boolean isActive();
}
