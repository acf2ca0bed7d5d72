/*
 * Immutable holder for one message's settings: nine public final fields, set once by the
 * constructor and read directly, with no validation or defaults.
 */
package com.prisarel.login;

public class MessageSettings {
    public final String reference;
    public final String path;
    public final int maxLength;
    public final String name;
    public final LoginStage kind;
    public final boolean enabled;
    public final String title;
    public final String query;
    public final String url;

    /**
     * Argument order (name, title, url, path, ...) differs from the field declaration order, so
     * positional callers must follow this signature; null strings are stored as given.
     */
    public MessageSettings(String name, String title, String url, String path, String query, String reference, int maxLength, LoginStage kind, boolean enabled) {
        this.name = name;
        this.title = title;
        this.url = url;
        this.path = path;
        this.query = query;
        this.reference = reference;
        this.maxLength = maxLength;
        this.kind = kind;
        this.enabled = enabled;
    }

}
