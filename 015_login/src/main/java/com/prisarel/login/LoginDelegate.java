/*
 * Module that registers under the default name, using the two Config values passed to ModuleBase.
 */
package com.prisarel.login;

public class LoginDelegate extends ModuleBase {

    public LoginDelegate(nLogin nLogin) {
        super(nLogin, LoginConstants.DEFAULT_NAME, Config.PRIMARY, Config.SECONDARY);
    }
}
