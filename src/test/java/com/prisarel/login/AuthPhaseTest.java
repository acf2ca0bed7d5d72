package com.prisarel.login;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 015's AuthPhase, the login check of the account import, made as LoginAuthenticator makes its
 * checks (with its number) and run as it runs them (process, BaseListener's name of AuthPhase's
 * handle): the player is told of the import that is pending (AbstractPluginTask.process), here a
 * task of the test whose source's folder appears (the program's tasks stop in their class
 * initialisers on hidden text); with none pending the player is told nothing.
 */
class AuthPhaseTest {

    @AfterEach
    void reset() {
        AbstractPluginTask.shutdown();
    }

    @Test
    void tellsThePlayerOfThePendingImportOnly(@TempDir Path dir) {
        new AccountImportTest.FolderTask(dir.toFile(), ImportSource.LOGOUT);
        AuthPhase check = new AuthPhase(3);
        AuthPlayer player = mock(AuthPlayer.class);

        check.process(null, player, null, null);
        verify(player, never()).sendMessage(anyString());

        assertTrue(dir.resolve("LOGOUT").toFile().mkdir());
        check.process(null, player, null, null);
        verify(player).sendMessage(ImportSource.LOGOUT.getName());
    }
}
