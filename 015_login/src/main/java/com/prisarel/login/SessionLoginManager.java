/*
 * Module keyed by LoginConstants3.SESSION_LOGIN that passes AuthMode SECONDARY and then PRIMARY to
 * ModuleBase.
 */
package com.prisarel.login;

public class SessionLoginManager extends ModuleBase {

    public SessionLoginManager(nLogin plugin) {
        super(plugin, LoginConstants3.SESSION_LOGIN, AuthMode.SECONDARY, AuthMode.PRIMARY);
    }
}
