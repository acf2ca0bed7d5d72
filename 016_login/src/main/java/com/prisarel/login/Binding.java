/*
 * Holds an AccountRecord parent, a text string and a FloodgatePlayerHolder scope in final fields;
 * both with-methods build a new Binding that keeps this scope and replaces parent and possibly
 * text.
 */
package com.prisarel.login;

public class Binding {
    public final AccountRecord parent;
    public final String text;
    public final FloodgatePlayerHolder scope;

    public Binding(AccountRecord parent, String text, FloodgatePlayerHolder scope) {
        this.parent = parent;
        this.text = text;
        this.scope = scope;
    }

    public Binding withParentText(AccountRecord parent, String text) {
        return new Binding(parent, text, this.scope);
    }

    public Binding withParent(AccountRecord parent) {
        return new Binding(parent, this.text, this.scope);
    }
}
