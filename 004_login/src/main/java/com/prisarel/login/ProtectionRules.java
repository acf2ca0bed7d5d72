/*
 * Authentication rule that never grants access, is never active, ignores events, and answers a
 * login prompt by sending the player a protected-message notice. canLogin returns false when the
 * session holds no string value, when either password policy is not ready or when the account is
 * unregistered. Otherwise the answer is the low bit of one of two stored constants. The
 * constructor and getDelegate are generated from the single final field.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class ProtectionRules implements ResolvedEntry, Checkable {

    private static int fallbackResult = (0x4000 << -238) | (0x4000 >>> 238);
    private static int unavailableResult = Integer.reverse(0);
    private static int matchResult = (-1) & (0 << 155 | 0 >>> 155);
    private static int argCount = (-1) & (0 << 177 | 0 >>> 177);
    private static int arrayLength = Integer.reverse(0);
    private static int enabledFlag = Integer.reverse(0);
    private static int activeFlag = Integer.reverse(0);
    private static int nullResult = 0 << 25 | 0 >>> (-25);
    private static int nonWritableResult = Integer.reverse(0);

    @Getter
    private final PluginContext delegate;

    @Override
    public boolean allowsAccess(AuthContext context) {
        return enabledFlag != 0;
    }

    @Override
    public boolean isActive() {
        return activeFlag != 0;
    }

    @Override
    public void handleEvent(
            AuthContext context, AuthPlayer targetPlayer, AuthSession authSession, ChatMessenger chatMessenger, ActionType actionType) {

    }

    @Override
    public boolean canLogin(
            AuthContext context, AuthPlayer targetPlayer, AuthSession authSession) {

        String fileString = (String) authSession.get(CacheKind.STRING);

        if (fileString == null) {
            return nullResult != 0;
        }

        if (!PasswordPolicy.primary.isReady() || !PasswordPolicy.secondary.isReady()) {
            return unavailableResult != 0;
        }

        PlayerAccount account = authSession.getAccount();
        if (!account.isRegistered()) {
            return nonWritableResult != 0;
        }

        // An unblocked account whose string matches the crypto pattern takes matchResult, which is
        // zero and so gives false; any other takes fallbackResult's low bit.
        return !account.isBlocked() && CryptoProvider.getPattern().matcher(fileString).matches() ? (matchResult & 0b1) != 0 : (fallbackResult & 0b1) != 0;
    }

    @Override
    public StringDecryptor3[] buildMessages(
            AuthContext context, AuthPlayer targetPlayer, AuthSession authSession, ChatMessenger chatMessenger) {

        // argCount is zero, so the notice gets an empty argument array; the returned array is
        // likewise empty.
        Messenger2.sendMessage(targetPlayer, MessageKey.PROTECTED_MESSAGE,
                new Object[argCount]);

        return new StringDecryptor3[arrayLength];
    }

}
