/*
 * Offers an accept-or-decline choice and records the answer as the session phase. createOptions
 * sends the choose-action message and builds both options; handleEvent stores the chosen phase,
 * then defers to the ClassTransformer default.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class ActionHandler implements ClassTransformer, AuthHook {

    private final AuthService authService;

    @Override
    public void handleEvent(PluginContext2 ctx, AuthPlayer player, LocaleManager locale, MessageSender messageSender, ActionType actionType) {
        // Any other action type is ignored, so neither the phase nor the default handler sees it.
        switch (actionType) {
            case ACCEPT:
            case DECLINE:
                getSession(locale)
                        .setPhase(actionType == ActionType.ACCEPT ? SessionPhase.ACCEPTED : SessionPhase.DECLINED);
                ClassTransformer.super.handleEvent(ctx, player, locale, messageSender, actionType);
                break;
        }
    }

    @Override
    public StringDecrypter2[] createOptions(PluginContext2 ctx, AuthPlayer player, LocaleManager locale, MessageSender messageSender) {
        MessageSender2.send(player, ReplacementRules.CHOOSE_ACTION, new Object[0]);
        return StringDecrypter2.fromActions(player, new ActionType[]{ActionType.ACCEPT, ActionType.DECLINE});
    }

    @Override
    public AuthService getAuthService() {
        return authService;
    }

    @Override
    public boolean canHandle(PluginContext2 ctx, AuthPlayer player, LocaleManager locale) {
        // Stays false while settings are disabled or the session phase is still UNSET.
        return ctx.getSettings().isEnabled() && getSession(locale).getPhase() != SessionPhase.UNSET;
    }
}
