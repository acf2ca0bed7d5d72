/*
 * Holds a single private active flag with no getter or setter.
 */
package com.prisarel.login;

public class SessionFlags {

    private boolean active;

}
