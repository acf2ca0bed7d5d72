/*
 * Subclass of BaseCommand that adds nothing beyond passing the plugin and the LOGIN_HANDLER_5
 * import source.
 */
package com.prisarel.login;

public class LoginHandler5 extends BaseCommand {

    public LoginHandler5(nLogin plugin) {
        super(plugin, ImportSource.LOGIN_HANDLER_5);
    }

}
