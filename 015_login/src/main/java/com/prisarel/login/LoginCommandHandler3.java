package com.prisarel.login;

public class LoginCommandHandler3 extends BaseCommand {

    public LoginCommandHandler3(nLogin nLogin) {
        // Every instance uses the same default message from ImportSource.
        super(nLogin, ImportSource.DEFAULT_MESSAGE);
    }
}
