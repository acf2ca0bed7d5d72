/*
 * A BaseLoginCommand fixed to AuthMode.LOGIN that passes its event dispatcher to the base class.
 */
package com.prisarel.login;

public class LoginCommand9 extends BaseLoginCommand {

    public LoginCommand9(EventDispatcher eventDispatcher) {
        super(eventDispatcher, AuthMode.LOGIN);
    }
}
