package com.prisarel.login;

public class SessionTaskTwo extends BaseCommand {
    public SessionTaskTwo(nLogin nLogin) {
        // Only binds ImportSource.SESSION_TWO; this class declares nothing else.
        super(nLogin, ImportSource.SESSION_TWO);
    }
}
