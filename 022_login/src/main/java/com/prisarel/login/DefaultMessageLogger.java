package com.prisarel.login;

public class DefaultMessageLogger extends DataFileImporter {

    public DefaultMessageLogger(LoginEvent2 event) {
        super(event, TaskConfig.DEFAULT);
    }
}
