package com.prisarel.login;

import java.nio.charset.StandardCharsets;

/**
 * The language of the plugin's messages, which LoginBootstrap records in the metadata at the start
 * (011's LoginBootstrap and 018's BukkitPluginBootstrap record the messages' language at that
 * place, beside the account count and the auth mode). No part of the first commit declares the
 * class; written from that caller. The language is the one the plugin's configuration file names
 * (LoginSetup writes it there from the old configuration, as KeyVaultMode resolves it), read by
 * CallSiteTable.init at the start with the other settings. What stays hidden: the setting's key,
 * held as an empty text as the other hidden names are, so at run time the file names none (null).
 */
public final class Environment {

    /** The configuration key of the language: hidden text. */
    static final String LANGUAGE_KEY = new String(new byte[] {}, StandardCharsets.UTF_8);

    static String description;

    private Environment() {
    }

    /** The configured language; null until read, or when the file names none. */
    public static String getDescription() {
        return description;
    }

    /** Reads the language from the plugin's configuration file (CallSiteTable.init). */
    static void read(EncryptedConfig settings) {
        description = settings.getStringOrNull(LANGUAGE_KEY);
    }
}
