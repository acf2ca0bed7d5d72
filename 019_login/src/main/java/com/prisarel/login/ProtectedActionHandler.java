package com.prisarel.login;

public class ProtectedActionHandler extends AbstractLoginPolicy {

    /**
     * Only binds the protected-action client state and config key; behaviour comes from
     * AbstractLoginPolicy.
     */
    public ProtectedActionHandler(Context session) {
        super(session, ClientState.PROTECTED_ACTION, AuthConfig.PROTECTED_ACTION);
    }
}
