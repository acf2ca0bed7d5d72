package com.prisarel.login;

import java.util.Locale;

/**
 * The language a player's client reports, as the BungeeCord settings listener (014's
 * ProxyEventListener, which calls it AccountHolder, a name the build holds for another class)
 * keeps it in the player's store. No part of the first commit declares it; written from its
 * caller. The program's own list of languages is not in the first commit, so the language is the
 * client's locale itself, as a language tag: the form AuthPlayer.getNameKey reads from the client.
 * The Velocity settings listener (016's LoginEventListener3) keeps it in the player's session, the
 * Bukkit one (008's ClientSettingsListener) in his store as the BungeeCord one does.
 */
public final class ClientLocale {

    final String tag;

    ClientLocale(String tag) {
        this.tag = tag;
    }

    /** The language of the client's locale (such as "en_us"); null when the client reports none. */
    public static ClientLocale fromLocale(String locale) {
        if (locale == null || locale.isBlank()) {
            return null;
        }
        return new ClientLocale(Locale.forLanguageTag(locale.trim().replace('_', '-')).toLanguageTag());
    }

    /** The language of a language tag; null when the tag names no language. */
    public static ClientLocale fromLanguageTag(String tag) {
        Locale locale = Locale.forLanguageTag(tag);
        return locale.getLanguage().isEmpty() ? null : new ClientLocale(locale.toLanguageTag());
    }

    @Override
    public String toString() {
        return tag;
    }
}
