/*
 * Rule that always reports itself inactive and unhandled and does nothing on rule checks. Its rule
 * list is empty, returned after MessageFormatter is called with LOGIN_CHECK.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class LoginCheckRule implements FinalResult, PasswordHandler {

    private final Context authState;

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public StringDecryptor7[] getRules(AuthContext authCtx, PlayerSource player, SessionStore session, Messenger2 messenger) {
        MessageFormatter.decryptedTexts(player, MessageKey2.LOGIN_CHECK, new Object[0]);
        return new StringDecryptor7[0];
    }

    @Override
    public void onRuleCheck(AuthContext authCtx, PlayerSource player, SessionStore session, Messenger2 messenger, Owner owner) {

    }

    @Override
    public boolean handle(AuthContext authCtx) {
        return false;
    }

    @Override
    public boolean isNameValid(
            AuthContext authCtx,
            PlayerSource player,
            SessionStore session) {
        // Yields true only when a username is stored, both validation settings are on, the account
        // settings are present, and either they are restricted or the name fails the configured
        // pattern; unrestricted settings with a matching name give false.
        String name = (String) session.get(ChatKey.USERNAME);
        if (name == null) {
            return false;
        }

        if (!ConfigSettings.VALIDATE_NAMES.asBoolean() || !ConfigSettings.VALIDATE_NAME_PATTERN.asBoolean()) {
            return false;
        }

        AccountRecord4 settings = session.getSettings();
        if (!settings.isPresent()) {
            return false;
        }

        return settings.isRestricted() || !AuthConfig.getUsernamePattern().matcher(name).matches();
    }

}
