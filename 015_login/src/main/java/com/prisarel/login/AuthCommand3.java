package com.prisarel.login;

public class AuthCommand3 extends BaseCommand {

    public AuthCommand3(nLogin instance) {
        // Registers under ImportSource.AUTH; no behaviour is overridden from BaseCommand.
        super(instance, ImportSource.AUTH);
    }
}
