package com.prisarel.login;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * ModuleBase's tasks as the start makes them (AbstractPluginTask.TASKS): the entries PRIMARY and
 * SECONDARY of AuthModeCommand, each switching the server to its mode. Their run stores the mode
 * through the plugin's settings, which a test cannot make (nLogin stops in its class initialiser on
 * hidden text); the rule of when each is pending is tested.
 */
class ModeSwitchTaskTest {

    @AfterEach
    void reset() {
        CallSiteTable.authMode = AuthMode.PENDING;
        AbstractPluginTask.shutdown();
    }

    @Test
    void eachModesEntryIsPendingOnlyWhileTheServerIsInTheOtherMode() {
        // the plugin stays null: nLogin cannot be made without the hidden texts of its start
        NLoginCommand primary = new NLoginCommand(null);
        SessionCommand secondary = new SessionCommand(null);
        assertSame(primary, LoginConstants3.PRIMARY.getTask());
        assertSame(secondary, LoginConstants3.SECONDARY.getTask());

        assertFalse(primary.hasData());
        assertFalse(secondary.hasData());
        CallSiteTable.authMode = AuthMode.SECONDARY;
        assertTrue(primary.hasData());
        assertFalse(secondary.hasData());
    }
}
