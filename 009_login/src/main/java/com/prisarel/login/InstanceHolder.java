/*
 * Static holder for one shared AccountManager2; Lombok generates a static getInstance, and
 * setInstance replaces it.
 */
package com.prisarel.login;

import lombok.Getter;

public class InstanceHolder {
    @Getter
    private static AccountManager2 instance;

    public static void setInstance(AccountManager2 instance) {
        InstanceHolder.instance = instance;
    }
}
