package com.prisarel.login;

/**
 * The kinds of stored hash that an import source keeps in its accounts' table as binary data: 005's
 * EncodedHashAccountLoader reads a row's data as a kind id (a long) and the kind's own fields, and
 * turns them into the stored hash that the build keeps (the kind's label in it). No part of the
 * first commit declares it; written from that caller, which names no kind (it switches on the
 * kind's position, and its ids and labels are not in the first commit): so it holds no constant,
 * fromId finds none, and each row with data is logged and skipped.
 */
public enum RecordKind {
    ;

    /** The id the source writes before the kind's fields. */
    final int id;
    /** The kind's name in the stored hash that the build keeps. */
    final String label;

    RecordKind(int id, String label) {
        this.id = id;
        this.label = label;
    }

    /** The kind of that id, or null for an id that no kind has. */
    static RecordKind fromId(int id) {
        for (RecordKind kind : values()) {
            if (kind.id == id) {
                return kind;
            }
        }
        return null;
    }
}
