/*
 * Binds an nLogin instance to DelegateBase with the default delegate options.
 */
package com.prisarel.login;

public class NLoginDelegate extends DelegateBase {

    public NLoginDelegate(nLogin login) {
        super(login, DelegateOptions.DEFAULT);
    }
}
