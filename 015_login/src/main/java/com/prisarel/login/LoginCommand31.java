package com.prisarel.login;

/**
 * Passes ImportSource.A to BaseCommand; all behavior is inherited from it.
 */
public class LoginCommand31 extends BaseCommand {

    public LoginCommand31(nLogin plugin) {
        super(plugin, ImportSource.A);
    }
}
