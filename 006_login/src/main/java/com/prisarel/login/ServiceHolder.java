/*
 * Static holder for one PlayerRegistry; getInstance returns null until setInstance runs.
 */
package com.prisarel.login;

public class ServiceHolder {

    private static PlayerRegistry instance;

    public static PlayerRegistry getInstance() {
        return instance;
    }

    public static void setInstance(PlayerRegistry service) {
        instance = service;
    }
}
