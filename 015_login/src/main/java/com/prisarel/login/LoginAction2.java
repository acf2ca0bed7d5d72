/*
 * A command bound to the LOGIN constant that leaves all of its behaviour to BaseCommand.
 */
package com.prisarel.login;

public class LoginAction2 extends BaseCommand {
     public LoginAction2(nLogin plugin) {
         super(plugin, LoginConstants.LOGIN);
     }

}
