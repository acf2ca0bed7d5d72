/*
 * Login permission handler fixed to the indexed-entry stage and message key.
 */
package com.prisarel.login;

public class IndexedEntry2 extends LoginPermissionHandler {

    public IndexedEntry2(int placeholder) {
        super(placeholder, AuthStage.INDEXED_ENTRY, MessageKey.INDEXED_ENTRY);
    }
}
