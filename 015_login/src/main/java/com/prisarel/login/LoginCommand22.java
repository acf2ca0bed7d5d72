/*
 * Builds a ModuleBase for the plugin, named by LoginConstants.moduleName, with AuthMode.primary
 * and AuthMode.secondary.
 */
package com.prisarel.login;

public class LoginCommand22 extends ModuleBase {

    public LoginCommand22(nLogin plugin) {
        super(plugin, LoginConstants.moduleName, AuthMode.primary, AuthMode.secondary);
    }
}
