package com.prisarel.login;

import javax.annotation.Nullable;

public interface PlayerSession {

    @Nullable KeyValue getProfile();

    String getName();

    PlayerAccount getSettings();

    void setProperty(String key, @Nullable String value);

    boolean isActive();
}
