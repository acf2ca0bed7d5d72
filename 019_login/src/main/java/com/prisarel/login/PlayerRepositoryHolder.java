/*
 * Holds one shared PlayerRepository in a static field that any code can set or read.
 */
package com.prisarel.login;

import lombok.Getter;

public class PlayerRepositoryHolder {

    /**
     * Lombok generates a static getSession, which returns null until setSession has been called.
     */
    @Getter
    private static PlayerRepository session;

    public static void setSession(PlayerRepository session) {
        PlayerRepositoryHolder.session = session;
    }
}
