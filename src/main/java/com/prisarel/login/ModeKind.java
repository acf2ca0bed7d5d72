package com.prisarel.login;

/**
 * The kinds of stored password that 006's LegacyAuthDatabase reads from a source's table: salted
 * SHA-256 and SHA-512 hashes and two delimited forms. No part of the first commit declares it;
 * written from that caller, with the constants it names. The kind's name in the source's rows and in
 * the stored form the build keeps is hidden text, so a kind's label is its constant's name (as
 * ImportSource.getName is).
 */
public enum ModeKind {
    SHA256, SHA512, DELIMITED, DELIMITED_EXTENDED;

    /** The kind's name in the stored password that the build keeps. */
    final String label = name();

    /** The kind of that name (the source's algorithm column or a part of its stored password), or null. */
    static ModeKind fromName(String name) {
        for (ModeKind kind : values()) {
            if (kind.name().equals(name)) {
                return kind;
            }
        }
        return null;
    }
}
