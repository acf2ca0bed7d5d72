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

    /** The value the configuration names the language by (006's SecurityHookBridge writes it): its tag. */
    final String configValue;

    ClientLocale(String tag) {
        this.tag = tag;
        this.configValue = tag;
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

    /**
     * The language a player's client reported, as the settings listeners keep it in his store
     * (DataKey.LOCALE); null when it reported none (006's SecurityHookBridge, which calls it the
     * session's peekSession).
     */
    public static ClientLocale of(AuthPlayer player) {
        Object value = player.getScheduler().getBackend().get(DataKey.LOCALE.name());
        return value instanceof ClientLocale ? (ClientLocale) value : null;
    }

    /** The server's language, as its settings name it (ConfigSetting.LANGUAGE); null when unset. */
    public static ClientLocale getDefault() {
        String tag = ConfigSetting.LANGUAGE.asString();
        return tag == null ? null : fromLanguageTag(tag);
    }

    /** The language's name, its tag (the program's own names of languages are in no part). */
    public String getName() {
        return tag;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ClientLocale && ((ClientLocale) other).tag.equals(tag);
    }

    @Override
    public int hashCode() {
        return tag.hashCode();
    }

    @Override
    public String toString() {
        return tag;
    }
}
