/*
 * Command that passes its plugin and LoginConstants.onTick to BaseCommand's constructor.
 */
package com.prisarel.login;

public class LoginHandler4 extends BaseCommand {

    public LoginHandler4(nLogin plugin) {
        super(plugin, LoginConstants.onTick);
    }

}
