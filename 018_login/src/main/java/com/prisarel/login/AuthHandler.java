package com.prisarel.login;

public class AuthHandler extends UserDataLoader {

    /**
     * Fixes the loader type to AUTH; callers pass only the plugin.
     */
    public AuthHandler(AuthPlugin authPlugin) {
        super(authPlugin, LoaderType.AUTH);
    }
}
