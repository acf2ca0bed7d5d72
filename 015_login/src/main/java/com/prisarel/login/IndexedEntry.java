/*
 * A LoginPermissionHandler fixed to the INDEXED_ENTRY stage and message key for a given index.
 */
package com.prisarel.login;

public class IndexedEntry extends LoginPermissionHandler {

    public IndexedEntry(int index) {
        super(index, AuthStage.INDEXED_ENTRY, MessageKey.INDEXED_ENTRY);
    }
}
