/*
 * Decides a login condition from an nLogin instance, and checkDefault always returns false.
 */
package com.prisarel.login;

public interface LoginCheck {

    boolean check(nLogin api);

    default boolean checkDefault(nLogin login) {
        return false;
    }

}
