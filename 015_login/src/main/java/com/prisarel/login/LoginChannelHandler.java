/*
 * Passes its nLogin instance and ImportSource.CHANNEL to BaseCommand's constructor and adds no
 * behaviour of its own.
 */
package com.prisarel.login;

public class LoginChannelHandler extends BaseCommand {
    public LoginChannelHandler(nLogin nLogin) {
        super(nLogin, ImportSource.CHANNEL);
    }
}
