/*
 * Holds public title and tooltip strings and private locked and hidden flags.
 */
package com.prisarel.login;

class LoginState {

    public String title;
    public String tooltip;

    private boolean locked;
    private boolean hidden;

}
