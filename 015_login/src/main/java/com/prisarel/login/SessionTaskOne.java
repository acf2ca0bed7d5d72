package com.prisarel.login;

public class SessionTaskOne extends BaseCommand {
    public SessionTaskOne(nLogin nLogin) {
        // Only binds ImportSource.SESSION_ONE; this class declares nothing else.
        super(nLogin, ImportSource.SESSION_ONE);
    }
}
