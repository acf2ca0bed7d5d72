package com.prisarel.login;

/**
 * Immutable holder of a store, a text and a kind; the with-methods return copies
 * with the store (and optionally the text) replaced.
 */
public class ScopedEntry {
    public final FloodgatePlayerHolder kind;
    public final AuthSessionStore source;
    public final String text;

    public ScopedEntry(AuthSessionStore source, String text, FloodgatePlayerHolder kind) {
        this.source = source;
        this.text = text;
        this.kind = kind;
    }

    public ScopedEntry withSource(AuthSessionStore newSource) {
        return new ScopedEntry(newSource, text, kind);
    }

    /**
     * The text parameter shadows the field, so the copy takes the passed text; kind is always
     * carried over.
     */
    public ScopedEntry withSourceAndText(AuthSessionStore newSource, String text) {
        return new ScopedEntry(newSource, text, kind);
    }
}
