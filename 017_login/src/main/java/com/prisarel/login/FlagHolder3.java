/*
 * Declares only a private boolean field, with no accessors or constructor.
 */
package com.prisarel.login;

public class FlagHolder3 {

    private boolean enabled;

}
