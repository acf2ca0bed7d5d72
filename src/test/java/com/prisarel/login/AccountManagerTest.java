package com.prisarel.login;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The account manager's name handling: names are kept lowercased, so lookups ignore case. */
class AccountManagerTest {

    @Test
    void aNameLockedUnderOneCaseIsLockedAndUnlockedUnderAnother() {
        AccountManager.setPending("Steve", true);
        assertTrue(AccountManager.isLocked("STEVE"));
        AccountManager.setPending("sTEVE", false);
        assertFalse(AccountManager.isLocked("Steve"));

        assertFalse(AccountManager.isCached("Steve"));
        assertFalse(AccountManager.isAuthed(null));
    }
}
