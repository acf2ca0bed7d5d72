package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class GlideEventListener implements ConfigSource, LoginHandler2 {

    private static int trueFlag;

    private static int falseFlag;

    private static int expectedId;

    private static int emptyArgCount;

    private static int optionCount;

    private static int firstOptionIndex;

    private static int secondOptionIndex;

    @Getter
    private final Context context;

    @Override
    public boolean isAllowed(final AuthContext authContext, final Player2 p, final AuthService authService) {
        if (authContext.getPlatform().getId() == GlideEventListener.expectedId && authContext.getSettings().isEnabled() && this.createHandler(authService).getMode() != LookupMode.UNSET) {
            return (GlideEventListener.trueFlag & 0x1) != 0x0;
        }
        return (GlideEventListener.falseFlag & 0x1) != 0x0;
    }

    @Override
    public void onEvent(final AuthContext authContext, final Player2 p, final AuthService authService, final MessageSender messageSender, final Owner eventOwner) {
        switch (eventOwner) {
            case PRIMARY:
            case SECONDARY: {
                this.createHandler(authService).setMode(eventOwner == Owner.PRIMARY ? LookupMode.PRIMARY : LookupMode.SECONDARY);
                ConfigSource.super.onEvent(authContext, p, authService, messageSender, eventOwner);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public Dispatcher[] createDispatchers(final AuthContext authContext, final Player2 p, final AuthService authService, final MessageSender messageSender) {
        Messenger2.decryptedTexts(p, ScopeKind.OPTIONS, new Object[GlideEventListener.emptyArgCount]);
        final Owner[] owners = new Owner[GlideEventListener.optionCount];
        owners[GlideEventListener.firstOptionIndex] = Owner.PRIMARY;
        owners[GlideEventListener.secondOptionIndex] = Owner.SECONDARY;
        return Dispatcher.create(p, owners);
    }

    static {
        GlideEventListener.expectedId = (1207959552 >>> 219 | 1207959552 << -219);
        GlideEventListener.trueFlag = (16777216 >>> 152 | 16777216 << -152);
        GlideEventListener.falseFlag = Integer.reverse(0);
        GlideEventListener.emptyArgCount = (0 >>> 221 | 0 << -221);
        GlideEventListener.optionCount = (2048 >>> 170 | 2048 << -170);
        GlideEventListener.firstOptionIndex = (0 >>> 135 | 0 << -135);
        GlideEventListener.secondOptionIndex = (2 >>> 161 | 2 << -161);
    }
}
