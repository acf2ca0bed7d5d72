/*
 * Base login step that gates entry on client state and, when resolved, sends a configured locale
 * message to the target and returns its access handlers with one default option.
 */
package com.prisarel.login;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a package-private constructor taking sessionStore, session and config in their
 * declaration order.
 */
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
abstract class AbstractLoginPolicy implements LoginStepHandler {

    @Getter
    private final Context sessionStore;
    private final ClientState session;
    private final AuthConfig config;

    @Override
    public AccessHandler[] resolveCallbacks(PluginContext context, TargetServer target,
                                            ActionContext action, PlayerConnectionLog logger2) {
        LocaleMessageSender.send(target, config, new Object[0]);
        AccessOption[] options = new AccessOption[1];
        options[0] = AccessOption.DEFAULT;
        return AccessHandler.of(target, options);
    }

    @Override
    public boolean isAllowed(PluginContext context, TargetServer target, ActionContext action) {
        // A null permission skips the target check, so any target passes that condition.
        String nicLevel = session.getPermission();
        // allowed only when the session applies, is enabled, the target grants the permission and no entry exists yet
        return session.appliesTo(context)
                && session.isEnabled()
                && (nicLevel == null || target.hasPermission(nicLevel))
                && session.getEntry(action.getId()) == null;
    }
}
