/*
 * Configures an AccountFileLoader with the LOGIN_REQUEST bootstrap kind and caller-supplied
 * constants.
 */
package com.prisarel.login;

public class LoginRequest extends AccountFileLoader {
    public LoginRequest(BitMaskConstants2 constants) {
        super(constants, BootstrapKind.LOGIN_REQUEST);
    }
}
