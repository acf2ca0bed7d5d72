package com.prisarel.login;

public class LoginWrapper extends DataFileImporter {

    public LoginWrapper(BackupFolder toSend) {
        super(toSend, TaskConfig.LOGIN_WRAPPER);
    }
}
