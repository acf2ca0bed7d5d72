/*
 * Command whose behavior comes entirely from BaseCommand, built with ImportSource.subcommand.
 */
package com.prisarel.login;

public class LoginSubcommand extends BaseCommand {

    public LoginSubcommand(nLogin plugin) {
        super(plugin, ImportSource.subcommand);
    }
}
