package com.prisarel.login;

import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * 015's AuthPhase, the login check of the account import, made as LoginAuthenticator makes its
 * checks (with its number) and run as it runs them (process, BaseListener's name of AuthPhase's
 * handle): the player is told of the import that is pending (AbstractPluginTask.process), here
 * the mode entry of the mode the server is not in (ModuleBase's tasks need no hidden text to be
 * pending); with none pending the player is told nothing.
 */
class AuthPhaseTest {

    @AfterEach
    void reset() {
        CallSiteTable.authMode = AuthMode.PENDING;
        AbstractPluginTask.shutdown();
    }

    @Test
    void tellsThePlayerOfThePendingImportOnly() {
        // the plugin stays null: nLogin cannot be made without the hidden texts of its start
        new NLoginCommand(null);
        new SessionCommand(null);
        AuthPhase check = new AuthPhase(3);
        AuthPlayer player = mock(AuthPlayer.class);

        check.process(null, player, null, null);
        verify(player, never()).sendMessage(anyString());

        CallSiteTable.authMode = AuthMode.SECONDARY;
        check.process(null, player, null, null);
        verify(player).sendMessage(LoginConstants3.PRIMARY.getName());
    }
}
