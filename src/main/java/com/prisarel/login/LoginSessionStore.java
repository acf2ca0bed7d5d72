package com.prisarel.login;

import java.io.File;
import java.util.Map;

/**
 * Archives the login data of the old folder layout before LoginFileMigrator removes it
 * (LoginFileMigrator.migrate: archiveLoginData(plugin, null, the language texts)). No part of the
 * first commit declares the class; the archive's name and layout are hidden text, so nothing is
 * written.
 */
public final class LoginSessionStore {

    private LoginSessionStore() {
    }

    public static void archiveLoginData(nLogin plugin, File target, Map<MessageKey, String> texts) {
    }
}
