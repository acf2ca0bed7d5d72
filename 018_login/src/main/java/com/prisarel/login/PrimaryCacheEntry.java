package com.prisarel.login;

public class PrimaryCacheEntry extends UserDataLoader {

    public PrimaryCacheEntry(AuthPlugin authPlugin) {
        super(authPlugin, MessageFormat.PRIMARY);
    }
}
