/*
 * Supplies a login hook that gates logins on the host's auth state and runs the primary and
 * secondary login stages. buildPackets sends one message and builds contexts for both modes, and
 * handleStage applies the matching policy before deferring to the AuthHook default.
 */
package com.prisarel.login;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public class ProxyEventHandler implements AuthHook, SenderFilter {

    /**
     * Integer.reverse(0) is 0, so the dispatched argument array is empty.
     */
    private static int notInitialized = Integer.reverse(0);
    /**
     * Reversing 1 << 30 gives 1 << 1, so two modes are built.
     */
    private static int modeCount = Integer.reverse(1073741824);
    private static int firstIndex;
    private static int secondIndex;

    static {
        firstIndex = (0 >>> 174 | 0 << ~174 + 1) & ~0;
        // Shift counts use their low five bits: >>> 120 acts as >>> 24 and turns 1 << 24 into 1,
        // while << -120 acts as << 8 and overflows to 0, so secondIndex is 1 and firstIndex is 0.
        secondIndex = 16777216 >>> 120 | 16777216 << -120;
    }

    @Getter
    private final AuthConfig router;

    @Override
    public DatabaseCredentialsCipher[] buildPackets(PluginHost2 host, ClientSession session, LoginSessionCache user, MessageSender2 packetBuilder) {
        Messenger2.dispatch(session, AuthEvents.sizeH, new Object[notInitialized]);
        LoginMode2[] modes = new LoginMode2[modeCount];
        modes[firstIndex] = LoginMode2.PRIMARY;
        modes[secondIndex] = LoginMode2.SECONDARY;
        return DatabaseCredentialsCipher.toSqlContexts(session, modes);
    }

    @Override
    public boolean canLogin(PluginHost2 host, ClientSession session, LoginSessionCache user) {
        // Logins are allowed only while the host's auth state reports ready.
        return host.getAuthState().isReady();
    }

    @Override
    public void handleStage(PluginHost2 host, ClientSession session, LoginSessionCache user, MessageSender2 packetBuilder, LoginMode2 mode) {
        switch (mode) {
            case PRIMARY:
            case SECONDARY: {
                // The policy is applied before the default stage handling runs, with PRIMARY
                // mapped to Policy.PRIMARY and SECONDARY to Policy.SECONDARY.
                wrap(user).apply(mode == LoginMode2.PRIMARY ? Policy.PRIMARY : Policy.SECONDARY);
                AuthHook.super.handleStage(host, session, user, packetBuilder, mode);
                break;
            }
            // Other modes are ignored and never reach the AuthHook default.
            default: {
                break;
            }
        }
    }
}
