package com.prisarel.login;

/**
 * The two options of a login check's choice, each with the detail shown over its button, in one
 * form or the other by the player's cache state (015's LoginScreenHandler, which hands them to
 * SessionFactory.sendPairs as the buttons' hover texts). No part of the first commit declares it;
 * written from that caller. The details are hidden text, which the class holds none of: they are
 * null, so the buttons go without hover texts (sendPairs sends hovers only when both are there).
 */
public enum PromptOption {
    FIRST,
    SECOND;

    /**
     * The option's label on its button (007's LoginOptionHandler, whose release's options held
     * it): hidden text.
     */
    public String label() {
        return null;
    }

    /** The option's detail while the player's cache is active: hidden text. */
    public String activeText() {
        return null;
    }

    /** The option's detail otherwise: hidden text. */
    public String inactiveText() {
        return null;
    }
}
