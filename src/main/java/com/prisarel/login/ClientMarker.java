package com.prisarel.login;

import java.util.Locale;

/**
 * The language a player's client says it uses (016's LoginEventListener3 keeps it in the player's
 * session when the client's settings change). No part of the first commit declares it; written
 * from that caller: read from the client's language tag, none when the tag names no language.
 */
public final class ClientMarker {

    private final Locale locale;

    private ClientMarker(Locale locale) {
        this.locale = locale;
    }

    public static ClientMarker fromLanguageTag(String tag) {
        Locale locale = Locale.forLanguageTag(tag);
        return locale.getLanguage().isEmpty() ? null : new ClientMarker(locale);
    }
}
