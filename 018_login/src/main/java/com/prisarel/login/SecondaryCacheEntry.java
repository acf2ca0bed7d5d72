package com.prisarel.login;

public class SecondaryCacheEntry extends UserDataLoader {

    public SecondaryCacheEntry(AuthPlugin authPlugin) {
        super(authPlugin, MessageFormat.SECONDARY);
    }
}
