package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class AuthGateRule implements ProtectionRule, PacketMarker {

    private static final int READY = (0 >>> 48 | 0 << -48) & ~0;
    private static final int ACTIVE = Integer.reverse(0);
    private static final int BYPASSING = (Character.MIN_VALUE >>> 26 | Character.MIN_VALUE << -26) ^ Integer.reverse(Float.floatToIntBits(0.0F));

    @Getter
    private final AuthContext session;

    private static final int EMPTY_LENGTH = 0;

    @Override
    public boolean accepts(ConnectionSettings settings) {
        return READY != 0;
    }

    @Override
    public boolean allows(ConnectionSettings settings, ActionContext action, AuthSessionAccess session) {
        return settings.authState().isLoggedIn();
    }

    @Override
    public AccessHandler[] emptyArray(ConnectionSettings settings, ActionContext action, AuthSessionAccess session, CheckContext context) {
        action.reconnect();
        return new AccessHandler[EMPTY_LENGTH];
    }

    @Override
    public boolean isEnabled() {
        return ACTIVE != 0;
    }

    @Override
    public boolean isAllowed() {
        return BYPASSING != 0;
    }
}
