package com.prisarel.login;

/**
 * The kinds of database that an import source's configuration file may name (006's
 * LegacyAuthDatabase): a pooled server, a server, a file. The file names one kind in use, then holds
 * one section per kind, each opened by a line naming its kind. No part of the first commit declares
 * it; written from that caller, with the constants it names. The kinds' names in the file are hidden
 * text, so a kind is named by its constant's name (as ImportSource.getName is), case ignored.
 */
public enum Author {
    POOLED_SERVER, SERVER, FILE;

    /** The kind in use, as the file names it, or null. */
    static Author fromName(String name) {
        for (Author kind : values()) {
            if (kind.name().equalsIgnoreCase(name)) {
                return kind;
            }
        }
        return null;
    }

    /** The kind whose section the line opens (the line starts with the kind's name), or null. */
    static Author fromLabel(String line) {
        for (Author kind : values()) {
            if (line.regionMatches(true, 0, kind.name(), 0, kind.name().length())) {
                return kind;
            }
        }
        return null;
    }
}
