package com.prisarel.login;

public class SessionException extends AbstractAccessCheck {

    /**
     * Session check: hands CheckType.SESSION and Messages.SESSION to the shared base.
     */
    public SessionException(EntryCursor entryCursor) {
        super(entryCursor, CheckType.SESSION, Messages.SESSION);
    }

}
