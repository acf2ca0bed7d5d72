/*
 * Offers a choice between two authentication modes when the platform type and the feature switch
 * allow it, then stores the chosen mode on the account profile. isAllowed gates the offer,
 * getItems sends the prompt and resolves both modes into results, and handleSelection applies the
 * chosen mode before the inherited handling.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LoginSessionGate implements CallSiteSource, AuthCheck {

    private static final int flagA = 1;
    private static final int flagB = 0;
    private static final int expectedType = 9;
    private static final int arrayLength = 0;
    private static final int arraySize = 2;
    private static final int firstIndex = 0;
    private static final int secondIndex = 1;

    private final @Getter PluginContext context;

    @Override
    public boolean isAllowed(PluginHost plugin, AuthPlayer command, LoginSession context) {
        // Parses as (type is 9 and features active) ? true : false, because flagA & 1 is 1 and
        // flagB & 1 is 0.
        return plugin.getPlatform().getType() == expectedType && plugin.getFeatures().isActive() ? (flagA & 1) != 0 : (flagB & 1) != 0;
    }

    @Override
    public LoginResult[] getItems(PluginHost plugin, AuthPlayer command, LoginSession context, Messenger2 messenger) {
        Messages.sendToSender(command, LogLevel.MODE_PROMPT, new Object[arrayLength]);
        // The array holds PRIMARY at index 0 and SECONDARY at index 1.
        AuthMode[] types = new AuthMode[arraySize];
        types[firstIndex] = AuthMode.PRIMARY;
        types[secondIndex] = AuthMode.SECONDARY;
        return LoginResult.resolveAll(command, types);
    }

    @Override
    public void handleSelection(PluginHost plugin, AuthPlayer command, LoginSession context, Messenger2 messenger, AuthMode type) {
        // Modes other than these two do nothing.
        switch (type) {
            case PRIMARY:
            case SECONDARY:
                // The parameter context shadows the field, so the account comes from the
                // LoginSession.
                getAccount(context).setProfile(type == AuthMode.PRIMARY ? AccountProfile.PRIMARY : AccountProfile.SECONDARY);
                CallSiteSource.super.handleSelection(plugin, command, context, messenger, type);
                break;
        }
    }
}
