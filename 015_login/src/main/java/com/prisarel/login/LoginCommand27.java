package com.prisarel.login;

public class LoginCommand27 extends BaseCommand {

    public LoginCommand27(nLogin plugin) {
        // Passes ImportSource.fileName to BaseCommand and adds nothing else.
        super(plugin, ImportSource.fileName);
    }
}
