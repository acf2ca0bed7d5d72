package com.prisarel.login;

public class SessionTaskThree extends BaseCommand {
    public SessionTaskThree(nLogin nLogin) {
        // Only binds ImportSource.SESSION_THREE; this class declares nothing else.
        super(nLogin, ImportSource.SESSION_THREE);
    }
}
