package com.prisarel.login;

public class AuthModule2 extends BaseCommand {
    public AuthModule2(final nLogin plugin) {
        // Registers this command under ImportSource.AUTH_MODULE through BaseCommand.
        super(plugin, ImportSource.AUTH_MODULE);
    }
}
