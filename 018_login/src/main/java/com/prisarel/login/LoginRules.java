package com.prisarel.login;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LoginRules implements ConnectionAware, EntryProvider {

    /**
     * Integer.reverse(0) and rotations of 0 are 0, so each field reads as false except
     * unmatchedBits, since reverse(MIN_VALUE) = 1.
     */
    private static int noNameResult = Integer.reverse(0);
    private static int disabledResult = Integer.reverse(0);
    private static int nonBedrockResult = 0 >>> 147 | 0 << ~147 + 1;
    private static int unmatchedBits = Integer.reverse(Integer.MIN_VALUE);
    private static int matchedBits = 0 >>> 67 | 0 << ~67 + 1;
    private static int messageArgCount = Integer.reverse(0);
    private static int entryCount = Integer.reverse(0);
    private static int lockedResult = 0 >>> 4 | 0 << ~4 + 1;
    private static int enabledResult = Integer.reverse(0);

    private final EntryCursor cursor;

    @Override
    public EntryCursor getCursor() {
        return cursor;
    }

    @Override
    public boolean isEnabled() {
        return enabledResult != 0;
    }

    @Override
    public boolean isLocked() {
        return lockedResult != 0;
    }

    /**
     * As initialised, this is false for a missing name, disabled auto-login, a non-Bedrock name,
     * or a non-pending name matching the pattern, and true otherwise.
     */
    @Override
    public boolean isAllowed(AuthPlugin AuthPlugin, RemoteSession Client, AttributeHolder Account) {
        String name = (String) Account.getAttribute(MessageKey.USERNAME);
        if (name == null) {
            return noNameResult != 0;
        }

        if (!(Settings.BEDROCK_SUPPORT.asBoolean() && Settings.BEDROCK_AUTO_LOGIN.asBoolean())) {
            return disabledResult != 0;
        }

        // This local shadows the Settings type, so the feature check above must stay before it.
        BedrockLinkState Settings = Account.getSettings();
        if (!Settings.hasBedrockName()) {
            return nonBedrockResult != 0;
        }

        return !Settings.isPending() && AuthConfig.getNamePattern().matcher(name).matches() ?
                (matchedBits & 1) != 0 : (unmatchedBits & 1) != 0;
    }

    @Override
    public StringDecryptor4[] createDecryptors(AuthPlugin AuthPlugin, RemoteSession Client, AttributeHolder Account) {
        // messageArgCount and entryCount are 0, so both arrays are empty.
        MessageHelper.sendMessage(Client, ErrorMessage.INVALID_NAME, new Object[messageArgCount]);

        return new StringDecryptor4[entryCount];
    }

    @Override
    public void onAction(AuthPlugin AuthPlugin, RemoteSession Client, AttributeHolder Account, ActionType ActionType) {
    }

}
