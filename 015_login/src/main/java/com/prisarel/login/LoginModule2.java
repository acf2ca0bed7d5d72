package com.prisarel.login;

public class LoginModule2
extends BaseCommand {
    public LoginModule2(nLogin plugin2) {
        // BaseCommand receives ImportSource.moduleType as this command's type.
        super(plugin2, ImportSource.moduleType);
    }
}
