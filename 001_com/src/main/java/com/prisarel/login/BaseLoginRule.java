/*
 * Abstract handler whose name check is driven by one action type and whose rule list is fixed;
 * subclasses in the package supply the state, action type and message key.
 */
package com.prisarel.login;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
abstract class BaseLoginRule implements AuthHandler {

    @Getter
    private final Context authState;
    private final ActionType actionType;
    private final MessageKey2 messageKey;

    @Override
    public boolean isNameValid(
            AuthContext authCtx,
            PlayerSource playerSource,
            SessionStore session) {
        String requiredName = actionType.getRequiredName();
        // Passes only when the action type applies to the context and is enabled, the player
        // matches the required name if one is set (null means any name), and validate on the
        // session settings returns null.
        return actionType.appliesTo(authCtx)
                && actionType.isEnabled()
                && (requiredName == null || playerSource.matches(requiredName))
                && actionType.validate(session.getSettings()) == null;
    }

    @Override
    public StringDecryptor7[] getRules(AuthContext authCtx, PlayerSource playerSource, SessionStore session, Messenger2 messenger) {
        MessageFormatter.decryptedTexts(playerSource, messageKey, new Object[0]);
        // The rule list always uses a single binding, Owner.DEFAULT.
        Owner[] bindings = new Owner[1];
        bindings[0] = Owner.DEFAULT;
        return StringDecryptor7.resolveAll(playerSource, bindings);
    }

}
