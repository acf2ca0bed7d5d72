/*
 * Command bound to the given nLogin instance, passing ImportSource.FILE_NAME to BaseCommand.
 */
package com.prisarel.login;

public class LoginTask32 extends BaseCommand {

    public LoginTask32(nLogin plugin) {
        super(plugin, ImportSource.FILE_NAME);
    }

}
